/*
 * Builds the settings menu from the layout in inflater slot 6 and wires four image buttons to
 * shared touch and click handlers. init posts the inflation to the app handler once per
 * ApiMenuData.initFlg cycle. The posted runnable looks up each button by id and stores it in
 * IMAGE_BUTTON. The touch listener finds the touched view in that array to swap its bitmap, and
 * destroy releases the same views, removes slot 6 and resets the shared init data. draw does
 * nothing, since the screen is made of Android views.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.R;

public class ViewDlMenuSettings {

    private static ImageButton buttonTakeOverPlayData;
    private static ImageButton buttonChangePlayName;
    private static ImageButton buttonMailSetting;
    private static ImageButton buttonToMenuTop;

    /**
     * Format string whose %s placeholder the click listener fills with ApiGameData.account before
     * handing the result to ViewWebSite.
     */
    final static String userTransferUrl = define.URL_DOMAIN + "/cgi-bin/appli/user_transfer.cgi?dlap_uid=%s";

    /**
     * Parallel by index to IMAGE_BUTTON_VIEW_ID and IMAGE_BUTTON_VIEW_DRAWABLE_ID; its slots hold
     * null until the runnable posted by init fills them, and destroy sets them back to null.
     */
    private static final ImageButton[] IMAGE_BUTTON = {
            buttonTakeOverPlayData, buttonChangePlayName,
            buttonMailSetting, buttonToMenuTop };

    private static final int[] IMAGE_BUTTON_VIEW_ID = {
            R.id.takeOverPlayData, // 引継ぎ
            R.id.changePlayName, // 名前変更
            R.id.mailSetting, // メール設定
            R.id.buttonToMenuTop
    // トップ
        };

    /**
     * Indexed like IMAGE_BUTTON: for slot 1 the touch listener loads button_setting_name, shows
     * its pressed variant on ACTION_DOWN and the plain bitmap on ACTION_UP.
     */
    private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {
            R.drawable.button_setting_date, R.drawable.button_setting_name,
            R.drawable.button_setting_mail, R.drawable.button_top
        };

    public static void init(ApiGraphics aGra) {
        // While the shared flag stays set, further calls do nothing, so the layout is inflated and
        // the listeners are attached only once until the flag is cleared.
        if (!ApiMenuData.initFlg) {
            ApiMenuData.initFlg = true;
            ApiPackageMgr
                    .getAppKoiGame()
                    .mHandler
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            AppKoiGame.setInflater(6);
                            for (int i = 0; i < IMAGE_BUTTON.length; i++) {
                                // The lookup runs inside slot 6's frame layout, so setInflater(6)
                                // has to run first.
                                IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[6]
                                        .findViewById(IMAGE_BUTTON_VIEW_ID[i]);
                                IMAGE_BUTTON[i]
                                        .setOnTouchListener(buttonOnTouchListener);
                                IMAGE_BUTTON[i]
                                        .setOnClickListener(buttonOnClickListener);
                            }
                            System.gc();
                        }
                    });
        }
    }

    public static void draw(ApiGraphics aGra) {
    }

    public static void destroy() {

        for (int i = 0; i < IMAGE_BUTTON.length; i++) {
            // Skips slots that were never filled, for example when destroy runs before the posted
            // init runnable.
            if (IMAGE_BUTTON[i] != null) {
                AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[6]
                        .findViewById(IMAGE_BUTTON_VIEW_ID[i]));
                IMAGE_BUTTON[i] = null;
            }
        }
        // cleanup view
        AppKoiGame
                .removeInflater(6);
        AppKoiGame.resetInitdata();
        System.gc();
    }

    /**
     * 選択ボタンへのタッチ挙動の設定をする
     */
    public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent action) {

            if (action.getAction() == MotionEvent.ACTION_DOWN) {

                for (int i = 0; i < IMAGE_BUTTON.length; i++) {
                    // The identity comparison picks the index whose drawable is shown; touches on
                    // any other view change nothing.
                    if (v == IMAGE_BUTTON[i]) {
                        ((ImageButton) v)
                                .setImageBitmap(ApiCreateWiget
                                        .getOnButton(ApiBitmapByte
                                                .getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i])));
                    }
                }

            } else if (action.getAction() == MotionEvent.ACTION_UP) {

                for (int i = 0; i < IMAGE_BUTTON.length; i++) {
                    if (v == IMAGE_BUTTON[i]) {
                        ((ImageButton) v).setImageBitmap(ApiBitmapByte
                                .getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i]));
                    }
                }
            }

            // Returning false leaves the event unconsumed, so the button's own handling continues
            // and the click listener still fires.
            return false;
        }
    };

    // 選択ボタンへのクリック挙動の設定をする
    public static View.OnClickListener buttonOnClickListener = new ViewDlMenuSettingsOnClickListener();
}
