/*
 * Builds and tears down the title menu of the download view. init decides once per menu cycle
 * whether to jump to an update notice or lay out the title screen. setViewObject finds the
 * inflated buttons and wires either the tutorial button or the normal buttons, and destroy
 * releases them. All state lives in static fields, so the listeners, draw and destroy share the
 * same button slots, bitmaps and flags. Clicks must pass ApiMenuData.initFlg and the shared
 * ApiMenuData.antiRollOpenFlag tap guard, then do their work in a Runnable posted to AppKoiGame's
 * handler, usually a menu mode change followed by destroy.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

public class ViewDlTitle {
    /**
     * Downloaded from ApiGameData.lead_img_path in setViewObject and shown on the link button; the
     * touch listener derives its pressed image from it, and destroy recycles it and sets it to
     * null.
     */
    private static Bitmap lead_link;    //リードリンク画像
    private static Bitmap selectableButtonBmp,tutorialButtonBmp;    //ボタン用ビットマップ
    /**
     * Never assigned; it is only read once as the initial element of GUID_BUTTON, so that slot
     * starts null.
     */
    private static ImageView topGuide1;

    /**
     * Set true when a news URL is handed to ViewDlInternalWebView (in draw, the info button and
     * setViewObject) and set back to false in destroy.
     */
    public static boolean endInitFlag = false;

    // トップボタン
    private static ImageButton buttonStory = null;      //小説を読む
    private static ImageButton buttonCatalog = null;    //恋ゲームカタログ
    private static ImageButton buttonHelp = null;       //ヘルプ
    private static ImageButton buttonInfo = null;       //お知らせ
    private static ImageButton buttonOption = null;     //オプション

    // イメージボタン リンク
    private static ImageButton buttonEachlink = null;
    /**
     * Built from buttonEachlink while that field is still null, so the one slot starts null and is
     * filled by setViewObject, never through buttonEachlink; index i matches Button_View_Id[i] and
     * Button_Drawable_Id[i].
     */
    private static ImageButton[] Image_Button = { buttonEachlink, };
    private static final int[] Button_View_Id = { R.id.button_top_eachlink, };
    private static final int[] Button_Drawable_Id = { R.drawable.eachlink_topbottom_ouji, };

    // セレクタブル ボタン
    private static final ImageButton[] BUTTON_SELECTABLE = { buttonStory, buttonCatalog, buttonHelp, buttonInfo, buttonOption, };
    /**
     * Parallel to BUTTON_SELECTABLE and BUTTON_SELECTABLE_DRAWABLE_ID: index 0 is story, 1
     * catalog, 2 help, 3 info and 4 option, so all three arrays must keep the same order. The
     * button slots start null because the fields they copy are null, and setViewObject fills them.
     */
    private static final int[] BUTTON_SELECTABLE_ID = { R.id.button_top_story, R.id.button_top_catalog, R.id.button_top_help, R.id.button_top_info, R.id.button_top_option, };
    private static final int[] BUTTON_SELECTABLE_DRAWABLE_ID = { R.drawable.button_top_story, R.drawable.button_top_catalog, R.drawable.button_top_question, R.drawable.button_top_info, R.drawable.button_top_setting, };

    //チュートリアルボタン
    private static ImageButton tutorialButtonStory = null;
    /**
     * One slot, null until setTutorialbutton fills it and null again after destroy; its index
     * matches GUID_BUTTON_ID.
     */
    private static ImageView[] GUID_BUTTON = { topGuide1 };
    private static final int[] GUID_BUTTON_ID = { R.id.top_guide1 };
    /**
     * Same pattern as GUID_BUTTON: one slot, null until setTutorialbutton, matched by index with
     * Tutorial_View_Id and Tutorial_Drawable_Id.
     */
    private static ImageButton[] Tutorial_Button = { tutorialButtonStory, };
    private static final int[] Tutorial_View_Id = { R.id.tuto_button_top_story };
    private static final int[] Tutorial_Drawable_Id = { R.drawable.button_top_story };


    // ダイアログ表示有無
    static boolean isdialogDisplay = true;

    /**
     * 初期化処理
     * @param g ApiGraphicsクラスのインスタンス
     */
    public static void init(ApiGraphics g)
    {

        // The flag is set at once, so later calls return without doing anything until it is reset
        // elsewhere; the click listeners and destroy also require it to be true.
        if(!ApiMenuData.initFlg)
        {
            ApiMenuData.initFlg = true;

            ApiPreferences.loadTutorialFlg();
            ApiPreferences.loadTapFlag();

            ApiDlGetStatus.getStatus();

            // ニューススクリプト未取得の場合
            if ( ApiGameData.newsScriptUrl == null ) {
                ApiDlGetStatus.getNewsScript();
            }

            // ダウンロードリストUpdateフラグがTrueの場合、ApiGameData.updateDateを保存して、Falseに変更
            if (ApiGameData.downloadListUpdateFlag) {
                // Saving the server date first makes the stored date equal to updateDate, so the
                // update branch below is skipped on this pass. The update Runnable sets this flag
                // back to true, so the next init after an update notice takes this route.
                ApiPreferences.saveUpdateDate(ApiGameData.updateDate);
                ApiGameData.downloadListUpdateFlag = false;
            }

            int loadUpdateDate =ApiPreferences.loadUpdateDate();

            // A stored date of -1 or below counts as no record, not as older. Example: stored 5
            // and server 7 shows the update notice; stored -1 and server 7 saves 7 and builds the
            // title; stored 7 and server 7 also builds it. When updateDate itself is -1 or below,
            // neither branch runs and no views are built.
            if ( loadUpdateDate < ApiGameData.updateDate && loadUpdateDate > -1 ) {
                ApiGameData.updateInformationFlag = 1;
                // The mode changes and the teardown run later through AppKoiGame's handler, after
                // init has returned; the internal web view is destroyed only if one exists.
                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            MainView.setMenuMode(11);
                            ApiPackageMgr.getMainView().setNextGameMode(13);

                            ApiMenuData.is_menu_flag=true;
                            ApiGameData.downloadListUpdateFlag = true;

                            if(ViewDlInternalWebView.internalWebView != null)
                            {
                                ViewDlInternalWebView.destroy();
                            }

                            ViewDlTitle.destroy();
                        }
                    });

            }
            else if ( ApiGameData.updateDate > -1 ) {
                ApiPreferences.saveUpdateDate(ApiGameData.updateDate) ;

                // ビューオブジェクトの初期化
                setViewObject();
            }
        }
    }

    /**
     * 毎フレーム呼ばれる描画処理関数
     * @param g ApiGraphicsクラスのインスタンス
     */
    public static void draw(ApiGraphics g)
    {
        // 小説スクリプト表示の場合
        if ( ApiGameData.newsScriptDisplayAfterFlag ) {
            // The flag is cleared first so the news URL is set once each time it is raised, not
            // once per frame; showNewsFlag then stops setViewObject from opening the news a second
            // time.
            ApiGameData.newsScriptDisplayAfterFlag = false;
            ApiGameData.showNewsFlag = true;
            endInitFlag = true;
            ApiGameData.showedUpdateInfo = false;

            // The format takes the directory first and the account second; here it is always
            // displayUrl, never the news script URL that setViewObject may pick.
            String url = String.format( ApiDlConnectData.url_news, ApiGameData.displayUrl, ApiGameData.account );
            ViewDlInternalWebView.setInternalWebViewURL(url);
         }
         // スクリプトゲームモードへ遷移
        if ( ApiScriptGameData.isNewsScriptFlag ) {
            // Mode 6 is requested at once, while the view teardown is posted so it runs through
            // AppKoiGame's handler rather than inside draw.
            ApiPackageMgr.getMainView().setNextGameMode(6);

            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
                @Override
                public void run() {
                    destroy();
                }
            });
        }
    }

    /**
     * OnClickListener 処理
     */
    public static View.OnClickListener buttonOnClickListener = new View.OnClickListener()
    {
        // Attached only to the link button, by setDefaultButton. The guard is set before the
        // Runnable is posted, so taps that arrive before it runs are dropped; the dialog's No
        // button or destroy clears it. isdialogDisplay stops a second dialog from opening while
        // one is shown.
        @Override
        public void onClick(final View view)
        {
            if(ApiMenuData.initFlg)
            {
                // 連打対策
                if(!ApiMenuData.antiRollOpenFlag)
                {
                    ApiMenuData.antiRollOpenFlag = true;
                    
                    ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                                if( view.getId() == R.id.button_top_eachlink && isdialogDisplay ){
                                    isdialogDisplay = false;
                                    ApiMediaMgr.startSoundEffect(R.raw.se_01);
                                    // The lead image URL is stored before the dialog opens, and
                                    // webDialog picks the EXPRESSION_GOOGLEPLAY_MSG text for this
                                    // button id.
                                    AppKoiGame.setUri(ApiGameData.lead_img_url);
                                    webDialog(view);

                                }
                        }

                        });
                }
            }
        }
    };

    /**
     * OnTouchListener 処理
     */
    public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
        // Only ACTION_DOWN and ACTION_UP change the image; returning false leaves the event
        // unconsumed, so the click listener still fires after ACTION_UP.
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // This loop does not compare v with Image_Button[i]. The link button gets the
                    // pressed form of lead_link, and any other view first gets the pressed form of
                    // Button_Drawable_Id[i], which the selectable loop below then overwrites when
                    // the id matches.
                    for(int i=0; i<Image_Button.length; i++)
                    {
                        if(v.getId() == R.id.button_top_eachlink)
                        {
                            ((ImageButton)v).setImageBitmap(ApiCreateWiget.getOnButton(lead_link));
                        }
                        else
                        {
                            //ボタン処理下向き画像書き換え
                            ((ImageButton)v).setImageBitmap(ApiCreateWiget.getOnButton( ApiBitmapByte.getBitmap(Button_Drawable_Id[i]) ));
                        }
                    }
                    // Looks up the view's id among the five selectable ids and shows the pressed
                    // form of that button's drawable; break stops at the first match.
                    for(int i=0; i<BUTTON_SELECTABLE_DRAWABLE_ID.length; i++)
                    {
                        if(v.getId() == BUTTON_SELECTABLE_ID[i])
                        {
                            //ボタン処理下向き画像書き換え
                            ((ImageButton)v).setImageBitmap(ApiCreateWiget.getOnButton( ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[i]) ));
                            break;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    for(int i=0; i<Image_Button.length; i++)
                    {
                        // Unlike ACTION_DOWN, the restore compares the view object itself, so it
                        // runs only for the stored link button.
                        if(v == Image_Button[i])
                        {
                            // The link button goes back to the downloaded lead_link, not to its
                            // drawable resource.
                            if(v.getId() == R.id.button_top_eachlink)
                            {
                                ((ImageButton)v).setImageBitmap(lead_link);
                            }
                            else
                            {
                                // ボタン処理下向き画像を元に戻す
                                ((ImageButton)v).setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[i]));
                            }
                        }
                    }
                    // Restores the plain drawable for the matching selectable id; because the ids
                    // differ, at most one index matches.
                    for(int i=0; i<BUTTON_SELECTABLE_DRAWABLE_ID.length; i++)
                    {
                        if(v.getId() == BUTTON_SELECTABLE_ID[i])
                        {
                            // ボタン処理下向き画像を元に戻す
                            ((ImageButton)v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[i]));
                        }
                    }
                    break;
            }

            return false;
        }
    };

    /**
     * Plays se_04, switches to menu mode 29 and tears down the title, behind the same initFlg and
     * tap guard as the other click listeners.
     */
    public static View.OnClickListener buttonTutoOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            if(ApiMenuData.initFlg)
            {
                // 連打対策
                if(!ApiMenuData.antiRollOpenFlag)
                {
                    ApiMenuData.antiRollOpenFlag = true;

                    ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            ApiMediaMgr.startSoundEffect( R.raw.se_04 );
                            MainView.setMenuMode(29);

                            destroy();
                        }

                    });
                }
            }
        }
    };

    /**
     * OnTouchListener 処理
     */
    public static View.OnTouchListener buttonTutoOnTouchListener = new View.OnTouchListener() {
        // Changes Tutorial_Button[0] whatever view v is, so setTutorialbutton must have filled
        // that slot. It does nothing while initFlg is false, and it returns false so clicks still
        // arrive.
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if ( ApiMenuData.initFlg ) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    Tutorial_Button[0].setImageBitmap(ApiCreateWiget.getOnButton( ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0]) ));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    Tutorial_Button[0].setImageBitmap(ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0]));
                }
            }
            return false;
        }
    };

    public static View.OnClickListener buttonSelectableOnClickListener = new View.OnClickListener()
    {
        // Only setDefaultButton wires this to the five selectable buttons, so in tutorial mode
        // they do nothing on click.
        @Override
        public void onClick(final View view)
        {
            if(ApiMenuData.initFlg )
            {
                // 連打対策
                if(!ApiMenuData.antiRollOpenFlag )
                {
                    ApiMenuData.antiRollOpenFlag = true;

                    ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
                        @Override
                        public void run()	{
                            // The sound plays before the id is checked, so it also plays when the
                            // catalog branch is skipped because a dialog is already open.
                            ApiMediaMgr.startSoundEffect( R.raw.se_01 );
                            if( view.getId() == R.id.button_top_story )
                            {
                                ApiTraceLog.LogD("ストーリーを読むボタン！");
                                // Story, help and option each set a menu mode and call destroy,
                                // which also clears the tap guard; genre 1 is set only for story.
                                ApiGameData.genre_id = 1;
                                MainView.setMenuMode(29);

                                ViewDlIndicator.setIndicator();

                                destroy();
                            }
                            else if( view.getId() == R.id.button_top_catalog && isdialogDisplay )
                            {
                                // Cleared here and set back by either dialog button; the tap guard
                                // stays set until No is pressed or destroy runs.
                                isdialogDisplay = false;
                                ApiTraceLog.LogD("恋ゲームカタログボタン！");

                                AppKoiGame.setUri("https://social.example/pages/game-page");
                                webDialog(view);

                            }
                            else if( view.getId() == R.id.button_top_help )
                            {
                                ApiTraceLog.LogD("buttonHelp!");
                                MainView.setMenuMode(36);
                                destroy();
                            }
                            else if( view.getId() == R.id.button_top_info )
                            {
                                ApiTraceLog.LogD("buttonInfo!");
                                // Info keeps the title on screen and only points the internal web
                                // view at the news page built from displayUrl and the account.
                                endInitFlag = true;
                                String url = String.format( ApiDlConnectData.url_news, ApiGameData.displayUrl, ApiGameData.account );
                                ViewDlInternalWebView.setInternalWebViewURL(url);
                                ApiGameData.showedUpdateInfo = false;
                                // MainView opens the panel only when the server has news; otherwise
                                // no panel closes to clear the tap guard, so it is cleared here.
                                if (ApiGameData.updateInformationFlag != 1) {
                                    ApiMenuData.antiRollOpenFlag = false;
                                }
                            }
                            else if( view.getId() == R.id.button_top_option )
                            {
                                MainView.setMenuMode(14);
                                destroy();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Used by setTutorialbutton. The guard is checked before initFlg, and initFlg is checked only
     * inside the Runnable; only the tutorial story id does anything, and it clears the guard
     * through destroy.
     */
    public static View.OnClickListener tutoButtonSelectableOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            // 連打対策
            if(ApiMenuData.antiRollOpenFlag)
            {
                return;
            }

            ApiMenuData.antiRollOpenFlag = true;

            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
                @Override
                public void run()	{
                    if ( ApiMenuData.initFlg ) {
                        ApiMediaMgr.startSoundEffect( R.raw.se_01 );

                        if ( view.getId() == R.id.tuto_button_top_story ) {
                            ViewDlIndicator.setIndicator();

                            MainView.setMenuMode(29);
                            destroy();
                        }
                    }
                }
            });
        }
    };


    /**
     * WebDialog生成
     */
    public static void webDialog(final View view){
        
            // webDialog is called from Runnables already running on this handler, so posting again
            // builds the dialog on a later pass of the handler, with AppKoiGame as the dialog's
            // context.
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
                    @Override
                    public void run() {

                            // アラートダイアログを表示する
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());

                        // The link button gets EXPRESSION_GOOGLEPLAY_MSG, and every other caller,
                        // which in the shown code is the catalog button, gets the website text.
                        if(view.getId() == R.id.button_top_eachlink){
                            alertDialogBuilder.setMessage(define.EXPRESSION_GOOGLEPLAY_MSG);
                        }
                        else {
                            alertDialogBuilder.setMessage(define.EXPRESSION_WEBSITE_MSG);
                        }

                        // 遷移ボタン
                        alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener() {
                                @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Yes moves to game mode 10 and tears the title down;
                                        // destroy clears the tap guard, so only isdialogDisplay
                                        // has to be reset here.
                                        ApiPackageMgr.getMainView().setNextGameMode(10);
                                        isdialogDisplay = true;
                                        destroy();
                                }
                            });

                        alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener() {
                                @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    //何もせず閉じる
                                        isdialogDisplay = true;
                                        // No leaves the title as it is, so both guards must be
                                        // cleared here or every button stays blocked.
                                        ApiMenuData.antiRollOpenFlag = false;
                                }
                            });

                        // Back presses and taps outside cannot close it, so the dialog closes
                        // through one of the two buttons, and each of them resets isdialogDisplay.
                        alertDialogBuilder.setCancelable(false);

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        }
                    });
    }


    /**
     * 破棄処理
     */
    public static void destroy() {

        // Acts only while initFlg is true, and returns early if FrameLayoutMain[0] is null,
        // leaving the flags and bitmaps as they are.
        if(ApiMenuData.initFlg)
        {
            if (AppKoiGame.FrameLayoutMain[0] == null) return;

            for(int i=0; i<Image_Button.length; i++)
            {
                // A slot is handled only if it was filled, so views that were never looked up in
                // the current mode are left alone. Examples are the link button in tutorial mode
                // and the guide view in normal mode. Each handled slot is set to null, so a second
                // destroy skips it.
                if(Image_Button[i] != null)
                {
                    AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[0].findViewById(Button_View_Id[i]));

                    Image_Button[i] = null;
                }
            }

            for(int i=0; i<GUID_BUTTON_ID.length; i++)
            {
                if(GUID_BUTTON[i] != null)
                {
                    AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[0].findViewById(GUID_BUTTON_ID[i]));

                    GUID_BUTTON[i] = null;
                }
            }

            for(int i=0; i<Tutorial_Button.length; i++)
            {
                if(Tutorial_Button[i] != null)
                {
                    AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[0].findViewById(Tutorial_View_Id[i]));

                    Tutorial_Button[i] = null;
                }
            }

            for(int i=0; i<BUTTON_SELECTABLE.length; i++)
            {
                if(BUTTON_SELECTABLE[i] != null)
                {
                    AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[0].findViewById(BUTTON_SELECTABLE_ID[i]));
                    // Selectable buttons also lose their click listener and are passed to
                    // cleanupView twice, once through the id lookup and once directly.
                    BUTTON_SELECTABLE[i].setOnClickListener(null);
                    AppKoiGame.cleanupView(BUTTON_SELECTABLE[i]);

                    BUTTON_SELECTABLE[i] = null;
                }
            }

            // The bitmaps are recycled only after the views showing them have been passed to
            // cleanupView, because an Android Bitmap cannot be drawn after recycle.
            if(lead_link!=null)
            {
                lead_link.recycle();
                lead_link = null;
            }

            // selectableButtonBmp holds only the last selectable button's bitmap, because
            // setViewObject overwrites it on each loop pass.
            if (selectableButtonBmp != null) {
                selectableButtonBmp.recycle();
                selectableButtonBmp = null;
            }

            if (tutorialButtonBmp != null) {
                tutorialButtonBmp.recycle();
                tutorialButtonBmp = null;
            }

            // Clearing the tap guard here is what re-enables clicks after the story, help, option,
            // tutorial and dialog Yes transitions.
            endInitFlag = false;
            ApiMenuData.antiRollOpenFlag = false;

                  // Pairs with the setInflater(0) call in setViewObject.
                  AppKoiGame.removeInflater(0);
                  AppKoiGame.resetInitdata();
        }
    }

    /**
     * Needs FrameLayoutMain[0] to hold the title layout, as after setInflater(0) in setViewObject;
     * the casts and calls below throw if an id is not found.
     */
    public static void setTutorialbutton(){

        GUID_BUTTON[0] = (ImageView)AppKoiGame.FrameLayoutMain[0].findViewById(GUID_BUTTON_ID[0]);
        GUID_BUTTON[0].setVisibility(View.VISIBLE);

        // Cast to SelectableButton and stored in an ImageButton slot; only a click listener is set
        // on it, no touch listener.
        Tutorial_Button[0] = (SelectableButton) AppKoiGame.FrameLayoutMain[0].findViewById(Tutorial_View_Id[0]);

        // ビットマップ取得
        BitmapDrawable bd = (BitmapDrawable) Tutorial_Button[0].getDrawable();
        // A copy, since destroy recycles it and the drawable's bitmap belongs to the resource cache.
        tutorialButtonBmp = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        Tutorial_Button[0].setOnClickListener(tutoButtonSelectableOnClickListener);
        Tutorial_Button[0].setVisibility(View.VISIBLE);
    }


    // デフォルトリスナー設定
    private static void setDefaultButton() {

        // Called only when tutorialFlg is not 1, the same case in which setViewObject fills
        // Image_Button, so the slots are non-null here.
        for(int i=0; i<Image_Button.length; i++)
        {
            Image_Button[i].setOnClickListener(buttonOnClickListener);
            Image_Button[i].setOnTouchListener(buttonOnTouchListener);

            // With a non-empty lead image path this block leaves the listeners set above in place.
            if( Image_Button[i].getId() == R.id.button_top_eachlink && ApiGameData.lead_img_path.length() != 0) {
                try {
                    if( ApiGameData.lead_img_path.length() == 0) {
                        clearImageButtonListner(i);
                    }
                }
                catch( Exception e) {
                    clearImageButtonListner(i);
                }
            }

            // setViewObject loaded no lead image for an empty path, so both listeners are removed
            // again.
            if( Image_Button[i].getId() == R.id.button_top_eachlink && ApiGameData.lead_img_path.length() == 0) { //イメージパスに何の値もなければ押せなくなる
                    clearImageButtonListner(i);
            }

        }
        

        // The selectable buttons share the touch listener with the link button, which tells them
        // apart by id.
        for(int i=0; i<BUTTON_SELECTABLE.length; i++)
        {
            BUTTON_SELECTABLE[i].setOnClickListener(buttonSelectableOnClickListener);
            BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);  
        }
    }

    /**
     * Removing both listeners makes the link button ignore presses and keep its current image.
     */
    private static void clearImageButtonListner( int i ) {
        Image_Button[i].setOnClickListener(null);
        Image_Button[i].setOnTouchListener(null);
    }

    // チュートリアルの有無でリスナーを設定
    private static void checkTutorialFlg() {
        // Exactly one wiring path runs: tutorial mode wires only the tutorial button, and the
        // selectable buttons keep no click listener.
        if ( ApiGameData.tutorialFlg == 1 ) {
            setTutorialbutton();
        } else {
            setDefaultButton();
        }
    }


    public static void setViewObject() {
            
            // All view work is posted to AppKoiGame's handler. setInflater(0) comes before every
            // findViewById on FrameLayoutMain[0], and checkTutorialFlg needs the button slots
            // filled first.
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        // Any exception is only printed, and the steps after the failing one are
                        // skipped, including removeIndicator.
                        try {
                            MainView.setMenuMode(0);
                            AppKoiGame.setInflater(0);

                            // イメージボタン設定
                            if (ApiGameData.tutorialFlg != 1) {
                                for (int i = 0; i < Image_Button.length; i++) {
                                    Image_Button[i] = (ImageButton) AppKoiGame.FrameLayoutMain[0].findViewById(Button_View_Id[i]);

                                    // The touch listener is set here so press images work at once;
                                    // setDefaultButton sets it again along with the click
                                    // listener.
                                    if (Image_Button[i].getId() == R.id.button_top_eachlink && ApiGameData.lead_img_path.length() != 0) {
                                        lead_link = ApiGetBitmapFromServer.getBitmapFromFullPath(ApiGameData.lead_img_path);
                                        Image_Button[i].setImageBitmap(lead_link);
                                        Image_Button[i].setOnTouchListener(buttonOnTouchListener);
                                    }
                                }
                           		}

                            // セレクタブルボタン
                            for(int i=0; i<BUTTON_SELECTABLE.length; i++)
                            {
                                    BUTTON_SELECTABLE[i] = (ImageButton) AppKoiGame.FrameLayoutMain[0].findViewById(BUTTON_SELECTABLE_ID[i]);
                                    BitmapDrawable bd = (BitmapDrawable) BUTTON_SELECTABLE[i].getDrawable();
                                    selectableButtonBmp = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
                            }

                            checkTutorialFlg();

                            // The news page opens automatically only while showNewsFlag is false;
                            // setting it to true makes later rebuilds of the title skip this.
                            if ( ApiGameData.showNewsFlag == false ) {
                                
                                ApiGameData.showNewsFlag = true;
                                String directoryName = ApiGameData.displayUrl;

                                // The news script directory is used only when it is enabled, known
                                // and allowed by the stored display count, and each use saves the
                                // count; otherwise the enable flag is cleared and displayUrl is
                                // used. Example: a known script URL with a failing count check
                                // loads displayUrl and turns newsScriptDisplayFlag off.
                                if ( ApiGameData.newsScriptDisplayFlag && ApiGameData.newsScriptUrl != null && ApiPreferences.checkNewsScriptDisplayCount() ) {
                                    directoryName = ApiGameData.newsScriptUrl;
                                    ApiPreferences.saveNewsScriptDisplayCount();
                                }
                                else {
                                    ApiGameData.newsScriptDisplayFlag = false;
                                }
                                String url = String.format( ApiDlConnectData.url_news, directoryName, ApiGameData.account );
                                ViewDlInternalWebView.setInternalWebViewURL(url);
                                endInitFlag = true;
                            }
                            // Removed last, after the view setup, so the indicator stays up while
                            // the title is being built.
                            ViewDlIndicator.removeIndicator();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }                  
                    }
                });

    }

}
