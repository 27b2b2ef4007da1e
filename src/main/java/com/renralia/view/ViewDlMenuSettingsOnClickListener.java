/*
 * Handles clicks on the four settings buttons. The first click sets ApiMenuData.antiRollOpenFlag
 * and posts the work to the app handler, where the view id picks the next screen. The take-over
 * branch opens the transfer page built from the account, the name and mail branches switch the
 * menu mode, and the top branch shows the indicator, plays a sound and requests menu mode 0 and
 * game mode 4. Each branch ends with ViewDlMenuSettings.destroy, which tears down the settings
 * layout.
 */
package com.renralia.view;

import android.view.View;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

class ViewDlMenuSettingsOnClickListener implements View.OnClickListener {
    public void onClick(final View v) {
        // Nothing in this class clears the flag, so later clicks are ignored until other code
        // resets it.
        if (!ApiMenuData.antiRollOpenFlag) {
            ApiMenuData.antiRollOpenFlag = true;

            // v is final so the posted runnable can read its id after onClick has returned.
            ApiPackageMgr.getAppKoiGame().mHandler
                    .post(new Runnable() {
                        public void run() {

                            // 引継ぎ
                            if (v.getId() == R.id.takeOverPlayData) {
                                v.setEnabled(false);
                                // Replaces the %s in userTransferUrl with the account string
                                // before game mode 11 is requested.
                                ViewWebSite.setUri(String.format(ViewDlMenuSettings.userTransferUrl, ApiGameData.account));
                                ApiPackageMgr.getMainView()
                                        .setNextGameMode(11);
                                ViewDlMenuSettings.destroy();
                            }
                            // 名前変更
                            else if (v.getId() == R.id.changePlayName) {
                                ApiTraceLog.LogD("changePlayName");
                                // Only the menu mode changes here; unlike the top branch, no game
                                // mode is requested.
                                MainView.setMenuMode(32);
                                ViewDlMenuSettings.destroy();
                            }
                            // メール設定
                            else if(v.getId() == R.id.mailSetting){
                                MainView.setMenuMode(16);
                                ViewDlMenuSettings.destroy();
                            }
                            // トップ
                            else if (v.getId() == R.id.buttonToMenuTop) {
                                ApiTraceLog.LogD("buttonToMenuTop");
                                ViewDlIndicator.setIndicator();
                                ApiMediaMgr.startSoundEffect(R.raw.se_02);
                                MainView.setMenuMode(0);
                                ApiPackageMgr.getMainView().setNextGameMode(4);
                                ViewDlMenuSettings.destroy();
                            }

                        }
                    });
        }
    }
}
