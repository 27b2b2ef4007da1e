/*
 * Builds and runs the story selection screen: init inflates layout 13, marks tabs with New
 * markers, picks the active tab and binds the buttons to listeners, and destroy unbinds and
 * releases everything. All state is static and shared. categorySelect holds the active tab, which
 * is 0 to 3, or TAB_NEW as a request to choose the tab from the New markers. ApiMenuData.initFlg
 * lets init run its setup once, until a tab click clears it. Clicks are gated by
 * ApiMenuData.antiRollOpenFlag and their work is posted to the game's handler, where they either
 * switch tabs or leave the screen through setNextGameMode or setMenuMode followed by destroy.
 * Calling initCategorySelect before init makes the tab follow the New markers.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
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

/**
 * ストーリー選択画面
 *
 */
public class ViewDlMenuStoryChoice {
	/**
	 * All start null, and the array initializers below copy these null values rather than the
	 * fields, so the live views are held only in the arrays that init fills.
	 */
	private static ImageButton buttonReturn = null;
	private static ImageButton buttonCateNext = null;
	private static ImageButton buttonCateCharaChoice = null;
	private static ImageButton buttonCatePrologue = null;
	private static ImageButton buttonCateSeason1 = null;
	private static ImageButton buttonCateSeason2 = null;
	private static ImageButton buttonCateSeason3 = null;
	private static ImageButton buttonCateSubStory = null;
	
	/**
	 * Tab indexes 0 to 3 serve as row and column indexes into BUTTON_SELECTABLE_TUB_ID and as
	 * indexes into BACKGROUND_IMAGE; genre_id is the tab index plus one.
	 */
	private static final int TAB_SEASON1 = 0;
	private static final int TAB_SEASON2 = 1;
	private static final int TAB_SEASON3 = 2;
	private static final int TAB_SUBSTORY = 3;
	/**
	 * Sentinel outside 0 to 3, set by initCategorySelect; init replaces it with a real tab before
	 * any array is indexed with categorySelect.
	 */
	private static final int TAB_NEW = 10;
	
	// ボタンリスト
	public static final ImageButton[] IMAGE_BUTTON = { buttonReturn };
	/**
	 * Parallel to IMAGE_BUTTON and BUTTON_DRAWABLE_ID by index; slot 0 is the return button.
	 */
	public static final int[] BUTTON_VIEW_ID = { R.id.buttonReturn };
	public static final int[] BUTTON_DRAWABLE_ID = {R.drawable.button_back};

	/**
	 * Slots 0 to 3 are the tab buttons, 4 the next button, 5 the character choice button and 6 the
	 * prologue button; the click listener tells them apart by comparing the view with these slots.
	 */
	public static final ImageButton[] BUTTON_SELECTABLE_GENRE = { buttonCateSeason1, buttonCateSeason2, buttonCateSeason3, buttonCateSubStory, buttonCateNext, buttonCateCharaChoice, buttonCatePrologue };
	/**
	 * init reads only slots 4 to 6 of these ids, because tab buttons come from
	 * BUTTON_SELECTABLE_TUB_ID instead; setTutorialbutton reads slot 6.
	 */
	public static final int[] BUTTON_SELECTABLE_GENRE_ID = { R.id.season1_s1, R.id.season2_s1, R.id.season3_s1, R.id.substory_s1, R.id.button_storyselect_next, R.id.button_cate_charachoice, R.id.button_cate_prologue };
	
	/**
	 * Holds the same three views as BUTTON_SELECTABLE_GENRE slots 4 to 6, kept separately so
	 * buttonOnTouchListener can swap their pressed and released images.
	 */
	public static final ImageButton[] BUTTON_SELECTABLE_2_S1 = { buttonCateNext, buttonCateCharaChoice, buttonCatePrologue };
	public static final int[] BUTTON_SELECTABLE_2_ID_S1 = { R.id.button_storyselect_next, R.id.button_cate_charachoice, R.id.button_cate_prologue };
	/**
	 * Normal images for the three buttons above, in the same order; on the substory tab, slot 1 is
	 * replaced by BUTTON_SELECTABLE_DRAWABLE_ID_SUBSTORY.
	 */
	public static final int[] BUTTON_SELECTABLE_DRAWABLE_2_ID_S1 = { R.drawable.button_storyselect_next, R.drawable.button_storyselect_charaselect, R.drawable.button_storyselect_read };
	
	/**
	 * One background per tab, indexed by the tab number 0 to 3 in setBg.
	 */
	private static int[] BACKGROUND_IMAGE = {R.drawable.bg_storyselect_s1, R.drawable.bg_storyselect_s2, R.drawable.bg_storyselect_s3, R.drawable.bg_storyselect_s4 };
	
	private static ImageView storyChoiceGuide1 = null;
	private static ImageButton tutorialButtonCatePrologue = null;
	
	/**
	 * Guide image, shown only in tutorial mode by setTutorialbutton.
	 */
	public static ImageView GUID_BUTTON[] = { storyChoiceGuide1 };
	public static final int GUID_BUTTON_ID[] = { R.id.storychoice_guide1 };
	
	/**
	 * Filled by setTutorialbutton; buttonTutoOnTouchListener swaps the image of slot 0 whatever
	 * view it was called for.
	 */
	public static ImageButton Tutorial_Button[] = {tutorialButtonCatePrologue};
	public static final int Tutorial_View_Id[] = { R.id.tuto_button_cate_prologue };
	private static final int Tutorial_Drawable_Id[] = {R.drawable.button_storyselect_read};

	/**
	 * Active tab: 0 to 3, or TAB_NEW until init resolves it. The listeners, init and setBg all
	 * share it.
	 */
	static int categorySelect = 0;
	
	/**
	 * Row is the selected tab and column is the tab button: each tab's layout holds its own set of
	 * four tab buttons, so init binds the set in the visible layout. For example, with
	 * categorySelect 2, slot 0 binds R.id.season1_s3.
	 */
	public static final int[][] BUTTON_SELECTABLE_TUB_ID = {
		{ R.id.season1_s1, R.id.season2_s1, R.id.season3_s1, R.id.substory_s1 },
		{ R.id.season1_s2, R.id.season2_s2, R.id.season3_s2, R.id.substory_s2 },
		{ R.id.season1_s3, R.id.season2_s3, R.id.season3_s3, R.id.substory_s3 },
		{ R.id.season1_s4, R.id.season2_s4, R.id.season3_s4, R.id.substory_s4 },
	};
	
	/**
	 * One layout per tab; init shows the one at categorySelect and hides the others.
	 */
	private static final int[] BUTTON_TAB_ID = {
		R.id.categoryButtonSetSeason1, R.id.categoryButtonSetSeason2, R.id.categoryButtonSetSeason3, R.id.categoryButtonSetSubstory
	};
	
	private static ImageView DisplayNewSeason1 = null;
	private static ImageView DisplayNewSeason2 = null;
	private static ImageView DisplayNewSeason3 = null;
	private static ImageView DisplayNewSubstory = null;
	
	/**
	 * Parallel to BUTTON_NEW_FLAG; slot i is the New marker of tab i.
	 */
	public static ImageView NEW_IMAGE[] = { DisplayNewSeason1, DisplayNewSeason2, DisplayNewSeason3, DisplayNewSubstory };
	
	public static final int[] BUTTON_NEW_FLAG = { R.id.storyChoiceNew01, R.id.storyChoiceNew02, R.id.storyChoiceNew03, R.id.storyChoiceNew04 };

	public static final int BUTTON_SELECTABLE_DRAWABLE_ID_SUBSTORY = R.drawable.button_storyselect_s4;
	/**
	 * Loaded as file data in setBg rather than as a resource; when loading fails, the inner
	 * background is cleared.
	 */
	private static final String SUBSTORY_INNER_BACKGROUND = "bg_storyselect_s4_new.png";
	
	/**
	 * While true, the next init sleeps one second and fetches the genre list first; init clears
	 * the flag and destroy sets it again.
	 */
	public static boolean INIT_DRAWABLE_FLAG = true;

	/** 画面タッチリスナ実装 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		// Returns false so the event is not consumed and the click listener still receives the
		// tap.
		public boolean onTouch(View v, MotionEvent event) {
			// On press, each matching button gets the highlighted image from getOnButton; on
			// release, the plain bitmap is restored.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 戻るボタン押下画像
				for (int j = 0; j < BUTTON_VIEW_ID.length; j++) {
					if (v.getId() == BUTTON_VIEW_ID[j]) {
						Bitmap bd = ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[j]);
						ImageView iv = (ImageView) v;
						iv.setImageBitmap(ApiCreateWiget.getOnButton(bd));
					}
				}
				// ゲーム開始ボタン、キャラ選択ボタン、プロローグ書き込み
				for (int j = 0; j < BUTTON_SELECTABLE_2_ID_S1.length; j++) {
					if (v.getId() == BUTTON_SELECTABLE_2_ID_S1[j]) {
						ImageView iv = (ImageView) v;
						// On the substory tab the character choice slot shows the substory image,
						// matching what init put there, so the pressed image is built from that
						// image too.
						if (categorySelect == TAB_SUBSTORY && v.getId() == BUTTON_SELECTABLE_2_ID_S1[1]) {
							Bitmap bd = ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID_SUBSTORY);
							iv.setImageBitmap(ApiCreateWiget.getOnButton(bd));
						} else {
							Bitmap bd = ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_2_ID_S1[j]);
							iv.setImageBitmap(ApiCreateWiget.getOnButton(bd));
						}
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 戻るボタン通常画像
				for (int j = 0; j < BUTTON_VIEW_ID.length; j++) {
					if (v.getId() == BUTTON_VIEW_ID[j]) {
						Bitmap bd = ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[j]);
						ImageView iv = (ImageView) v;
						iv.setImageBitmap(bd);
					}
				}
				// ゲーム開始ボタン、キャラ選択ボタン、プロローグ書き込み
				for (int j = 0; j < BUTTON_SELECTABLE_2_ID_S1.length; j++) {
					if (v.getId() == BUTTON_SELECTABLE_2_ID_S1[j]) {
						ImageView iv = (ImageView) v;
						if (categorySelect == TAB_SUBSTORY && v.getId() == BUTTON_SELECTABLE_2_ID_S1[1]) {
							Bitmap bd = ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID_SUBSTORY);
							iv.setImageBitmap(bd);
						} else {
							Bitmap bd = ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_2_ID_S1[j]);
							iv.setImageBitmap(bd);
						}
					}
				}
			}
			return false;
		}
	};

	/** ボタンクリックリスナ実装 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// Lets one tap through: setting the flag makes later taps on every listener that
			// checks it return at once until the flag is cleared again.
			if(ApiMenuData.antiRollOpenFlag == false) {
				ApiMenuData.antiRollOpenFlag = true;
			}
			else {
				return;
			}
			// スレッドセーフ
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					if (v == IMAGE_BUTTON[0]) {
						
						ApiMediaMgr.startSoundEffect(R.raw.se_02);
						
						ApiTraceLog.LogD("buttonReturn");
						// Leaves the screen: sets menu mode 0 and game mode 4, shows the indicator
						// and releases the views through destroy.
						MainView.setMenuMode(0);
						ApiPackageMgr.getMainView().setNextGameMode(4);
						ViewDlIndicator.setIndicator();
						destroy();
					}
				}
			});
		}
	};

	/** 画面タッチリスナ実装 */
	public static View.OnTouchListener buttonTutoOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				Bitmap bd = ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0]);
				Tutorial_Button[0].setImageBitmap(ApiCreateWiget.getOnButton(bd));
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				
				Bitmap bd = ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0]);
				Tutorial_Button[0].setImageBitmap(bd);
			}
			return false;
		}
	};

	/** ボタンクリックリスナ実装 */
	public static View.OnClickListener buttonSelectableOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			if(ApiMenuData.antiRollOpenFlag == false) {
				ApiMenuData.antiRollOpenFlag = true;
			}
			else {
				return;
			}
			// スレッドセーフ
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					
					// Set before the branches so the next, character choice and prologue paths use
					// the current tab; for example, tab 2 gives genre_id 3. Tab buttons then
					// overwrite it from their tag.
					ApiGameData.genre_id = categorySelect + 1;
					
					// This first chain handles the three action buttons, each of which leaves the
					// screen; the second chain below handles the tab buttons.
					if (v == BUTTON_SELECTABLE_GENRE[4]) {
					
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						
						//全シナリオ一覧から最新シナリオ情報を取得
						ApiPreferences.loadLatestScenario(ApiGameData.genre_id);
						
						// When no latest scenario is found (empty app_name or type 0), the player
						// goes to menu mode 43; otherwise the scenario starts directly in game
						// mode 6.
						if(ApiGameData.app_name.equals("") || ApiGameData.gstory_type_id == 0){
							
							ApiTraceLog.LogD("buttonCateSeason1");
							MainView.setMenuMode(43);
							ViewDlIndicator.setIndicator();
							destroy();
							
						}else{
							
							ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
							ApiGameData.set_flag = 0;
							ApiPackageMgr.getMainView().setNextGameMode(6);
							ViewDlMenuStoryChoice.destroy();
						}
						
				} else if (v == BUTTON_SELECTABLE_GENRE[5]) {
					ApiMediaMgr.startSoundEffect(R.raw.se_01);
					
					ApiTraceLog.LogD("CharaSelect button Pressed!!!");
					ApiTraceLog.LogD("ApiGameData.genre_id;" + ApiGameData.genre_id);
					
					// Passes the tab and its current gstory_displayid; init compares
					// gstory_displayid with save_display_gstory_id to decide whether the tab's New
					// marker shows.
					ApiPreferences.saveGstoryTapFlag(
							ViewDlMenuStoryChoice.categorySelect,
							ApiGameData.gstory_displayid[ViewDlMenuStoryChoice.categorySelect]);
					
					MainView.setMenuMode(43);
					ViewDlIndicator.setIndicator();
					destroy();
					
				} else if (v == BUTTON_SELECTABLE_GENRE[6]) {
					
					ApiMediaMgr.startSoundEffect(R.raw.se_01);
					
					ApiTraceLog.LogD("プロローグを読むボタン！");
					
					// The prologue arrays are indexed by genre_id, which is 1-based, not by the
					// tab index, so they need an entry at genre_id.
					ApiGameData.gstory_type_id = ApiGameData.prologuTypeId[ApiGameData.genre_id];
					ApiGameData.app_name = ApiGameData.prologuScenarioId[ApiGameData.genre_id];
					
					ApiPackageMgr.getMainView().setNextGameMode(6);
					ViewDlMenuStoryChoice.destroy();
				}
					
					// A tab switch happens only for tabs whose genreDisplayFlag is 1; taps on
					// other tabs fall through without change.
					if (v == BUTTON_SELECTABLE_GENRE[0]) {
						ApiTraceLog.LogV("TAB_SEASON1 Presed");
						if(ApiGameData.genreDisplayFlag[0] == 1){
							categorySelect = TAB_SEASON1;
							ApiTraceLog.LogV("TAB_SEASON1:categorySelect" + categorySelect);
							
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							
							// The tag must be a numeric string, or parseInt throws
							// NumberFormatException. Clearing initFlg lets the next init call
							// rebuild the screen for the new tab.
							ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());
							ApiMenuData.initFlg = false;
						}
						
					} else if (v == BUTTON_SELECTABLE_GENRE[1]) {
						if(ApiGameData.genreDisplayFlag[1] == 1){
							categorySelect = TAB_SEASON2;
							
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							
							ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());
							ApiMenuData.initFlg = false;
						}
						
					} else if (v == BUTTON_SELECTABLE_GENRE[2]) {
						if(ApiGameData.genreDisplayFlag[2] == 1){
							categorySelect = TAB_SEASON3;
							
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							
							ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());
							ApiMenuData.initFlg = false;
						}
						
					} else if (v == BUTTON_SELECTABLE_GENRE[3]) {
						if(ApiGameData.genreDisplayFlag[3] == 1){
							categorySelect = TAB_SUBSTORY;
							
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							
							ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());
							ApiMenuData.initFlg = false;
						}
						
					}
					// Reopens input after every path of this listener, including the paths that
					// have already called destroy.
					ApiMenuData.antiRollOpenFlag = false;
				}
			});
		}
	};

	/** タップボタンが押された時のリスナ実装用 */
	public static View.OnClickListener tutoButtonSelectableOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			if(ApiMenuData.antiRollOpenFlag == false) {
				ApiMenuData.antiRollOpenFlag = true;
			}
			else {
				return;
			}
			// スレッドセーフ
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					ApiMediaMgr.startSoundEffect(R.raw.se_01);
					// The sound plays before the id check, so it plays even for a view that is not
					// the tutorial button.
					if (v.getId() == Tutorial_View_Id[0]) {
						ApiTraceLog.LogD("チュートリアル時のプロローブを読むボタンがクリックされました");
						// Starts the prologue of the current genre and stores the tutorial as
						// finished, so later inits take the normal branch.
						ApiGameData.gstory_type_id = ApiGameData.prologuTypeId[ApiGameData.genre_id];
						ApiGameData.app_name = ApiGameData.prologuScenarioId[ApiGameData.genre_id];
						
						ApiGameData.tutorialFlg = 0;
					
						ApiPreferences.saveTutorialFlg();
						
						ApiPackageMgr.getMainView().setNextGameMode(6);
						
						ViewDlMenuStoryChoice.destroy();
					}
				}
			});
			}
		};
		
	public static void init(ApiGraphics aGra) {
		// Runs the setup once; it runs again only after a tab click or other code sets initFlg
		// back to false.
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;

			if(INIT_DRAWABLE_FLAG == true){
				try {
					// Sleeps on the calling thread before the genre list is fetched; an interrupt
					// only prints the stack trace, and the fetch still follows.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ApiDlGetListScenario.getDlGenreList();
				INIT_DRAWABLE_FLAG = false;
			}
			// スレッドセーフ
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					
					// Layout 13 is inflated on demand, and every findViewById below depends on it.
					if (AppKoiGame.FrameLayoutMain[13] == null) {
						AppKoiGame.setInflater(13);
					}
					
					// チュートリアルかどうか判定
					if (ApiGameData.tutorialFlg != 1) {
						
						int newSortId = 0;
						int newSortIconTab = 0;
						int newSortCount = 0;
						
						// Marks each tab whose New flag is positive and whose display id differs
						// from the saved one, and counts the marks. Because i rises,
						// newSortIconTab ends as the lowest marked tab, or 0 when none is marked;
						// for example, marks on tabs 1 and 3 give a count of 2 and tab 1.
						for(int i = 0; i < BUTTON_NEW_FLAG.length; i++){
							
							NEW_IMAGE[i] = (ImageView) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_NEW_FLAG[i]);
							
							ApiPreferences.loadGstoryTapFlag(i);
							
							if (ApiGameData.genreDisplayNewFlag[i] > 0) {
								
								if(ApiGameData.gstory_displayid[i] != ApiGameData.save_display_gstory_id[i]){
									NEW_IMAGE[i].setVisibility(ImageView.VISIBLE);
									newSortId = i;
									newSortCount++;
									
									if(newSortCount == 1){
										newSortIconTab = newSortId;
										
									} else if(newSortCount > 1){
										if(newSortIconTab > newSortId){
											newSortIconTab = newSortId;
										}
									}
									
								} else {
									
									NEW_IMAGE[i].setVisibility(ImageView.INVISIBLE);
								}
								
							} else {
								NEW_IMAGE[i].setVisibility(ImageView.INVISIBLE);
							}
						}
						
						// With TAB_NEW and exactly one mark, that tab is opened.
						if(TAB_NEW == categorySelect && newSortCount == 1){
							
							//New表示が1つだけならそのタブを選択
							categorySelect = newSortIconTab;
							ViewDlMenuStoryChoice.setBg(ViewDlMenuStoryChoice.categorySelect);
							
							// Only the selected tab's layout stays visible and enabled.
							for (int j = 0; j < BUTTON_TAB_ID.length; j++) {
								LinearLayout categoryLayer = (LinearLayout) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_TAB_ID[j]);
								if (j == newSortIconTab) {
									categoryLayer.setVisibility(View.VISIBLE);
									categoryLayer.setEnabled(true);
								}else{
									categoryLayer.setVisibility(View.INVISIBLE);
								}
							}
							
						} else {
							
							// TAB_NEW with zero or several marks also takes newSortIconTab;
							// otherwise the tab comes from genre_id, which must be 1 to 4 so that
							// categorySelect stays a valid index.
							if(categorySelect == TAB_NEW){
								//new表示なし or 2つ以上表示されている
								categorySelect = newSortIconTab;
							}else{
								//通常
								categorySelect = ApiGameData.genre_id - 1;
							}
							
							ViewDlMenuStoryChoice.setBg(ViewDlMenuStoryChoice.categorySelect);
							
							for (int j = 0; j < BUTTON_TAB_ID.length; j++) {
								LinearLayout categoryLayer = (LinearLayout) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_TAB_ID[j]);
								if (j == categorySelect) {
									categoryLayer.setVisibility(View.VISIBLE);
									categoryLayer.setEnabled(true);
								}else{
									categoryLayer.setVisibility(View.INVISIBLE);
								}
							}
						}
						
						// ボタン設定
						for (int i = 0, len = IMAGE_BUTTON.length; i < len; i++) {
							// The return button is bound to both the press-image listener and the
							// click listener.
							IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_VIEW_ID[i]);
							if (i == 0) {
								// 戻るボタン
								IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
								IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
								
							}
						}
						
						// ボタン設定
						for (int i = 0, len = BUTTON_SELECTABLE_GENRE.length; i <  len; i++) {
							// Tab buttons come from the visible layout's row, and the three action
							// buttons use their fixed ids. All seven share
							// buttonSelectableOnClickListener.
							if (i >= 0 && i <= 3) {
								BUTTON_SELECTABLE_GENRE[i] = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_SELECTABLE_TUB_ID[categorySelect][i]);
								BUTTON_SELECTABLE_GENRE[i].setEnabled(true);
							}
							else {
								BUTTON_SELECTABLE_GENRE[i] = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_SELECTABLE_GENRE_ID[i]);
							}
							BUTTON_SELECTABLE_GENRE[i].setOnClickListener(buttonSelectableOnClickListener);
						}
						
						// These are the same three views as slots 4 to 6 above; here they also get
						// the press-image touch listener.
						for (int i = 0, len = BUTTON_SELECTABLE_2_S1.length; i <  len; i++) {
							BUTTON_SELECTABLE_2_S1[i] = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_SELECTABLE_2_ID_S1[i]);
							BUTTON_SELECTABLE_2_S1[i].setOnTouchListener(buttonOnTouchListener);
						}
						
						Bitmap bmp;
						// The character choice slot shows the substory image on the substory genre
						// and the character select image otherwise.
						if (categorySelect + 1 == ApiGameData.GENRE_ID_SUBSTORY) {
							ApiTraceLog.LogV("Substory:StorySelectButton:" + ApiGameData.genre_id);
							bmp = ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID_SUBSTORY);
						} else {
							ApiTraceLog.LogV("Season1~Season3:CharaSelectButton:" + ApiGameData.genre_id);
							// キャラ選択のボタンを読み込む
							bmp = ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_2_ID_S1[1]);
						}
						BUTTON_SELECTABLE_2_S1[1].setImageBitmap(bmp);
						
						// プロローグボタンはシーズン1のみ表示
						if (categorySelect + 1 == ApiGameData.GENRE_ID_SEASON1) {
							// The prologue button can be used only on the Season1 genre; elsewhere
							// it is disabled and hidden.
							BUTTON_SELECTABLE_2_S1[2].setEnabled(true);
							BUTTON_SELECTABLE_2_S1[2].setVisibility(View.VISIBLE);
						}else{
							BUTTON_SELECTABLE_2_S1[2].setEnabled(false);
							BUTTON_SELECTABLE_2_S1[2].setVisibility(View.INVISIBLE);
						}
						
						for (int i = 0, len = BUTTON_SELECTABLE_2_S1.length; i <  len; i++) {
							BitmapDrawable bd = (BitmapDrawable) BUTTON_SELECTABLE_2_S1[i].getDrawable();
						}
						
					} else {
						// Tutorial mode always uses tab 0's background and skips the New markers
						// and the normal buttons.
						ViewDlMenuStoryChoice.setBg(0);
						
						//チュートリアル用ボタンの設定
						ViewDlMenuStoryChoice.setTutorialbutton();
					}
					ViewDlIndicator.removeIndicator();
					System.gc();
				}
			});
		}
	}
	
	/**
	 *  描画
	 */
	public static void draw(ApiGraphics gr) {
	}
		
	/**
	 * setTutorialbutton()
	 * チュートリアル用のボタン設定
	 */
	public static void setTutorialbutton(){
		
		// Guide images are shown with no click handler.
		for (int j = 0; j < GUID_BUTTON.length; j++) {
			GUID_BUTTON[j] = (ImageView) AppKoiGame.FrameLayoutMain[13].findViewById(GUID_BUTTON_ID[j]);
			GUID_BUTTON[j].setOnClickListener(null);
			GUID_BUTTON[j].setVisibility(View.VISIBLE);
		}
			
		// The normal prologue button is hidden, and the tutorial copy below takes its place.
		BUTTON_SELECTABLE_GENRE[6] = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_SELECTABLE_GENRE_ID[6]);
		BUTTON_SELECTABLE_GENRE[6].setVisibility(View.INVISIBLE);
		
		Tutorial_Button[0] = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(Tutorial_View_Id[0]);
		// The cast expects a BitmapDrawable; the button is shown and made clickable only when it
		// has one.
		BitmapDrawable bd = (BitmapDrawable) Tutorial_Button[0].getDrawable();
		
		if(bd != null) {
			Tutorial_Button[0].setOnClickListener(tutoButtonSelectableOnClickListener);
			Tutorial_Button[0].setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * 画面破棄
	 */
	public static void destroy() {
		// ボタン破棄
		for (int i = 0; i < IMAGE_BUTTON.length; i++) {
			// Each loop skips null slots, so destroy can run twice, or before init, without
			// failing.
			if(IMAGE_BUTTON[i] != null) {
				IMAGE_BUTTON[i].setOnTouchListener(null);
				IMAGE_BUTTON[i].setOnClickListener(null);
				AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
				IMAGE_BUTTON[i] = null;
			}
		}
		
		// ボタン破棄
		for (int i = 0; i < BUTTON_SELECTABLE_GENRE.length; i++) {
			if(BUTTON_SELECTABLE_GENRE[i] != null) {
				BUTTON_SELECTABLE_GENRE[i].setOnClickListener(null);
				AppKoiGame.cleanupView(BUTTON_SELECTABLE_GENRE[i]);
				BUTTON_SELECTABLE_GENRE[i] = null;
			}
		}

		// ボタン破棄
		for (int i = 0; i < BUTTON_SELECTABLE_2_S1.length ; i++) {
			if(BUTTON_SELECTABLE_2_S1[i] != null) {
				AppKoiGame.cleanupView(BUTTON_SELECTABLE_2_S1[i]);
				BUTTON_SELECTABLE_2_S1[i] = null;
			}
		}
		
		for (int i = 0; i < GUID_BUTTON.length; i++) {
			if(GUID_BUTTON[i] != null) {
				GUID_BUTTON[i].setOnClickListener(null);
				AppKoiGame.cleanupView(GUID_BUTTON[i]);
				GUID_BUTTON[i] = null;
			}
		}
		// ボタン破棄
		for (int i = 0; i < Tutorial_Button.length; i++) {
			if(Tutorial_Button[i] != null) {
				AppKoiGame.cleanupView(Tutorial_Button[i]);
				Tutorial_Button[i] = null;
			}
		}

		for (int i = 0; i < NEW_IMAGE.length; i++) {
			if(NEW_IMAGE[i] != null) {
				AppKoiGame.cleanupView(NEW_IMAGE[i]);
				NEW_IMAGE[i].setVisibility(View.GONE);
				NEW_IMAGE[i] = null;
			}
		}
		// The next init fetches the genre list again after its one-second wait.
		INIT_DRAWABLE_FLAG = true;
		// Removes layout 13, so the next init inflates it anew.
		AppKoiGame.removeInflater(13);
		
		AppKoiGame.resetInitdata();
		
		
		// ガベージコレクション呼び出し
		System.gc();
	}

	/**
	 * 背景画像を設定 
	 * @param cateId 選択カテゴリタブ番号（0 ~ 3)
	 */
	private static void setBg(final int cateId) {
		// スレッドセーフ
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				ApiTraceLog.LogD("Bg change to Season  " + cateId);

				// Runs as its own posted task, so when called from init's task, the background is
				// applied after that task ends. cateId must be 0 to 3 to index BACKGROUND_IMAGE.
				LinearLayout imgView = (LinearLayout) AppKoiGame.FrameLayoutMain[13].findViewById(R.id.season1Layer);
				BitmapDrawable background = new BitmapDrawable(ApiBitmapByte.getBitmap(BACKGROUND_IMAGE[cateId]));
				imgView.setBackgroundDrawable(background);
				LinearLayout linearLayout = (LinearLayout) AppKoiGame.FrameLayoutMain[13].findViewById(R.id.extraBgImage);
				// Only the substory genre gets the extra inner background; a load exception leaves
				// imgData null, and the layer is then cleared, as for the other genres.
				if (cateId + 1 == ApiGameData.GENRE_ID_SUBSTORY) {
					byte[] imgData = null;
					try {
						imgData = ApiBitmapByte.loadFileData(SUBSTORY_INNER_BACKGROUND);
					} catch (Exception e) {
						// do nothing
					}

					if (imgData != null) {
						BitmapDrawable background1 = new BitmapDrawable(ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length));
						linearLayout.setBackgroundDrawable(background1);
					} else {
						linearLayout.setBackgroundDrawable(null);
					}
				} else {
					linearLayout.setBackgroundDrawable(null);
				}
			}
		});
	}

	public static void initCategorySelect() {
		// Makes the next init choose the tab from the New markers instead of from genre_id.
		categorySelect = TAB_NEW;
	}
	
}
