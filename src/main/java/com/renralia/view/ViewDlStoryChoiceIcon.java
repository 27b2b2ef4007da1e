/*
 * Shows a paged grid of six character icon buttons for picking a story, plus a return button and
 * left and right page arrows, all found in inflated layout 29. init sets up the screen once, then
 * on the app handler builds a page through charIconViewFlag, setCharactorButton and
 * drawPagerRight. The page arrows clear the slots, change pagerNumber and rebuild the page in that
 * same order. Static fields hold the views, the page index and the per-slot flags, and every
 * listener shares them. A click posts work that sets the menu mode and stores the chosen character
 * in ApiGameData and in this class, then calls destroy, which drops views and listeners and frees
 * the layout.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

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

//リスト表示
@SuppressWarnings("unused")
public class ViewDlStoryChoiceIcon {
	/**
	 * Holds the character id parsed from characterId when a character slot is clicked;
	 * getCharaIntroNumber reads it back.
	 */
	public static int chara_intro_number = 0;

	static ImageButton buttonReturn = null;

	private static ImageButton buttonChara1 = null;
	private static ImageButton buttonChara2 = null;
	private static ImageButton buttonChara3 = null;
	private static ImageButton buttonChara4 = null;
	private static ImageButton buttonChara5 = null;
	private static ImageButton buttonChara6 = null;

	private static ImageView ImageSeasonInfo = null;
	
	private static ImageView optionImage1 = null;
	private static ImageView optionImage2 = null;
	private static ImageView optionImage3 = null;
	private static ImageView optionImage4 = null;
	private static ImageView optionImage5 = null;
	private static ImageView optionImage6 = null;

	/**
	 * Per-slot selectable flags for the current page, 1 or 0, rebuilt by charIconViewFlag; its
	 * length is the total number of display-flag entries, not the page size.
	 */
	private static int[] dispFlag;
	private static final int genreSelectBar = R.id.genreSelectBar;

	/**
	 * Zero-based page index; slot i on page p shows the character keyed by p * 6 + i, e.g. page 2
	 * slot 1 is key "13".
	 */
	static int pagerNumber;
	/** 左右スクロール矢印 */
	static ImageButton pager_left = null, pager_right = null;

	/**
	 * The length of this array, six, is the page size used in every key and page calculation in
	 * this class.
	 */
	static final int[] Button_View_Id = {R.id.MenuCharaChoiceimageButton1,
			R.id.MenuCharaChoiceimageButton2,
			R.id.MenuCharaChoiceimageButton3,
			R.id.MenuCharaChoiceimageButton4,
			R.id.MenuCharaChoiceimageButton5,
			R.id.MenuCharaChoiceimageButton6 };

	/**
	 * Parallel to Button_View_Id: slot i's overlay view, filled only when that slot's character is
	 * not selectable.
	 */
	private static final int[] Option_Image_View_Id = {R.id.OptionImage1,
		R.id.OptionImage2,
		R.id.OptionImage3,
		R.id.OptionImage4,
		R.id.OptionImage5,
		R.id.OptionImage6
	};

	/**
	 * Built at class load from the named fields, which are null then, so each entry starts null;
	 * setCharactorButton stores found views straight into the array, not into the named fields.
	 */
	static ImageButton[] Image_Button = { buttonChara1, buttonChara2,
			buttonChara3, buttonChara4, buttonChara5, buttonChara6 };


	/**
	 * Same pattern as Image_Button for the overlay views; entries stay null for selectable and
	 * empty slots.
	 */
	private static ImageView[] Image_Option = { optionImage1, optionImage2,
		optionImage3, optionImage4, optionImage5, optionImage6 };
	
	
	/** 左右スクロール矢印アニメーション */
	private static TranslateAnimation moveArrowPager = null;

	// キャラクター選択時の表示統合イメージ

	private static final int[] SEASON_TYPE = { R.drawable.bar_select_s1,
			R.drawable.bar_select_s2, R.drawable.bar_select_s3,
			R.drawable.bar_select_s4 };
	
	private static ImageView charSelectGenreBar = null;
	private static final int[] genreSelectBgBar = { R.drawable.bar_select_s1,
			R.drawable.bar_select_s2 };

	// キャラクター選択モードのタッチ(返し)イベント
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press, swap in the highlighted version of the return bitmap, or of whatever
			// bitmap a character slot currently shows; slots without a drawable are left alone.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == ViewDlStoryChoiceIcon.buttonReturn) {
					((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte
							.getBitmap(R.drawable.button_back)));
				}

				for (int i = 0; i < ViewDlStoryChoiceIcon.Image_Button.length; i++) {

					if (v == ViewDlStoryChoiceIcon.Image_Button[i]
							&& ViewDlStoryChoiceIcon.Image_Button[i]
									.getDrawable() != null) {

						BitmapDrawable bd = (BitmapDrawable) ((ImageView) v)
								.getDrawable();
						Bitmap bmp = bd.getBitmap();
						((ImageView) v).setImageBitmap(ApiCreateWiget
								.getOnButton(bmp));

					}

				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v == ViewDlStoryChoiceIcon.buttonReturn) {

					((ImageView) v).setImageBitmap(ApiBitmapByte
							.getBitmap(R.drawable.button_back));

				} else {
					// Release on any other view redraws the whole current page from stored data,
					// which restores the unpressed icon of the slot.
					setCharactorButton(
							ViewDlStoryChoiceIcon.Button_View_Id.length,
							pagerNumber);

				}

			}
			// Returning false leaves the event unconsumed, so the view still handles it and
			// delivers the click to buttonOnClickListener.
			return false;
		}
	};

	// キャラクター選択モードのクリック(返し)イベント
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// 連打防止
			if(!ApiMenuData.antiRollOpenFlag){
				// antiRollOpenFlag is set before the block is posted and cleared only by destroy,
				// which blocks later clicks until this screen is torn down.
				ApiMenuData.antiRollOpenFlag = true;
				// The work is posted to the app handler, so it runs after onClick returns.
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
						ViewDlIndicator.setIndicator();
						if (v == ViewDlStoryChoiceIcon.buttonReturn) {
							ApiMediaMgr
									.startSoundEffect(R.raw.se_02);
							MainView.setMenuMode(29);
						} else {

							for (int i = 0; i < ViewDlStoryChoiceIcon.Image_Button.length; i++) {

								// Only the slot matching the clicked view acts; its character key
								// is pagerNumber * 6 + i, e.g. page 1 slot 3 reads key "9".
								if (v == ViewDlStoryChoiceIcon.Image_Button[i]) {
									ApiMediaMgr
											.startSoundEffect(R.raw.se_04);
									
									MainView.setMenuMode(33);
									ApiTraceLog.LogD("gstoryset");
									//ストーリータイプのキャラクター情報の設定
									ApiGameData.gstory_type_id = Integer.parseInt(ApiGameData.characterId.get(""+(pagerNumber
											* ViewDlStoryChoiceIcon.Button_View_Id.length + i)));
									
									//キャラソート設定
									ApiGameData.sort_number = Integer.parseInt(ApiGameData.characterSortNumber
											.get(ApiGameData.characterId
													.get(""+(pagerNumber
															* ViewDlStoryChoiceIcon.Button_View_Id.length
															+ i)))
											);
										
									ApiTraceLog.LogD(ApiGameData.characterId
											.get(""+(pagerNumber
													* ViewDlStoryChoiceIcon.Button_View_Id.length
													+ i)));
									
									setCharaIntroNumber(Integer
											.parseInt(ApiGameData.characterId.get(""+(pagerNumber
													* Button_View_Id.length
													+ i))));
									
								}
							}

						}

						// Reached for both the return button and any character slot, so this
						// screen's views are released whichever branch ran.
						destroy();

					}
				});
			}
		}
	};

	// キャラクター選択のページャー(ページ送り)を利用時のタッチイベント
	public static View.OnTouchListener buttonTouchPager = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (v == ViewDlStoryChoiceIcon.pager_right) {
					((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte
							.getBitmap(R.drawable.button_right)));
				} else if (v == ViewDlStoryChoiceIcon.pager_left) {
					((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte
							.getBitmap(R.drawable.button_left)));
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v == ViewDlStoryChoiceIcon.pager_right) {

					((ImageView) v).setImageBitmap(ApiBitmapByte
							.getBitmap(R.drawable.button_right));
				} else if (v == ViewDlStoryChoiceIcon.pager_left) {

					((ImageView) v).setImageBitmap(ApiBitmapByte
							.getBitmap(R.drawable.button_left));
				}
			}
			return false;
		}
	};

	// キャラクター選択のページャー(ページ送り)を利用時のクリックイベント
	public static View.OnClickListener buttonClickPager = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {

					// Each move clears every slot and both arrows first; charIconViewFlag must run
					// after pagerNumber changes and before setCharactorButton, which reads
					// dispFlag for the new page.
					if (v == ViewDlStoryChoiceIcon.pager_right) {
						clearDataForPageMove();
						pagerNumber = pagerNumber + 1;
						charIconViewFlag();

						// After moving right the left arrow is redrawn, and the right one while a
						// later page exists.
						drawPagerLeft();
						setCharactorButton(ViewDlStoryChoiceIcon.Button_View_Id.length,
								pagerNumber);
						drawPagerRight();
					} else if (v == ViewDlStoryChoiceIcon.pager_left) {
						clearDataForPageMove();
						pagerNumber = pagerNumber - 1;
						charIconViewFlag();
						setCharactorButton(ViewDlStoryChoiceIcon.Button_View_Id.length,
								pagerNumber);
						// After moving left the right arrow is redrawn if drawPagerRight finds
						// more characters, and the left one while an earlier page exists.
						drawPagerRight();
						// Page 0 has no earlier page, so the left arrow stays hidden there after
						// clearDataForPageMove.
						if (pagerNumber > 0) {
							drawPagerLeft();
						}

					}

				}
			});
		}
	};

	/**
	 * The body runs only while ApiMenuData.initFlg is false, and the flag is set at once so later
	 * calls skip it.
	 */
	public static void init(ApiGraphics aGra) {
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			//BGM停止

			ApiMediaMgr.stopSoundBgm();

			ApiDlGetListScenario
					.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
			ApiGameData.charaChoiceTutoFlag = ApiPreferences
					.loadCharaChoiceTutoFlg();
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					// Every entry to this screen starts on the first page.
					pagerNumber = 0;

					charIconViewFlag();
					// Layout 29 must be inflated before any findViewById on FrameLayoutMain[29]
					// below and in setCharactorButton.
					AppKoiGame.setInflater(29);
					buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[29]
							.findViewById(R.id.MenuCharaChoiceReturn);
					buttonReturn
							.setOnTouchListener(ViewDlStoryChoiceIcon.buttonOnTouchListener);
					buttonReturn
							.setOnClickListener(ViewDlStoryChoiceIcon.buttonOnClickListener);
					ImageSeasonInfo = (ImageView) AppKoiGame.FrameLayoutMain[29]
							.findViewById(R.id.MenuCharaChoiceSeasonInfo);
					// genre_id is one-based: genres 1 to 4 pick SEASON_TYPE entries 0 to 3, and
					// any other value throws ArrayIndexOutOfBoundsException.
					ImageSeasonInfo
							.setImageBitmap(ApiBitmapByte
									.getBitmap(SEASON_TYPE[ApiGameData.genre_id - 1]));
					setCharactorButton(
							ViewDlStoryChoiceIcon.Button_View_Id.length,
							pagerNumber);
					// Only the right arrow is drawn, since page 0 has nothing before it.
					drawPagerRight();
					ViewDlIndicator.removeIndicator();

				}
			});
		}
	}

	public static void draw(ApiGraphics aGra) {
	}

	public static void destroy() {
		clearButton();
		// Clearing antiRollOpenFlag here is what lets buttonOnClickListener accept a click again
		// once this screen is gone.
		ApiMenuData.antiRollOpenFlag = false;
		AppKoiGame.removeInflater(29);
		AppKoiGame.resetInitdata();
	}

	/** 読み込みデータの削除 */
	public static void clearButton() {

		// Unlike clearDataForPageMove, this also releases the return button and the season info
		// image, since the whole screen is going away.
		AppKoiGame.cleanupView(buttonReturn);
		buttonReturn.setOnTouchListener(null);
		buttonReturn.setOnClickListener(null);
		buttonReturn = null;

		for (int i = 0; i < Image_Button.length; i++) {
			AppKoiGame.cleanupView(Image_Button[i]);
			if (Image_Button[i] != null) {
				Image_Button[i].setOnTouchListener(null);
				Image_Button[i].setOnClickListener(null);
				Image_Button[i] = null;
			}
		}
		
		for (int i = 0; i < Image_Option.length; i++) {
			AppKoiGame.cleanupView(Image_Option[i]);
			if (Image_Option[i] != null) {
				Image_Option[i] = null;
			}
		}

		AppKoiGame.cleanupView(pager_left);
		if (pager_left != null) {
			// moveArrowPager holds only the most recently built animation, shared by both arrows,
			// so cancel hits that one; clearAnimation detaches whatever each arrow runs.
			moveArrowPager.cancel();
			pager_left.clearAnimation();
			pager_left.setVisibility(View.INVISIBLE);
			pager_left = null;

		}

		AppKoiGame.cleanupView(pager_right);
		if (pager_right != null) {
			moveArrowPager.cancel();
			pager_right.clearAnimation();
			pager_right.setVisibility(View.INVISIBLE);
			pager_right = null;

		}

		AppKoiGame.cleanupView(ImageSeasonInfo);
		if (ImageSeasonInfo != null) {
			ImageSeasonInfo = null;
		}

	}

	/**
	 * Used between pages: frees the six slots, the overlays and both arrows but keeps the return
	 * button and season image; arrows are hidden so drawPagerLeft and drawPagerRight decide again
	 * which to show.
	 */
	public static void clearDataForPageMove() {
		for (int i = 0; i < Image_Button.length; i++) {
			if (Image_Button[i] != null) {
				Image_Button[i].setOnTouchListener(null);
				Image_Button[i].setOnClickListener(null);
				AppKoiGame.cleanupView(Image_Button[i]);
				Image_Button[i] = null;
			}
		}
		
		for (int i = 0; i < Image_Option.length; i++) {
			if (Image_Option[i] != null) {
				AppKoiGame.cleanupView(Image_Option[i]);
				Image_Option[i] = null;
			}
		}


		if (pager_left != null) {
			moveArrowPager.cancel();
			pager_left.clearAnimation();
			pager_left.setVisibility(View.INVISIBLE);
			pager_left = null;

		}

		if (pager_right != null) {
			moveArrowPager.cancel();
			pager_right.clearAnimation();
			pager_right.setVisibility(View.INVISIBLE);
			pager_right = null;

		}
	}

	/**キャラクターの取得
	 * @return the CharaIntroNumber */
	public static int getCharaIntroNumber() {
		return chara_intro_number;
	}

	/**キャラクター情報の設定
	 * @param number the CharaIntroNumber to set */
	public static void setCharaIntroNumber(int number) {
		chara_intro_number = number;
	}

	/** キャラクターのボタンの表示 */
	public static void setCharactorButton(int charanumber, int pager) {

		for (int i = 0; i < charanumber; i++) {
			// Absolute character index for this slot, e.g. page 2 slot 4 gives 16.
			int iconNo = Button_View_Id.length*pager + i;
			// for selecte character button
			ApiTraceLog.LogD(iconNo+" =  cm "+charanumber+" df "+dispFlag.length);

			Image_Button[i] = (ImageButton) AppKoiGame.FrameLayoutMain[29]
					.findViewById(Button_View_Id[i]);

			// Compared with dispFlag.length, the total number of display-flag entries, so slots
			// past the last character go to the placeholder branch.
			if(iconNo<dispFlag.length){


				String gstory = ApiGameData.characterId.get("" + iconNo);
				ApiTraceLog.LogD(gstory + " = paid :" + gstory);
				ApiTraceLog.LogD(gstory + " = paid :"
						+ ApiPreferences.loadStoryBuyData(Integer.parseInt(gstory), 1));
				
				
				byte[] imgData = null;
				
				  // Any exception while loading the icon file is swallowed, leaving imgData null,
				  // so the button keeps whatever image it already had.
				  String fileName = ApiGameData.characterIconImage.get(gstory);
				  try {
				   imgData = ApiBitmapByte.loadFileData(fileName);
				   
				  } catch (Exception e) {
					  
				  }

				  // dispFlag is indexed by slot i, matching how charIconViewFlag offsets its keys
				  // by the page.
				  if (dispFlag[i] == 1) {
				   //キャラ選択実装
				   
					  if(imgData!=null){
						  Image_Button[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length));
					  }
				   Image_Button[i]
				     .setOnTouchListener(ViewDlStoryChoiceIcon.buttonOnTouchListener);
				   Image_Button[i]
				     .setOnClickListener(ViewDlStoryChoiceIcon.buttonOnClickListener);
				   Image_Button[i].setVisibility(View.VISIBLE);
				   Image_Button[i].setEnabled(true);
				  } else {
					  
					  // Non-selectable slots show the icon in its pressed look, get no listeners,
					  // are disabled and gain the button_select_cs overlay in the matching option
					  // view.
					  if(imgData!=null){
						  Image_Button[i]
								     .setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length)));  
					  }
					   Image_Button[i]
					     .setOnTouchListener(null);
					   Image_Button[i]
					     .setOnClickListener(null);
					   Image_Button[i].setVisibility(View.VISIBLE);
					   Image_Button[i].setEnabled(false);
					   
					   
					   	Image_Option[i] = (ImageView) AppKoiGame.FrameLayoutMain[29]
								.findViewById(Option_Image_View_Id[i]);

					   	Image_Option[i]
				     			.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_select_cs));
				     
				  }
				  
			}else{
				// Empty slot: the button_select_no placeholder, disabled and without listeners.
				Image_Button[i].setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_select_no));
				Image_Button[i]
					     .setOnTouchListener(null);
					   Image_Button[i]
					     .setOnClickListener(null);
					   Image_Button[i].setEnabled(false);
					   Image_Button[i].setVisibility(View.VISIBLE);
			}
		}

	}

	/**右ページャーの表示 */
	public static void drawPagerRight() {
		// Shows the right arrow only while a later page exists, e.g. 8 characters on page 0 gives
		// 8 > 6, and 13 on page 2 gives 13 > 18, false.
		if(ApiGameData.characterDisplayFlag.size() >(pagerNumber+1)*Button_View_Id.length){
		pager_right = (ImageButton) AppKoiGame.FrameLayoutMain[29]
				.findViewById(R.id.pager_right);
		pager_right.setVisibility(View.VISIBLE);
		pager_right
				.setOnTouchListener(ViewDlStoryChoiceIcon.buttonTouchPager);
		pager_right
				.setOnClickListener(ViewDlStoryChoiceIcon.buttonClickPager);

		// Moves 0 to 2 pixels in x; CycleInterpolator maps progress to a sine, so the offset
		// swings between -2 and 2 pixels, 34900 cycles over 10,000,000 ms, about 287 ms each.
		moveArrowPager = new TranslateAnimation(0, 2, 0, 0);
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900));
		pager_right.startAnimation(moveArrowPager);
		}
	}

	/** 左ページャー表示 */
	public static void drawPagerLeft() {
		// No page check here: callers show this arrow only after moving right or when pagerNumber
		// is above 0.
		pager_left = (ImageButton) AppKoiGame.FrameLayoutMain[29]
				.findViewById(R.id.pager_left);
		pager_left.setVisibility(View.VISIBLE);
		pager_left.setOnTouchListener(ViewDlStoryChoiceIcon.buttonTouchPager);
		pager_left.setOnClickListener(ViewDlStoryChoiceIcon.buttonClickPager);

		// Mirror of the right arrow: from 2 to 0 pixels, so with the sine interpolator the offset
		// swings between 0 and 4 pixels.
		moveArrowPager = new TranslateAnimation(2, 0, 0, 0);
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900));
		pager_left.startAnimation(moveArrowPager);

	}

	/**キャラ表示チェック */
	static void charIconViewFlag() {
		// Loops over as many entries as the display-flag map holds, starting at this page's first
		// key; e.g. with 13 entries on page 1, keys "6" to "18" are checked.
		dispFlag = new int[ApiGameData.characterDisplayFlag.size()];
		for (int i = 0; i < ApiGameData.characterDisplayFlag.size(); i++) {
			int ino = pagerNumber * Button_View_Id.length + i;
			String charId = ApiGameData.characterId.get("" + ino);
			// A slot gets 1 only when its character id is in characterDisplayFlag with value "1";
			// any other case gives 0.
			if (ApiGameData.characterDisplayFlag.containsKey(charId) && ApiGameData.characterDisplayFlag.get(charId).equals("1")) {
				dispFlag[i] = 1;
			} else {
				dispFlag[i] = 0;
			}
		}

	}

}
