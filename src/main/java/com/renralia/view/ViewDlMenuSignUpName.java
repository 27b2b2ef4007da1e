/*
 * Shows the screen for entering a last and first name from the layout in inflater slot 15, checks
 * both names when OK is pressed, and stores them. init posts the inflation to the app handler once
 * per ApiMenuData.initFlg cycle and keeps references to the two text boxes and the button. The
 * click listener strips spaces and checks each name with inputStringChecker. It then saves the
 * names, switches to menu mode 0 and game mode 4, and calls destroy, which detaches the listeners,
 * releases the views and removes slot 15.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

public class ViewDlMenuSignUpName {
	//入力制限
    private static final int MAX_INPUT_WORD = 5;
    private static final int MIN_INPUT_WORD = 1;

    // 姓ボックス
    private static EditText editTextLastName;
    private static final int editTextLastNameID = R.id.editTextLastName;
    // 名ボックス
    private static EditText editTextFirstName;
    private static final int editTextFirstNameID = R.id.editTextFirstName;

    private static ImageButton buttonOk;
    private static final int buttonOkId = R.id.buttonChangePlayName;
    private static final int buttonOkDrawableId = R.drawable.button_ok;

    private static boolean isdialogDisplay = true;

    // 画面の描画初期化処理
    public static void init(ApiGraphics aGra) {

        if (!ApiMenuData.initFlg) {
            ApiMenuData.initFlg = true;
            ApiPackageMgr
                    .getAppKoiGame()
                    .mHandler
                    .post(new Runnable() {
                        public void run() {
                            AppKoiGame.setInflater(15);

                            editTextLastName = ((EditText) AppKoiGame.FrameLayoutMain[15]
                                    .findViewById(editTextLastNameID));

                            // Being focusable in touch mode lets a tap give the box focus so it
                            // can take typed input.
                            editTextLastName.setFocusable(true);
                            editTextLastName.setFocusableInTouchMode(true);

                            editTextFirstName = ((EditText) AppKoiGame.FrameLayoutMain[15]
                                    .findViewById(editTextFirstNameID));

                            editTextFirstName.setFocusable(true);
                            editTextFirstName.setFocusableInTouchMode(true);

                            buttonOk = ((ImageButton) AppKoiGame.FrameLayoutMain[15]
                                    .findViewById(buttonOkId));
                            buttonOk.setImageBitmap(ApiBitmapByte
                                    .getBitmap(buttonOkDrawableId));

                            buttonOk.setOnClickListener(onClickListener);
                            buttonOk.setOnTouchListener(onTouchListener);
                        }
                    });
            // This gc call is outside the runnable, so it runs right after posting rather than
            // after the inflation.
            System.gc();
        }

    }

    /**
     * 決定ボタンへのタッチ挙動の設定をする
     */
    public static View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            // ACTION_DOWN shows the pressed variant of button_ok and ACTION_UP restores the plain
            // bitmap; returning false lets the click listener still run.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).setImageBitmap(ApiCreateWiget
                        .getOnButton(ApiBitmapByte
                                .getBitmap(buttonOkDrawableId)));

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ((ImageView) v).setImageBitmap(ApiBitmapByte
                        .getBitmap(buttonOkDrawableId));
            }

            return false;
        }
    };

    // フレーム毎の描画処理
    public static void draw(ApiGraphics aGra) {
    }

    // 描画削除処理
    public static void destroy() {

        // Each view is checked for null, so destroy can run before init's runnable has filled the
        // fields, or run a second time.
        if (editTextFirstName != null) {
            editTextFirstName.setOnTouchListener(null);
            editTextFirstName.setOnClickListener(null);
            AppKoiGame.cleanupView(editTextFirstName);
            editTextFirstName = null;
        }

        if (editTextLastName != null) {
            editTextLastName.setOnTouchListener(null);
            editTextLastName.setOnClickListener(null);
            AppKoiGame.cleanupView(editTextLastName);
            editTextLastName = null;
        }

        if (buttonOk != null) {
            buttonOk.setOnTouchListener(null);
            buttonOk.setOnClickListener(null);
            AppKoiGame.cleanupView(buttonOk);
            buttonOk = null;
        }

        // cleanup view
        AppKoiGame
                .removeInflater(15);
        AppKoiGame.resetInitdata();
        System.gc();
    }

    public static View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag blocks repeated clicks; inputStringChecker clears it when a check fails so
            // the user can correct the names and press again, while a success leaves it set.
            if (!ApiMenuData.antiRollOpenFlag) {
                ApiMenuData.antiRollOpenFlag = true;

                // A regex of one space drops only ASCII spaces: 'Ta ro' becomes 'Taro' (length 4)
                // and passes, while other whitespace is kept and counted.
                String LastName = editTextLastName.getText().toString()
                        .replaceAll(" ", "");
                String FirstName = editTextFirstName.getText().toString()
                        .replaceAll(" ", "");
                ApiTraceLog.LogD("LastName:" + LastName);
                ApiTraceLog.LogD("FirstName:" + FirstName);

                // The && short-circuits, so a bad last name skips the first-name check; the
                // failing call has already reset the flag.
                if (inputStringChecker(LastName) && inputStringChecker(FirstName)) {
                    ApiMediaMgr.startSoundEffect(R.raw.se_01);
                    ViewDlIndicator.setIndicator();
                    ApiGameData.last_name = LastName;
                    ApiGameData.first_name = FirstName;
                    // savePlayName takes no arguments, so the names are placed in ApiGameData
                    // before it runs.
                    ApiPreferences.savePlayName();
                    MainView.setMenuMode(0);
                    ApiPackageMgr.getMainView().setNextGameMode(
                            4);
                    ViewDlMenuSignUpName.destroy();
                }
            }
        }
    };

    /**
     * 入力された文字データが正常かチェックします。<br>
     *
     * @param inputName
     * @return チェックOK trueを返します｡<br>
     *         文字数が範囲外の場合はfalseを返します。
     */
    public static boolean inputStringChecker(String inputName) {
        // length() counts UTF-16 chars, so 'Yamamoto' (8) and an empty string (0) both fail, and
        // each failure also resets antiRollOpenFlag.
        int inputNameLength = inputName.length();

        if (MIN_INPUT_WORD <= inputNameLength
                && inputNameLength <= MAX_INPUT_WORD) {
            return true;
        } else {
            ApiTraceLog.LogD("文字の長さが不正です。");
            ApiMenuData.antiRollOpenFlag = false;
            return false;
        }
    }
}
