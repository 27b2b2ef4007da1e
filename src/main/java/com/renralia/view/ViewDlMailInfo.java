/*
 * Runs a mail-settings screen held in layout slot 5. `init` inflates the layout once on the app's
 * handler, binds the views, fills them from saved preferences and wires the buttons. The shared
 * `ApiMenuData.antiRollOpenFlag` lets only one button action run at a time; it is cleared when the
 * privacy page closes, when the mail dialog is declined, or when no app takes the mail intent. The
 * send button goes through `createDialog` to `showSendMailView`, which hands a mail intent to
 * another app and finishes the activity. The on-screen back button changes the menu mode and calls
 * `destroy`, while `backButtonPressed` lets the device Back key close the privacy page first.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

/**
 * メールアドレス設定ページ
 */
public class ViewDlMailInfo
{
    /**
     * Marks the privacy page's return link: any URL containing this text closes the web page and
     * shows the mail settings again.
     */
    private static final String PERSONAL_INFO_VIEW_ID = "view_id=4";

    /**
     * The view and bitmap fields are set inside the runnable that `init` posts and are set to null
     * by `destroy`, so they hold usable values only between those two points.
     */
    static ImageButton buttonSendMail = null;
    /**
     * The pressed image is derived from this one by `ApiCreateWiget.getOnButton`, and `destroy`
     * recycles both of them.
     */
    static Bitmap buttonSendMailBmp = null;
    static Bitmap buttonSendMailOnBmp = null;
    static ImageButton buttonBack = null;
    static Bitmap buttonBackBmp = null;
    static Bitmap buttonBackOnBmp = null;
    static TextView mailAddressTextView = null;
    static CheckBox mailManagineCheckBox = null;
    static CheckBox charaMailCheckBox = null;
    static LinearLayout mailInfoView = null;

    static ImageButton buttonRule = null;
    /**
     * Container for the privacy web page. Whether it is visible decides what `backButtonPressed`
     * does.
     */
    static FrameLayout parsonalInfoView = null;
    /**
     * Covers the page area while a page is loading, then is hidden again when loading finishes.
     */
    static FrameLayout personalInfoMaskView = null;
    static WebView personalInfoWebView = null;

    /**
     *mailアドレス変更View初期化処理
     */
    public static void init(final ApiGraphics gra)
    {
        // Makes `init` run once. Later calls do nothing until `initFlg` is false again.
        if (!ApiMenuData.initFlg)
        {
            ApiMenuData.initFlg = true;

            // The view work runs later on the app's handler, not inside this call, so every field
            // stays null until that runnable has run.
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
            {
                public void run()
                {
                    // Inflates layout slot 5 into `FrameLayoutMain[5]`; every `findViewById` below
                    // searches that frame.
                    AppKoiGame.setInflater(5);

                    // Root of the settings form. It is hidden while the privacy page is shown and
                    // shown again when that page closes.
                    mailInfoView = (LinearLayout)AppKoiGame.FrameLayoutMain[5]
                            .findViewById(R.id.mailInfoView);

                    mailAddressTextView = (TextView)AppKoiGame.FrameLayoutMain[5]
                            .findViewById(R.id.mailAddressTextView);
                    // The address is read only here, so a value saved later appears only after the
                    // next `init`.
                    mailAddressTextView.setText(ApiPreferences.loadMailAddress());

                    /*  戻るボタン処理  */
                    buttonBack = (ImageButton)AppKoiGame.FrameLayoutMain[5]
                            .findViewById(R.id.button_back);
                    buttonBack.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
                    buttonBackBmp = ApiBitmapByte.getBitmap(R.drawable.button_back);
                    // Pressed-state image, shown from ACTION_DOWN until ACTION_UP.
                    buttonBackOnBmp = ApiCreateWiget.getOnButton(buttonBackBmp);

                    buttonBack.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // The flag is set before posting, so a second tap made before the
                            // runnable runs finds it set and is ignored.
                            if (!ApiMenuData.antiRollOpenFlag)
                            {
                                ApiMenuData.antiRollOpenFlag = true;
                                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        ApiMediaMgr.startSoundEffect(R.raw.se_02);
                                        // Switches to menu mode 14 and then releases this screen.
                                        // After `destroy` the static fields are null.
                                        MainView.setMenuMode(14);
                                        destroy();
                                    }
                                });
                            }
                        }
                    });

                    // Only swaps the normal and pressed images.
                    buttonBack.setOnTouchListener(new View.OnTouchListener()
                    {
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            // ボタンが押されたときの処理
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                // ボタンが押されている絵を表示
                                buttonBack.setImageBitmap(buttonBackOnBmp);
                            }
                            // ボタンが離されたときの処理
                            else if (event.getAction() == MotionEvent.ACTION_UP)
                            {
                                buttonBack.setImageBitmap(buttonBackBmp);
                            }
                            // Returning false leaves the event unconsumed, so the click listener
                            // above still fires.
                            return false;
                        }
                    });

                    // mail登録ボタン
                    buttonSendMail = (ImageButton)AppKoiGame.FrameLayoutMain[5]
                            .findViewById(R.id.mailRegist);

                    // This image is taken from the layout's own drawable, not from ApiBitmapByte
                    // like the other buttons; a copy, since destroy recycles it and the drawable's
                    // bitmap belongs to the resource cache.
                    BitmapDrawable bmpd = (BitmapDrawable)buttonSendMail.getDrawable();
                    buttonSendMailBmp = bmpd.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                    // Pressed image derived from the copied bitmap, so recycling both in `destroy`
                    // touches only bitmaps this class owns.
                    buttonSendMailOnBmp = ApiCreateWiget.getOnButton(buttonSendMailBmp);

                    buttonSendMail.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            if (!ApiMenuData.antiRollOpenFlag)
                            {
                                ApiMenuData.antiRollOpenFlag = true;
                                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        // Both globals are set before the confirmation dialog is
                                        // shown, whichever answer is then chosen.
                                        MainView.thread = true;
                                        ApiGameData.SoundFlg = true;
                                        // メール起動確認ダイアログ表示
                                        createDialog();
                                    }
                                });
                            }
                        }
                    });

                    buttonSendMail.setOnTouchListener(new View.OnTouchListener()
                    {
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            // ボタンが押されたときの処理
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                // ボタンが押されている絵を表示
                                buttonSendMail.setImageBitmap(buttonSendMailOnBmp);
                            }
                            // ボタンが離されたときの処理
                            else if (event.getAction() == MotionEvent.ACTION_UP)
                            {
                                buttonSendMail.setImageBitmap(buttonSendMailBmp);
                            }
                            return false;
                        }
                    });

                    /* mailmagajinチェックボックス設定処理　*/
                    mailManagineCheckBox = (CheckBox)AppKoiGame.FrameLayoutMain[5]
                            .findViewById(R.id.mailMagagineCheckBox);
                    // Starts from the saved flag. Each click below saves the new state at once,
                    // with no confirm step.
                    mailManagineCheckBox.setChecked(ApiPreferences.loadMailMagagineFlag());

                    mailManagineCheckBox.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            //　クリックされた時の処理
                            CheckBox checkBox = (CheckBox)v;
                            // A CheckBox toggles before its click listener is called, so `chk` is
                            // the new state. For example, tapping an unchecked box saves true.
                            boolean chk = checkBox.isChecked();
                            // メールマガジンフラグを永続保存
                            ApiPreferences.saveMailMagagineFlag(chk);
                        }
                    });

                    /* キャラクターメールチェックボックス設定処理　*/
                    charaMailCheckBox = (CheckBox)AppKoiGame.FrameLayoutMain[5]
                            .findViewById(R.id.charaMailCheckBox);
                    // Same pattern as the mail-magazine box: load on init, save on every click.
                    charaMailCheckBox.setChecked(ApiPreferences.loadCharaMailFlag());

                    charaMailCheckBox.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            //　クリックされた時の処理
                            CheckBox checkBox = (CheckBox)v;
                            boolean chk = checkBox.isChecked();
                            // キャラクターメールフラグを永続保存
                            ApiPreferences.saveCharaMailFlag(chk);
                        }
                    });

                    /* プライバシー規則ボタン処理　*/
                    buttonRule = (ImageButton)AppKoiGame.FrameLayoutMain[5]
                            .findViewById(R.id.privacyButton);

                    // The flag set here is only cleared when a link containing
                    // PERSONAL_INFO_VIEW_ID is followed or Back closes the page.
                    buttonRule.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            //　クリックされた時の処理
                            if (!ApiMenuData.antiRollOpenFlag)
                            {
                                ApiMenuData.antiRollOpenFlag = true;

                                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        // パーソナル情報Webページ表示
                                        parsonalInfoView.setVisibility(View.VISIBLE);
                                        // Shows the page container, starts the load, hides the
                                        // form, then shows the indicator; `onPageFinished` removes
                                        // the indicator.
                                        personalInfoWebView.loadUrl(ApiDlConnectData.url_personal_info);
                                        mailInfoView.setVisibility(View.GONE);
                                        ViewDlIndicator.setIndicator();
                                    }
                                });

                            }
                        }
                    });

                    buttonRule.setOnTouchListener(new View.OnTouchListener()
                    {
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            // ボタンが押されたときの処理
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                // ボタンが押されている絵を表示
                                buttonRule.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte
                                        .getBitmap(R.drawable.button_privacy)));
                            }
                            // ボタンが離されたときの処理
                            else if (event.getAction() == MotionEvent.ACTION_UP)
                            {
                                buttonRule
                                        .setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_privacy));
                            }
                            return false;
                        }
                    });

                    /*  バーソナルWebView設定処理　*/

                    // 子Viewバインド
                    parsonalInfoView = (FrameLayout)AppKoiGame.FrameLayoutMain[5]
                            .findViewById(R.id.parsonalInfoView);
                    // Hidden at start, so `backButtonPressed` first reports that the caller should
                    // handle Back.
                    parsonalInfoView.setVisibility(View.GONE);
                    personalInfoMaskView = (FrameLayout)AppKoiGame.FrameLayoutMain[5]
                            .findViewById(R.id.personalInfoMaskView);

                    personalInfoWebView = (WebView)AppKoiGame.FrameLayoutMain[5]
                            .findViewById(R.id.personalInfoWebView);

                    // Keeps link handling inside this screen. `shouldOverrideUrlLoading` returns
                    // true for every URL, so no tapped link is loaded by the WebView; only the
                    // return link has any effect.
                    personalInfoWebView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String urlStr)
                        {
                            // 戻りリンクが押されたらメール設定画面に戻す
                            if (urlStr.indexOf(PERSONAL_INFO_VIEW_ID) != -1)
                            {
                                parsonalInfoView.setVisibility(View.GONE);
                                mailInfoView.setVisibility(View.VISIBLE);
                                // Clearing the flag here ends the privacy-page action so the
                                // buttons respond again.
                                ApiMenuData.antiRollOpenFlag = false;
                            }
                            return true;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon)
                        {
                            // During a load the WebView is hidden behind the mask;
                            // `onPageFinished` reverses this.
                            personalInfoMaskView.setVisibility(View.VISIBLE);
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            // Removes the indicator that the privacy button's click set.
                            ViewDlIndicator.removeIndicator();
                            personalInfoMaskView.setVisibility(View.GONE);
                            view.setVisibility(View.VISIBLE);
                        }
                    });

                    // Lets the privacy page run its scripts.
                    personalInfoWebView.getSettings().setJavaScriptEnabled(true);
                }
            });
        }
    }

    /**
     * ダイアログ生成
     */
    public static void createDialog()
    {
        // メール起動時の確認ダイアログ
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr
                .getAppKoiGame());
        // アラートダイアログのメッセージを設定します
        alertDialogBuilder.setMessage(define.MAILER_ACTIVATE_MSG);
        // アラートダイアログの肯定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
        alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener()
        {

            // The app is finished on this path, so antiRollOpenFlag is left set (unless no app
            // takes the mail).
            public void onClick(DialogInterface dialog, int which)
            {
                // メールクライアント起動処理
                showSendMailView();
            }
        });
        // アラートダイアログの否定ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
        alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener()
        {
            // Declining ends the send action by clearing the guard flag that the send button set.
            public void onClick(DialogInterface dialog, int which)
            {
                ApiMenuData.antiRollOpenFlag = false;
            }
        });
        // アラートダイアログのキャンセルが可能かどうかを設定します
        alertDialogBuilder.setCancelable(false);

        // `setCancelable(false)` means the dialog closes only through Yes or No, so one of the two
        // callbacks always runs.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
    * メーラー表示処理
    */
    public static void showSendMailView()
    {

        // The mail body is the result of `ApiConnectMgr.pass` applied to `ApiGameData.account`.
        String account = ApiConnectMgr.pass(ApiGameData.account);
        String user_pass = ApiConnectMgr.pass(ApiGameData.account);

        //アカウント情報を設定
        Uri uri = Uri.parse(define.URL_MAIL_TO[define.ENVIRONMENT.getIdx()]);
        // Menu BGM is stopped before leaving for the mail app, even if no app is then found.
        ApiMediaMgr.stopMenuModeBGM();

        // ACTION_SENDTO goes to the address in the `URL_MAIL_TO` entry picked by the current
        // environment's index.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, define.MAIL_SUBJECT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, user_pass);
        // NEW_TASK starts the mail app in its own task, apart from this activity.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            // If no activity handles the intent, the catch clears the flag and returns, leaving
            // the app open on this screen. Otherwise the activity is finished.
            ApiPackageMgr.getAppKoiGame().startActivity(sendIntent);
        }
        catch (ActivityNotFoundException e)
        {
            ApiMenuData.antiRollOpenFlag = false;
            return;
        }
        //アプリ終了 
        ApiPackageMgr.getAppKoiGame().finish();
    }

    /**
     * BackButton押下時の処理を制御
     */
    public static boolean backButtonPressed()
    {
        // Returns true when the caller should handle Back itself, and false when Back only closed
        // the privacy page.
        boolean callParent = false;

        // With the page open, Back does what the return link does: it shows the form and clears
        // the guard flag.
        if (parsonalInfoView.getVisibility() == View.VISIBLE)
        {
            /*　バーソナルViewから閉じられるように　*/
            parsonalInfoView.setVisibility(View.GONE);
            mailInfoView.setVisibility(View.VISIBLE);
            ApiMenuData.antiRollOpenFlag = false;
        }
        else
        {
            callParent = true;
        }
        return callParent;

    }

    /**
     * 描画処理
     */
    public static void draw(ApiGraphics gra)
    {

    }

    /**
     * 破棄処理
     */
    public static void destroy()
    {
        // Each field is null-checked and then set to null, so a second call skips whatever is
        // already released.
        if (null != buttonBackBmp)
        {
            // The bitmaps are recycled first. The send-button pair can be recycled because it is a
            // copy, not the resource's own bitmap.
            buttonBackBmp.recycle();
            buttonBackBmp = null;
        }
        if (null != buttonBackOnBmp)
        {
            buttonBackOnBmp.recycle();
            buttonBackOnBmp = null;
        }
        if (null != buttonSendMailBmp)
        {
            buttonSendMailBmp.recycle();
            buttonSendMailBmp = null;
        }
        if (null != buttonSendMailOnBmp)
        {
            buttonSendMailOnBmp.recycle();
            buttonSendMailOnBmp = null;
        }
        if (null != personalInfoWebView)
        {
            // Loading is stopped and the clients detached before the field is dropped, so no page
            // callbacks run against the nulled views.
            personalInfoWebView.stopLoading();
            personalInfoWebView.setWebChromeClient(null);
            personalInfoWebView.setWebViewClient(null);
            personalInfoWebView.loadUrl(null);
            personalInfoWebView = null;
        }
        if (null != mailManagineCheckBox)
        {
            // Each bound view is passed to `AppKoiGame.cleanupView` before its reference is
            // dropped.
            AppKoiGame.cleanupView(mailManagineCheckBox);
            mailManagineCheckBox = null;
        }
        if (null != charaMailCheckBox)
        {
            AppKoiGame.cleanupView(charaMailCheckBox);
            charaMailCheckBox = null;
        }
        if (null != mailInfoView)
        {
            AppKoiGame.cleanupView(mailInfoView);
            mailInfoView = null;
        }
        if (null != mailAddressTextView)
        {
            AppKoiGame.cleanupView(mailAddressTextView);
            mailAddressTextView = null;
        }
        if (null != buttonBack)
        {
            AppKoiGame.cleanupView(buttonBack);
            buttonBack = null;
        }
        if (null != buttonSendMail)
        {
            AppKoiGame.cleanupView(buttonSendMail);
            buttonSendMail = null;
        }
        if (null != buttonRule)
        {
            AppKoiGame.cleanupView(buttonRule);
            buttonRule = null;
        }
        if (null != parsonalInfoView)
        {
            AppKoiGame.cleanupView(parsonalInfoView);
            parsonalInfoView = null;
        }
        if (null != personalInfoMaskView)
        {
            AppKoiGame.cleanupView(personalInfoMaskView);
            personalInfoMaskView = null;
        }
        // Removes layout slot 5 that `init` inflated, then resets the app's init data.
        AppKoiGame.removeInflater(5);
        AppKoiGame.resetInitdata();

        // Only a hint to the VM to reclaim the released bitmaps and views.
        System.gc();
    }
}
