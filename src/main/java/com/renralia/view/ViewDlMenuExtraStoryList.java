/*
 * Shows a paged grid of story icon buttons, eight per page, plus a back button, all held in static
 * fields. It sends the player either to a chosen story or back to the previous menu. init counts
 * the entries, then posts a task to the app handler that inflates layout 24, binds the views and
 * fills page zero through setExtraStoryButton. An arrow click calls clearButton, moves pagerNumber
 * and refills the page. A story or back click sets the next menu mode and then calls destroy,
 * which frees the views and clears double_flag so init can run again.
 */
package com.renralia.view;

import android.graphics.Bitmap;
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

public class ViewDlMenuExtraStoryList {

	public static int charaIntroNumber;

	/**
	 * Zero-based page index; page p shows entries p * 8 through p * 8 + 7.
	 */
	static int pagerNumber;
	public static int pager_number;
	/**
	 * Number of character entries, taken once in init from the size of characterId; it limits
	 * which slots are filled and which page is last.
	 */
	private static int viewCount;

	//矢印ボタン
	private static TranslateAnimation moveArrowPager = null;

	/**
	 * An arrow field is null while that arrow is hidden, and the listeners compare views against
	 * these fields, so a null arrow matches no view.
	 */
	static ImageButton pager_left = null;

	static ImageButton pager_right = null;

	//選択していないボタン
	private static final int STORY_IMG_FILE_NAME_OFF = R.drawable.button_select_s4_cs;

	private static Bitmap onBmpTemp;

	private static ImageButton buttonReturn = null;

	private static ImageButton buttonStory1 = null;
	private static ImageButton buttonStory2 = null;
	private static ImageButton buttonStory3 = null;
	private static ImageButton buttonStory4 = null;
	private static ImageButton buttonStory5 = null;
	private static ImageButton buttonStory6 = null;
	private static ImageButton buttonStory7 = null;
	private static ImageButton buttonStory8 = null;

	private static ImageView optionStory1 = null;
	private static ImageView optionStory2 = null;
	private static ImageView optionStory3 = null;
	private static ImageView optionStory4 = null;
	private static ImageView optionStory5 = null;
	private static ImageView optionStory6 = null;
	private static ImageView optionStory7 = null;
	private static ImageView optionStory8 = null;

	/**
	 * Slot 0 is the back button and slots 1 to 8 are the story buttons. The array starts out
	 * holding nulls, and its entries are only set by the task init posts, so nothing may use it
	 * before that task has run.
	 */
	final static ImageButton[] IMAGE_BUTTON = {buttonReturn, buttonStory1, buttonStory2, buttonStory3, buttonStory4, buttonStory5, buttonStory6, buttonStory7, buttonStory8};

	/**
	 * Parallel to IMAGE_BUTTON, so index i names the view for slot i; the story click listener
	 * relies on this to turn a view id back into a slot.
	 */
	final static int[] BUTTON_VIEW_ID = {R.id.button_back, R.id.button_story1, R.id.button_story2, R.id.button_story3, R.id.button_story4, R.id.button_story5, R.id.button_story6, R.id.button_story7, R.id.button_story8};

	/**
	 * Paid-marker overlays; overlay j sits over story button j + 1, one index behind IMAGE_BUTTON.
	 */
	private final static ImageView[] IMAGE_OPTION = {optionStory1, optionStory2, optionStory3, optionStory4, optionStory5, optionStory6, optionStory7, optionStory8};

	private final static int[] OPTION_VIEW_ID = {R.id.OptionImage1, R.id.OptionImage2, R.id.OptionImage3, R.id.OptionImage4, R.id.OptionImage5, R.id.OptionImage6, R.id.OptionImage7, R.id.OptionImage8};

	private final static int[] BUTTON_DRAWABLE_ID = {
		R.drawable.button_back
	};

	public static boolean double_flag = false;

	private static Bitmap[] bmpList = new Bitmap[IMAGE_BUTTON.length - 1];

	/**
	 * Eight, the story slots after the back button; every page and index calculation uses it as
	 * the page size.
	 */
	private static int storyCountPerPage = IMAGE_BUTTON.length - 1;

	public ApiGraphics gra;

	/**
	 * The body runs only when initFlg and double_flag are both clear, and double_flag is cleared
	 * again only by destroy. The view lookups are posted to the handler and so run later, after
	 * the count, the indicator removal and the gc call below.
	 */
	public static void init(ApiGraphics gra) {

		//初期化フラグがtrueなら読み込みをしない
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;

			if (!double_flag) {
				double_flag = true;

				ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));

				viewCount = ApiGameData.characterId.size();

				pagerNumber = 0;

				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					@Override
					public void run() {

						AppKoiGame.setInflater(24);
						// Index 0 is included here so the back button gets listeners too, unlike
						// clearButton, which starts at 1.
						for (int i = 0; i < IMAGE_BUTTON.length; i++) {
							IMAGE_BUTTON[i] = (ImageButton)AppKoiGame.FrameLayoutMain[24].findViewById(BUTTON_VIEW_ID[i]);
							IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
							IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
						}
						for (int i = 0; i < IMAGE_OPTION.length; i++) {
							IMAGE_OPTION[i] = (ImageView)AppKoiGame.FrameLayoutMain[24].findViewById(OPTION_VIEW_ID[i]);
						}
						setExtraStoryButton();
					}
				});
				ViewDlIndicator.removeIndicator();
				System.gc();
			}
		}
	}

	public static void draw(ApiGraphics gra) {

	}

	/**
	 * antiRollOpenFlag is cleared even when initFlg is not set, which lets clicks through again;
	 * the rest runs only after init. References are nulled after cleanup, so the null checks skip
	 * them if destroy is called a second time.
	 */
	public static void destroy() {

		ApiMenuData.antiRollOpenFlag = false;
		if (ApiMenuData.initFlg) {
			double_flag = false;
			onBmpTemp = null;

			if (pager_left != null) {
				// Both arrows share a single animation object, so cancel stops whichever arrow
				// started it last, and clearAnimation detaches it from this view.
				moveArrowPager.cancel();
				pager_left.clearAnimation();

				AppKoiGame.cleanupView(pager_left);
				pager_left = null;
			}

			if (pager_right != null) {
				moveArrowPager.cancel();
				pager_right.clearAnimation();

				AppKoiGame.cleanupView(pager_right);
				pager_right = null;
			}

			if (moveArrowPager != null) {
				moveArrowPager = null;
			}

			for (int i = 0; i < IMAGE_BUTTON.length; i++) {
				if (IMAGE_BUTTON[i] != null) {
					AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
					IMAGE_BUTTON[i] = null;
				}
			}

			for (int i = 0; i < IMAGE_OPTION.length; i++) {
				if (IMAGE_OPTION[i] != null) {
					AppKoiGame.cleanupView(IMAGE_OPTION[i]);
					IMAGE_OPTION[i] = null;
				}
			}

			// The layout is removed only after every view found in it has been cleaned up.
			AppKoiGame.removeInflater(24);
			AppKoiGame.resetInitdata();

			System.gc();
		}
	}

	public static void drawPagerRight() {
		pager_right = (ImageButton)AppKoiGame.FrameLayoutMain[24].findViewById(R.id.pager_extra_right);
		pager_right.setVisibility(View.VISIBLE);

		pager_right.setOnTouchListener(buttonTouchPager);
		pager_right.setOnClickListener(buttonClickPager);

		// Moves the arrow sideways between 0 and 2 pixels. 34900 cycles over 10,000,000 ms make
		// each wobble last about 286 ms, kept up for almost three hours. This overwrites the
		// animation shared with the left arrow.
		moveArrowPager = new TranslateAnimation(0.0f, 2.0f, 0.0f, 0.0f);
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900.0f));
		pager_right.startAnimation(moveArrowPager);

	}

	public static void drawPagerLeft() {
		pager_left = (ImageButton)AppKoiGame.FrameLayoutMain[24].findViewById(R.id.pager_extra_left);

		pager_left.setVisibility(View.VISIBLE);

		pager_left.setOnTouchListener(buttonTouchPager);
		pager_left.setOnClickListener(buttonClickPager);

		// Mirror of the right arrow, running from 2 back to 0.
		moveArrowPager = new TranslateAnimation(2.0f, 0.0f, 0.0f, 0.0f);
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900.0f));
		pager_left.startAnimation(moveArrowPager);
	}

	/**
	 * Prepares a page change. Story buttons from index 1 and the overlays are cleaned up but keep
	 * their references, because setExtraStoryButton writes into the same views next. The arrows
	 * are hidden and nulled so the refill can decide again which ones to show.
	 */
	public static void clearButton() {

		for (int i = 1; i < IMAGE_BUTTON.length; i++) {
			if (IMAGE_BUTTON[i] != null) {
				AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
			}
		}

		for (int i = 0; i < IMAGE_OPTION.length; i++) {
			if (IMAGE_OPTION[i] != null) {
				AppKoiGame.cleanupView(IMAGE_OPTION[i]);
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

	/**
	 * Slot j shows entry pagerNumber * 8 + j; for example, page 1 slot 2 shows entry 10, looked up
	 * by the string key "10". Slots past viewCount are left as they are. An entry with flag "1"
	 * and loadable icon data becomes a live button; any other flag, or missing icon data, gives
	 * the disabled off image.
	 */
	public static void setExtraStoryButton() {

		for (int j = 0; j < storyCountPerPage; j++) {
			int i = pagerNumber * storyCountPerPage + j;
			Bitmap bmp = null;
			String fname = null;
			String charaId = null;

			if (i < viewCount) {

				charaId = ApiGameData.characterId.get("" + i);
				String dispFlag = ApiGameData.characterDisplayFlag.get(charaId);

				if (dispFlag.equals("1")) {

					ApiTraceLog.LogD("image icon DisplayFlg ON" + fname);

					fname = ApiGameData.characterIconImage.get(charaId);
					ApiTraceLog.LogD("image icon DisplayFlg ON" + fname);

					byte[] imgData = null;
					try {
						imgData = ApiBitmapByte.loadFileData(fname);
					} catch (Exception except) {
						StackTraceElement[] stacktrace = except.getStackTrace();
						for (StackTraceElement ste : stacktrace) {
							ApiTraceLog.LogE("StackTrace = " + ste.toString());
						}
						ViewDlIndicator.removeIndicator();

						ApiErrorDialog.CreateDialog(4000);
						System.gc();
						// A failed load ends the whole fill here, so the later slots and the arrow
						// checks for this call are skipped.
						return;
					}

					//byte->bitmap
					if (imgData != null) {
						try {
							bmp = ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length);

							// j + 1 skips the back button in slot 0.
							IMAGE_BUTTON[j + 1].setImageBitmap(bmp);
							IMAGE_BUTTON[j + 1].setClickable(true);
							IMAGE_BUTTON[j + 1].setEnabled(true);
							// clearButton took the listeners on a page change
							IMAGE_BUTTON[j + 1].setOnClickListener(buttonOnClickListener);
							IMAGE_BUTTON[j + 1].setOnTouchListener(buttonOnTouchListener);

						} catch (Exception except) {
							StackTraceElement[] stacktrace = except.getStackTrace();
							for (StackTraceElement ste : stacktrace) {
								ApiTraceLog.LogE("StackTrace = " + ste.toString());
							}
							ViewDlIndicator.removeIndicator();

							ApiErrorDialog.CreateDialog(4000);
							System.gc();
						}

						// Purchase records are keyed by entry index plus 101, so entry 0 checks
						// 101 and entry 10 checks 111.
						if ((ApiPreferences.loadStoryBuyData(i + 101, 1) == true) &&
							(imgData != null)) {
							IMAGE_OPTION[j].setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_select_s4_paid));

						}

					}
					else {
						ApiTraceLog.LogD("image icon DisplayFlg OFF" + fname);
						IMAGE_BUTTON[j + 1].setImageBitmap(ApiBitmapByte.getBitmap(STORY_IMG_FILE_NAME_OFF));
						IMAGE_BUTTON[j + 1].setClickable(false);
						IMAGE_BUTTON[j + 1].setOnTouchListener(null);
						IMAGE_BUTTON[j + 1].setOnClickListener(null);
						IMAGE_BUTTON[j + 1].setEnabled(false);
					}

					IMAGE_BUTTON[j + 1].setVisibility(View.VISIBLE);
				}
				else {
					ApiTraceLog.LogD("image icon 未配信 ");
					IMAGE_BUTTON[j + 1].setImageBitmap(ApiBitmapByte.getBitmap(STORY_IMG_FILE_NAME_OFF));
					IMAGE_BUTTON[j + 1].setVisibility(View.VISIBLE);
					IMAGE_BUTTON[j + 1].setClickable(false);
					IMAGE_BUTTON[j + 1].setOnTouchListener(null);
					IMAGE_BUTTON[j + 1].setOnClickListener(null);
					IMAGE_BUTTON[j + 1].setEnabled(false);
				}
			}

			// These arrow checks sit inside the slot loop, so they run once per slot, and each
			// call finds the view again and starts a new animation.
			if (pagerNumber > 0) {

				drawPagerLeft();
			}

			// Integer division gives the last page index: with 20 entries, (20 - 1) / 8 = 2, so
			// the right arrow shows on pages 0 and 1; with 8 entries, 7 / 8 = 0, so it never
			// shows.
			if (pagerNumber < (viewCount - 1) / storyCountPerPage) {
				drawPagerRight();
			}
		}

	}

	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {

			// Only the back button gets a pressed image. Returning false leaves the event to the
			// view, so the click listener still fires.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == IMAGE_BUTTON[0]) {
					((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[0])));
				}

			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				if (v == IMAGE_BUTTON[0]) {
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[0]));
				}

			}
			return false;
		}

	};

	public static View.OnTouchListener buttonTouchPager = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {

			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == pager_right) {
					((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_right)));

				} else if (v == pager_left) {
					((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_left)));

				}

			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				if (v == pager_right) {
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_right));

				} else if (v == pager_left) {
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_left));

				}

			}
			return false;
		}
	};

	/**
	 * The page change runs in a posted task. v is compared with the arrow fields when that task
	 * runs, before clearButton nulls them.
	 */
	public static View.OnClickListener buttonClickPager = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {

					if (v == pager_right) {

						clearButton();
						pagerNumber += 1;
						setExtraStoryButton();
						// After moving right the page number is at least 1, so a left arrow is
						// always needed.
						drawPagerLeft();

					} else if (v == pager_left) {
						clearButton();
						pagerNumber -= 1;
						setExtraStoryButton();
						// Moving left means a later page exists, so the right arrow is always
						// needed.
						drawPagerRight();
					}
				}
			});
		}
	};

	private static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// The flag blocks further taps until the posted task finishes; destroy clears it after
			// a successful choice, and the missing-id return below clears it too.
			if (!ApiMenuData.antiRollOpenFlag) {
				ApiMenuData.antiRollOpenFlag = true;
				final View view_ = view;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					@Override
					public void run() {

						if (view_ == IMAGE_BUTTON[0]) {
							ApiMediaMgr.startSoundEffect(R.raw.se_02);

							ApiGameData.charactor_id = 0;
							MainView.setMenuMode(43);
							ApiTraceLog.LogD("CHARA_CHOICE_ICON 戻る");
							ViewDlIndicator.setIndicator();
							ViewDlMenuExtraStoryList.destroy();
							return;

						}

						for (int i = 1; i < IMAGE_BUTTON.length; i++) {
							if (BUTTON_VIEW_ID[i] == view_.getId()) {

								ApiMediaMgr.startSoundEffect(R.raw.se_01);

								// Must match the index used in setExtraStoryButton. For example,
								// page 1 with the third story button (i = 3) looks up key "10".
								String charaId = ApiGameData.characterId.get("" + ((i - 1) + pagerNumber * storyCountPerPage));
								// A key with no entry releases the tap guard and keeps this screen
								// open.
								if (charaId == null || charaId.length() == 0) {
									ApiMenuData.antiRollOpenFlag = false;
									return;
								}

								// The id and its sort number are parsed as decimal integers; a
								// non-numeric value throws NumberFormatException inside the posted
								// task.
								ApiGameData.gstory_type_id = Integer.parseInt(charaId);
								ApiGameData.sort_number = Integer.parseInt(ApiGameData.characterSortNumber.get(charaId));
								ApiGameData.mainStoryOrAnother = 1;
								ApiTraceLog.LogD("gstory_type_id" + ApiGameData.gstory_type_id);

								MainView.setMenuMode(42);
								ViewDlIndicator.setIndicator();
								// destroy runs last, so the new menu mode is already set when the
								// views are freed and the tap guard is cleared.
								ViewDlMenuExtraStoryList.destroy();
								return;
							}
						}

					}
				});
			}
		}
	};
}
