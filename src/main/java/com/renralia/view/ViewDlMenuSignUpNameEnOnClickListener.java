/*
 * Checks and saves the names typed on ViewDlMenuSignUpNameEn, then starts the prologue. After
 * spaces are stripped, when define.LANGUAGE_TYPE is not ENGLISH each name must be 1 to 5 chars and
 * a failure returns silently. When it is ENGLISH each name must be 1 to 10 bytes, and a failure
 * shows a modal error dialog. On success the names are saved, status and genre list are fetched,
 * the prologue ids are chosen by genre, the tutorial flag is cleared and saved, and game mode 6 is
 * requested before destroy.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.R;

class ViewDlMenuSignUpNameEnOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        // SE再生
        ApiMediaMgr.startSoundEffect(R.raw.se_01);

        String LastName = ViewDlMenuSignUpNameEn.editTextLastName.getText().toString()
                .replaceAll(" ", "");
        String FirstName = ViewDlMenuSignUpNameEn.editTextFirstName.getText().toString()
                .replaceAll(" ", "");

        boolean languageflag = false;
        if (define.LANGUAGE_TYPE == define.ENGLISH) {
            languageflag = true;
        }

        // Without ENGLISH, a too-short or too-long name only returns, with no message on screen.
        if (!languageflag) {
            if ((1 > LastName.length() || LastName.length() > 5)
                    || (1 > FirstName.length() || FirstName.length() > 5)) {
                ApiTraceLog.LogD("Error:Name is Maximum 10 character.");
                return;
            }
        } else {
            // getBytes uses the default charset (UTF-8 on Android), so 'Alexander' is 9 bytes and
            // passes, 'Christopher' is 11 and fails, and each accented letter counts as two.
            if ((1 > LastName.getBytes().length || LastName.getBytes().length > 10)
                || (1 > FirstName
                    .getBytes().length || FirstName.getBytes().length > 10) ) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ApiPackageMgr.getAppKoiGame());
                alertDialogBuilder.setMessage(define.NAME_CHARACTER_ERROR);
                alertDialogBuilder.setPositiveButton(define.COMMON_OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                ApiTraceLog.LogD("Error:Name is Maximum 10 character.");
                            }
                        });

                AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
                // The dialog cannot be cancelled, so it closes only through OK; the app object
                // keeps it in akg.alertDialog.
                alertDialogBuilder.setCancelable(false);
                akg.alertDialog = alertDialogBuilder.create();
                akg.alertDialog.show();
                return;
            }
        }
        ApiGameData.last_name = LastName;
        ApiGameData.first_name = FirstName;
        // 名前を保存し、ステータスを再取得する
        ApiPreferences.savePlayName();
        ApiDlGetStatus.getStatus();
        ApiDlGetListScenario.getDlGenreList();

        ApiTraceLog.LogD("名前が入力されたので、チュートリアルのスキップを試みます！");
        // genre_id indexes the parallel prologuTypeId and prologuScenarioId arrays; a value
        // outside their range throws ArrayIndexOutOfBoundsException.
        ApiGameData.gstory_type_id = ApiGameData.prologuTypeId[ApiGameData.genre_id];
        ApiGameData.app_name = ApiGameData.prologuScenarioId[ApiGameData.genre_id];
        ApiGameData.scenario_type_id = "1";
        ApiGameData.tutorialFlg = 0;

        // saveTutorialFlg takes no arguments, so tutorialFlg is set to 0 before it runs.
        ApiPreferences.saveTutorialFlg();
        ApiPackageMgr.getMainView().setNextGameMode(6);
        ViewDlMenuSignUpNameEn.destroy();

    }
}
