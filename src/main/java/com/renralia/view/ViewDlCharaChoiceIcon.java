/*
 * Builds and runs a paged character-selection screen on layout slot 29, showing six character
 * buttons per page with arrows to move between pages. init is guarded by ApiMenuData.initFlg; it
 * loads the display flags for the current genre, then on the app handler computes dispFlag for
 * page 0, fills the buttons and draws the right arrow. Paging clears every widget, moves
 * pagerNumber, recomputes dispFlag and redraws. A character click records the choice in
 * ApiGameData and switches menu mode, and the return button switches to mode 29. All state is
 * static and shared, so pagerNumber, dispFlag and the widget arrays must be updated together, and
 * destroy releases the widgets and clears the double-tap guard.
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
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

public class ViewDlCharaChoiceIcon {

	// intro側の番号
	public static int chara_intro_number = 0;

	static ImageButton buttonReturn = null;
	private static ImageButton buttonChara1 = null;
	private static ImageButton buttonChara2 = null;
	private static ImageButton buttonChara3 = null;
	private static ImageButton buttonChara4 = null;
	private static ImageButton buttonChara5 = null;
	private static ImageButton buttonChara6 = null;

	private static ImageView ImageSeasonInfo = null;

	/**
	 * Zero-based page index; page p shows the characterId keys 6p through 6p+5, so page 1 covers
	 * "6" to "11".
	 */
	static int pagerNumber;
	static ImageButton pager_left = null;
	static ImageButton pager_right = null;

	private static ImageView optionImage1 = null;
	private static ImageView optionImage2 = null;
	private static ImageView optionImage3 = null;
	private static ImageView optionImage4 = null;
	private static ImageView optionImage5 = null;
	private static ImageView optionImage6 = null;

	/**
	 * Its length, 6, serves as the page size in every index calculation below.
	 */
	static final int[] Button_View_Id = {
		R.id.MenuCharaChoiceimageButton1,
		R.id.MenuCharaChoiceimageButton2,
		R.id.MenuCharaChoiceimageButton3,
		R.id.MenuCharaChoiceimageButton4,
		R.id.MenuCharaChoiceimageButton5,
		R.id.MenuCharaChoiceimageButton6
	};

	private static final int[] Option_Image_View_Id = {
		R.id.OptionImage1,
		R.id.OptionImage2,
		R.id.OptionImage3,
		R.id.OptionImage4,
		R.id.OptionImage5,
		R.id.OptionImage6
	};


	/**
	 * Slots start null; setCharactorButton stores the found views here and clearButton nulls them
	 * again, so the touch and click listeners match views against whatever the current page put
	 * in.
	 */
	static ImageButton[] Image_Button = {
		buttonChara1,
		buttonChara2,
		buttonChara3,
		buttonChara4,
		buttonChara5,
		buttonChara6
	};

	private static ImageView[] Image_Option = {
		optionImage1,
		optionImage2,
		optionImage3,
		optionImage4,
		optionImage5,
		optionImage6
	};

	/**
	 * Shared by both arrows and replaced whenever either arrow is drawn, so clearButton cancels
	 * the most recently created animation and clears each arrow's own animation separately.
	 */
	private static TranslateAnimation moveArrowPager = null;

	/**
	 * One entry per characterDisplayFlag entry, holding 1 when the character at that offset from
	 * the current page start is flagged "1" and 0 otherwise; it is rebuilt by charIconViewFlag on
	 * every page change.
	 */
	private static int[] dispFlag;

	/**
	 * Indexed by genre_id - 1 in init, so genre_id must be 1 to 4 for the season image lookup.
	 */
	private final static int[] SEASON_TYPE = {
		R.drawable.bar_select_s1,
		R.drawable.bar_select_s2,
		R.drawable.bar_select_s3,
		R.drawable.bar_select_s4
	};


	// 初期化(loop外で設定変数のセット)
	public static void init(ApiGraphics aGra)
	{

		// Repeated init calls, for example from a draw loop, return here so the screen is built
		// only once per initFlg cycle.
		if(ApiMenuData.initFlg == true)
		{
			return;
		}
		ApiMenuData.initFlg = true;

		//BGM停止
		ApiMediaMgr.stopSoundBgm();
		ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
		ApiGameData.charaChoiceTutoFlag = ApiPreferences.loadCharaChoiceTutoFlg();

		// Widget creation is posted to the app handler, so it runs after init returns, on the
		// handler's thread.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					pagerNumber = 0;
					ApiTraceLog.LogD("Create Start");

					// アイコン表示チェックフラグ設定
					charIconViewFlag();

					// Slot 29 of FrameLayoutMain must be inflated before any findViewById below,
					// and the later methods all look up views in that same slot.
					AppKoiGame.setInflater(29);

					ApiTraceLog.LogD("Create Start BUTTON");
					buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[29].findViewById(R.id.MenuCharaChoiceReturn);
					buttonReturn.setOnTouchListener(buttonOnTouchListener);
					buttonReturn.setOnClickListener(buttonOnClickListener);

					// シーズン情報画像を取得
					ImageSeasonInfo = (ImageView)AppKoiGame.FrameLayoutMain[29].findViewById(R.id.MenuCharaChoiceSeasonInfo);

					ApiTraceLog.LogD("genre_id" + ApiGameData.genre_id);
					// ジャンル名表示
					ImageSeasonInfo.setImageBitmap( ApiBitmapByte.getBitmap(SEASON_TYPE[ApiGameData.genre_id-1]) );

					// キャラクタボタンを設定
					setCharactorButton(Button_View_Id.length, pagerNumber);

					// ページャーボタン設定
					drawPagerRight();

					ViewDlIndicator.removeIndicator();

					System.gc();
				}
			});
	}

	/** 描画 */
	public static void draw(ApiGraphics aGra)
	{

	}

	/** 破棄 */
	public static void destroy()
	{
		// clearButton releases the character buttons, option images, arrows and season image; the
		// return button is released separately right after.
		clearButton();
		if(buttonReturn != null)
		{
			// 戻るボタン情報設定
			buttonReturn.setOnTouchListener(null);
			buttonReturn.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonReturn);
			buttonReturn = null;
		}

		// Clearing the guard here lets the next screen accept clicks again after a click handler
		// has set it.
		ApiMenuData.antiRollOpenFlag = false;
		AppKoiGame.removeInflater(29);

		AppKoiGame.resetInitdata();
		System.gc();

	}

	// ボタンタッチ

	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent action)
		{
			// Only DOWN and UP change the image, so a pressed button shows the highlighted bitmap
			// until the finger lifts.
			if(action.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(v == buttonReturn)
				{
					((ImageView) v).setImageBitmap( ApiCreateWiget.getOnButton( ApiBitmapByte.getBitmap(R.drawable.button_back) ) );
				}

				for(int i = 0; i < Image_Button.length; i++ )
				{
					if(v == Image_Button[i])
					{
						// The pressed look is built from the button's current bitmap, so it only
						// works while the slot holds a BitmapDrawable.
						if(Image_Button[i].getDrawable() != null)
						{
							BitmapDrawable bd = (BitmapDrawable) ((ImageButton) v).getDrawable();
							Bitmap bmp = bd.getBitmap();
							((ImageButton) v).setImageBitmap( ApiCreateWiget.getOnButton(bmp) );
						}
					}
				}
			}
			else if(action.getAction() == MotionEvent.ACTION_UP)
			{
				// Lifting on a character button redraws the whole page with setCharactorButton,
				// which restores the normal icon that the DOWN branch replaced.
				if(v == buttonReturn)
				{
					((ImageView) v).setImageBitmap( ApiBitmapByte.getBitmap(R.drawable.button_back) );
				}
				else
				{
					// キャラクタボタンを再設定
					setCharactorButton(Button_View_Id.length, pagerNumber);
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still fires after
			// the touch.
			return false;
		}
	};

	// ボタンクリック

	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			// The guard is set inside the posted runnable and cleared only by destroy, so clicks
			// that arrive after the runnable has run are ignored until the screen is torn down.
			if(ApiMenuData.antiRollOpenFlag == false)
			{
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// 2度押し防止
							ApiMenuData.antiRollOpenFlag = true;

							ViewDlIndicator.setIndicator();

							// Every branch ends in destroy, which removes layout 29 and resets
							// init data after the new menu mode has been set.
							if(v == buttonReturn && buttonReturn != null)
							{
								ApiMediaMgr.startSoundEffect(R.raw.se_02);

								MainView.setMenuMode(29);

								v.setEnabled(false);
								buttonReturn.setOnClickListener(null);
								ViewDlCharaChoiceIcon.destroy();
							}
							else
							{
								for(int i = 0; i < Image_Button.length; i++ )
								{
									if(v == Image_Button[i])
									{
										// Genre 4 stores the character's number (page offset plus
										// slot plus one) and opens mode 39 without a sound effect.
										if(ApiGameData.genre_id == ApiGameData.GENRE_ID_SUBSTORY)
										{
											ApiGameData.charactor_id = pagerNumber * Button_View_Id.length + i + 1;
											MainView.setMenuMode(39);
											ViewDlCharaChoiceIcon.destroy();
										}
										else
										{
											ApiMediaMgr.startSoundEffect(R.raw.se_01);

											MainView.setMenuMode(33);
											ApiTraceLog.LogD("gstoryset");
											// The characterId key is the absolute slot: on page 1,
											// slot 2 gives key "8"; its value is both the story
											// type and the key into characterSortNumber.
											ApiGameData.gstory_type_id = Integer.parseInt( ApiGameData.characterId.get(pagerNumber * Button_View_Id.length + i + "") );
											ApiGameData.sort_number = Integer.parseInt( ApiGameData.characterSortNumber.get(ApiGameData.characterId.get(pagerNumber * Button_View_Id.length + i + "")) );
											ApiTraceLog.LogD( ApiGameData.characterId.get(pagerNumber * Button_View_Id.length + i + ""));
											setCharaIntroNumber(Integer.parseInt(ApiGameData.characterId.get(pagerNumber * Button_View_Id.length + i + "")));

											v.setEnabled(false);
											ViewDlCharaChoiceIcon.destroy();
										}
									}
								}
							}

						} // run()
					});
			}
		}
	};

	/**
	 * ページャーボタンタッチ
	 */

	public static View.OnTouchListener buttonTouchPager = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent action)
		{
			if(action.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(v == pager_right)
				{
					((ImageView) v).setImageBitmap( ApiCreateWiget.getOnButton( ApiBitmapByte.getBitmap(R.drawable.button_right) ) );
				}
				else if(v == pager_left)
				{
					((ImageView) v).setImageBitmap( ApiCreateWiget.getOnButton( ApiBitmapByte.getBitmap(R.drawable.button_left) ) );
				}
			}
			else if(action.getAction() == MotionEvent.ACTION_UP)
			{
				if(v == pager_right)
				{
					((ImageView) v).setImageBitmap( ApiBitmapByte.getBitmap(R.drawable.button_right) );
				}
				else if(v == pager_left)
				{
					((ImageView) v).setImageBitmap( ApiBitmapByte.getBitmap(R.drawable.button_left) );
				}
			}

			return false;
		}
	};


	/***
	 * ページャーボタン処理
	 */

	public static View.OnClickListener buttonClickPager = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
				{
					public void run()
					{

						if(v == pager_right)
						{
							// ボタンクリア
							clearButton();
							// clearButton removes both arrows; the left one is drawn again and
							// the right one while a later page exists.
							pagerNumber = pagerNumber + 1;
							// アイコン表示チェックフラグ設定
							charIconViewFlag();

							// 左ページャー表示
							drawPagerLeft();
							// キャラクタボタンを設定
							setCharactorButton(Button_View_Id.length, pagerNumber);
							// After clearButton removed the right arrow, it is redrawn only while
							// characterDisplayFlag holds more than (pagerNumber + 1) * 6 entries.
							drawPagerRight();
						}
						else if(v == pager_left)
						{
							// ボタンクリア
							clearButton();
							// After moving left, the right arrow is redrawn by drawPagerRight's
							// size check, and the left one while an earlier page exists.
							pagerNumber = pagerNumber - 1;
							// アイコン表示チェックフラグ設定
							charIconViewFlag();

							// キャラクタボタンを設定
							setCharactorButton(Button_View_Id.length, pagerNumber);
							// 右ページャー表示
							drawPagerRight();
							// On page 0 there is no earlier page, so the left arrow stays removed.
							if(pagerNumber > 0)
							{
								drawPagerLeft();
							}
						}
					}
				});
		}
	};

	/**
	 * ボタンクリア<br>
	 * キャラクタセレクトボタンクリア
	 */

	public static void clearButton()
	{
		// Each slot is disabled, emptied and detached before being nulled, so taps cannot reach a
		// button between pages.
		for(int i = 0; i < Image_Button.length; i++ )
		{
			if(Image_Button[i] != null)
			{
				Image_Button[i].setEnabled(false);
				Image_Button[i].setImageBitmap(null);
				Image_Button[i].setOnTouchListener(null);
				Image_Button[i].setOnClickListener(null);
				// cleanupView is given the view found again in layout 29 by its id, not the array
				// entry.
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[29].findViewById(Button_View_Id[i]));
				Image_Button[i] = null;
			}
		}
		for(int i = 0; i < Image_Option.length; i++ )
		{
			if(Image_Option[i] != null)
			{
				Image_Option[i].setImageBitmap(null);
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[29].findViewById(Option_Image_View_Id[i]));
				Image_Option[i] = null;
			}
		}

		// moveArrowPager is not null here because an arrow is only stored by drawPagerLeft or
		// drawPagerRight, and both create the animation.
		if(pager_left != null)
		{
			moveArrowPager.cancel();
			pager_left.clearAnimation();
			pager_left.setVisibility(View.INVISIBLE);
			AppKoiGame.cleanupView(pager_left);
			pager_left = null;
		}

		if(pager_right != null)
		{
			moveArrowPager.cancel();
			pager_right.clearAnimation();
			pager_right.setVisibility(View.INVISIBLE);
			AppKoiGame.cleanupView(pager_right);
			pager_right = null;
		}

		// The season image is released on every page change as well, not only in destroy.
		if(ImageSeasonInfo != null)
		{
			AppKoiGame.cleanupView(ImageSeasonInfo);
			ImageSeasonInfo = null;
		}
	}

	/**
	 * intro側の選択キャラクターの番号を取得する
	 * @return int キャラクター番号（intro側）
	 */
	public static int getCharaIntroNumber()
	{
		return chara_intro_number;
	}

	/**
	 * キャラクターの遷移先（intro側）を設定する
	 * @param number
	 */
	public static void setCharaIntroNumber(int number)
	{
		chara_intro_number = number;
	}

	/**
	 * キャラクターボタンの設定。絵が必要な場合は、表示するキャラクタに対して絵を表示させる。
	 * @param charanumber 1ページ換算でのボタン数
	 * @param pager ページ番号
	 */

	public static void setCharactorButton(int charanumber, int pager)
	{
		byte[] cImg = null;
		String fileName;

		for(int i = 0; i < charanumber; i++ )
		{
			// Absolute index of this slot: page 2, slot 3 gives iconNo 15, the key looked up in
			// characterId.
			int iconNo = Button_View_Id.length * pager + i;
			ApiTraceLog.LogD(iconNo + " =  cm " + charanumber + " df " + dispFlag.length);
			Image_Button[i] = (ImageButton) AppKoiGame.FrameLayoutMain[29].findViewById(Button_View_Id[i]);

			String charaId;
			// i is compared with the total number of flag entries, not with the number left on
			// this page; with 4 entries, slots 4 and 5 take the placeholder branch on every page.
			if(i < dispFlag.length)
			{
				charaId = ApiGameData.characterId.get("" + iconNo);

				if(charaId == null)
				{
					// A missing id on a later page leaves the slot as clearButton left it:
					// disabled, with no image and no listeners.
					if(pager == 0)
					{
						// 暗いボタンをセット
						Image_Button[i].setImageBitmap( ApiBitmapByte.getBitmap(R.drawable.button_select_gstory_12));
						Image_Button[i].setOnTouchListener(null);
						Image_Button[i].setOnClickListener(null);
						Image_Button[i].setEnabled(false);
						Image_Button[i].setVisibility(View.VISIBLE);
					}
				}
				else
				{
					ApiTraceLog.LogD(charaId + " = paid :" + charaId);
					ApiTraceLog.LogD(charaId + " = paid :" + ApiPreferences.loadStoryBuyData(Integer.parseInt(charaId), 1));

					// アイコン画像データの読み込み
					fileName = ApiGameData.characterIconImage.get(charaId);
					ApiTraceLog.LogD("fileName =" + fileName);
					cImg = null;
					try
					{
						// A failed file load is treated like a missing image: the slot is still
						// set up, only without a picture.
						cImg = ApiBitmapByte.loadFileData(fileName);
					}
					catch(Exception e)
					{
						// キャラクタイメージデータ初期化
						cImg = null;
					}

					// Flag 1 means the character is selectable, so it gets the listeners and is
					// enabled; any other value hides the slot.
					if(dispFlag[i] == 1)
					{

						// ボタンにキャラクターの絵をセット
						// データがある場合のみ表示。
						if(cImg != null)
						{
							try
							{
								Image_Button[i].setImageBitmap( ApiBitmapByte.getBitmapFromByte(cImg, 0, cImg.length) );
							}
							catch(Exception e)
							{
								StackTraceElement[] st = e.getStackTrace();
								for(StackTraceElement el:st)
								{
									ApiTraceLog.LogE("StackTrace = " + el.toString());
								}

								// A decode failure aborts the whole page, so slots after i keep
								// their cleared state, and an error dialog with code 4000 replaces
								// the screen.
								ViewDlIndicator.removeIndicator();
								ApiErrorDialog.CreateDialog(4000);
								System.gc();
								return;
							}
						}

						Image_Button[i].setOnTouchListener(buttonOnTouchListener);
						Image_Button[i].setOnClickListener(buttonOnClickListener);
						Image_Button[i].setVisibility(View.VISIBLE);
						Image_Button[i].setEnabled(true);
					}
					else
					{
						try
						{
							// データがある場合のみ表示。
							if(cImg != null)
							{
								Image_Button[i].setImageBitmap( ApiCreateWiget.getOnButton( ApiBitmapByte.getBitmapFromByte(cImg, 0, cImg.length) ) );
							}
							Image_Button[i].setOnTouchListener(null);
							Image_Button[i].setOnClickListener(null);
							Image_Button[i].setEnabled(false);
							Image_Button[i].setVisibility(View.INVISIBLE);

							// For hidden characters only the overlay view is looked up and stored;
							// this method sets no image on it, and clearButton later releases it.
							Image_Option[i] = (ImageView) AppKoiGame.FrameLayoutMain[29].findViewById(Option_Image_View_Id[i]);
						}
						catch(Exception e)
						{
							Image_Button[i].setImageBitmap( ApiBitmapByte.getBitmap(R.drawable.button_select_gstory_12));
							Image_Button[i].setOnTouchListener(null);
							Image_Button[i].setOnClickListener(null);
							Image_Button[i].setEnabled(false);
							Image_Button[i].setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			else
			{

				// Slots past the flag count show the dark placeholder, kept visible except in the
				// substory genre, where it is hidden.
				Image_Button[i].setImageBitmap( ApiBitmapByte.getBitmap(R.drawable.button_select_gstory_12) );
				Image_Button[i].setOnTouchListener(null);
				Image_Button[i].setOnClickListener(null);
				Image_Button[i].setEnabled(false);

				if(ApiGameData.genre_id == ApiGameData.GENRE_ID_SUBSTORY)
				{
					Image_Button[i].setVisibility(View.INVISIBLE);
				}
				else
				{
					Image_Button[i].setVisibility(View.VISIBLE);
				}
			}
		}


	}

	/**
	 * ページャーボタン表示(右)
	 */

	public static void drawPagerRight()
	{
		// ページャ
		if(ApiGameData.characterDisplayFlag.size() > (pagerNumber + 1) * Button_View_Id.length)
		{
			// This runs only while a later page exists: more entries than the pages up to this
			// one hold. On page 0 that means more than 6. clearButton took the arrow's image.
			pager_right = (ImageButton) AppKoiGame.FrameLayoutMain[29].findViewById(R.id.pager_right);
			pager_right.setImageBitmap( ApiBitmapByte.getBitmap(R.drawable.button_right) );
			pager_right.setVisibility(View.VISIBLE);

			// イベントセット
			pager_right.setOnTouchListener(buttonTouchPager);
			pager_right.setOnClickListener(buttonClickPager);

			// アニメーション
			moveArrowPager = new TranslateAnimation(0.0f, 2.0f, 0.0f, 0.0f);
			// The arrow slides 2 pixels horizontally. The duration of 10,000,000 ms divided by
			// 34,900 cycles gives one sine swing about every 287 ms, between -2 and +2 pixels, and
			// in effect it repeats for the whole screen's lifetime.
			moveArrowPager.setDuration(10000 * 1000);
			moveArrowPager.setInterpolator(new CycleInterpolator(34.9f * 1000));
			pager_right.startAnimation(moveArrowPager);
		}
	}

	/**
	 * ページャーボタン表示(左)
	 */
	public static void drawPagerLeft()
	{
		// ページャ
		pager_left = (ImageButton) AppKoiGame.FrameLayoutMain[29].findViewById(R.id.pager_left);
		pager_left.setImageBitmap( ApiBitmapByte.getBitmap(R.drawable.button_left) );
		pager_left.setVisibility(View.VISIBLE);

		// イベントセット
		pager_left.setOnTouchListener(buttonTouchPager);
		pager_left.setOnClickListener(buttonClickPager);

		// アニメーション
		moveArrowPager = new TranslateAnimation(2.0f, 0.0f, 0.0f, 0.0f);
		moveArrowPager.setDuration(10000 * 1000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34.9f * 1000));
		pager_left.startAnimation(moveArrowPager);
	}

	/**
	 * キャラアイコンビューフラグ
	 */

	static void charIconViewFlag()
	{
		int charSetType = 0;
		String charId;
		int ino;

		// Sized to the total number of display flags rather than to a page, which is what
		// setCharactorButton's bound check compares against.
		dispFlag = new int[ApiGameData.characterDisplayFlag.size()];

		ApiTraceLog.LogD("charSetType" + " " + charSetType);

		for(int i = 0; i < ApiGameData.characterDisplayFlag.size(); i++)
		{
			ino = pagerNumber * Button_View_Id.length + i;

			charId = ApiGameData.characterId.get("" + ino);

			// A character counts as shown only when its id is a key in characterDisplayFlag with
			// the string value "1"; on page 1, i = 0 reads characterId key "6".
			if( ApiGameData.characterDisplayFlag.containsKey(charId) == true && ApiGameData.characterDisplayFlag.get(charId).equals("1") == true)
			{
				dispFlag[i] = 1;
			}
			else
			{
				dispFlag[i] = 0;
			}
		}
	}

}
