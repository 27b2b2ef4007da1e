/*
 * Runs a three-step player-name change screen built from inflated Android layouts: name input,
 * confirmation and a done page. init inflates layout slot 16, 17 or 18, chosen by the static
 * stepChangePlayName, and wires that slot's buttons to the listener for its step; destroy removes
 * whichever slots are present and drops the stored view references. Each click listener sets the
 * shared ApiMenuData.antiRollOpenFlag and posts its work to the game's handler. Accepted names
 * pass through the temp fields into ApiGameData and are saved with ApiPreferences.savePlayName. A
 * shared touch listener swaps a button's bitmap to a pressed image on ACTION_DOWN and restores it
 * on ACTION_UP, while ApiMenuData.initFlg keeps init from building twice and destroy from running
 * when nothing was built.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

public class ViewDlChangePlayNameEn {

	// ReturnButton
	private static ImageButton buttonReturn = null;
	// ChangePlayNameButton
	private static ImageButton buttonChangePlayName = null;
	// MenuTopButton
	private static ImageButton buttonToMenuTop = null;
	// TextView
	private static TextView textViewLastName = null;
	private static TextView textViewFirstName = null;
	// EditText
	static EditText editTextLastName = null;
	static EditText editTextFirstName = null;

	// 1. name input, 2. confirmation, 3. done
	static int stepChangePlayName = 1;
	private static final int FIRST_STEP = 1;
	private static final int SECOND_STEP = 2;
	private static final int THIRD_STEP = 3;

	// ImageButton
	private static final ImageButton[] IMAGE_BUTTON = { buttonReturn,
			buttonChangePlayName, buttonToMenuTop };
	// ImageButton Drawable ID
	private static final int[] IMAGE_BUTTON_DRAWABLE_ID = {
			R.drawable.button_back, R.drawable.button_ok,
			R.drawable.button_top };

	// OnTouchListener
	public static OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				for (int i = 0; i < IMAGE_BUTTON.length; i++) {
					int onDrawId = 0;
					switch (v.getId()) {
					case R.id.button_back:
						onDrawId = R.drawable.button_back;
						break;
					case R.id.buttonChangePlayName:
						onDrawId = R.drawable.button_ok;
						break;
					case R.id.buttonToMenuTop:
						onDrawId = R.drawable.button_top;
						break;
					default:
						break;
					}
					// On press the normal bitmap is run through ApiCreateWiget.getOnButton to get
					// the pressed look.
					if (onDrawId != 0) {
						((ImageView) v).setImageBitmap(ApiCreateWiget
								.getOnButton(ApiBitmapByte.getBitmap(onDrawId)));
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				int onDrawId = 0;
				switch (v.getId()) {
				case R.id.button_back:
					onDrawId = R.drawable.button_back;
					break;
				case R.id.buttonChangePlayName:
					onDrawId = R.drawable.button_ok;
					break;
				case R.id.buttonToMenuTop:
					onDrawId = R.drawable.button_top;
					break;
				default:
					break;
				}
				// On release the plain bitmap for the same id is put back.
				if (onDrawId != 0) {
					((ImageView) v).setImageBitmap(ApiBitmapByte
							.getBitmap(onDrawId));
				}
			}
			// Returning false leaves the touch unconsumed, so the view still delivers the tap to
			// its click listener.
			return false;
		}
	};
	/**
	 * Space-stripped names kept between the input and confirmation steps; the confirmation layout
	 * shows these and saves them rather than rereading the edit fields.
	 */
	static String temp_last_name;
	static String temp_first_name;

	// first_step OnClickListener
	public static OnClickListener firstOnClickListener = new OnClickListener() {
		public void onClick(final View v) {
			// The flag is set before posting, so a second tap is ignored until the posted work
			// runs. In this class only the name errors clear it again.
			if (!ApiMenuData.antiRollOpenFlag) {
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The runnable reads the captured view's id, so one listener serves both
						// the back and OK buttons of the input layout.
						if (v.getId() == R.id.button_back) {
							ApiTraceLog.LogD("buttonReturn");
							ApiMediaMgr.startSoundEffect(R.raw.se_02);
							// Back from input leaves ApiGameData's names unchanged and switches
							// the menu mode before the views are torn down.
							MainView.setMenuMode(14);
							destroy();
						} else if (v.getId() == R.id.buttonChangePlayName) {
							ApiTraceLog.LogD("buttonChangePlayName");

							// strip spaces from the entered names
							temp_last_name = editTextLastName.getText()
									.toString().replaceAll(" ", "");
							// Only the ASCII space is removed, so "Mary Ann" becomes "MaryAnn" (7
							// characters), and a field holding only spaces becomes empty and then
							// fails the length check below.
							temp_first_name = editTextFirstName.getText()
									.toString().replaceAll(" ", "");

							ApiTraceLog.LogD("temp_last_name = "
									+ temp_last_name);
							ApiTraceLog.LogD("temp_first_name = "
									+ temp_first_name);
							// Only define.ENGLISH takes the byte-limit branch; every other
							// LANGUAGE_TYPE uses the character-limit branch.
							boolean languageflag = false;
							if(define.LANGUAGE_TYPE == define.ENGLISH){
								languageflag = true;
							}
							if (!languageflag) {
								ApiTraceLog.LogD("Launguage:Japan");
								// Japanese: names must be 1 to 5 characters
								if ((1 > temp_last_name.length() || temp_last_name
										.length() > 5)
										|| (1 > temp_first_name.length() || temp_first_name
												.length() > 5)) {
									// In this branch a bad name only logs and clears the flag, so
									// the tap has no visible effect and the user can edit and tap
									// again.
									ApiTraceLog
											.LogD("Error:Name is Maximum 10 character.");
									ApiMenuData.antiRollOpenFlag = false;
									return;
								}
							} else {
								ApiTraceLog.LogD("Launguage:English");
								// getBytes uses the platform default charset, so the limit counts
								// encoded bytes: with UTF-8, "Anne" is 4 bytes and passes, while a
								// name of four three-byte characters is 12 bytes and fails.
								ApiTraceLog.LogD("temp_last_name.byte:"
										+ temp_last_name.getBytes().length);
								ApiTraceLog.LogD("temp_first_name.byte:"
										+ temp_first_name.getBytes().length);
								// English: names must be 1 to 10 bytes
								if (1 > temp_last_name.getBytes().length
										|| temp_last_name.getBytes().length > 10
										|| 1 > temp_first_name.getBytes().length
										|| temp_first_name.getBytes().length > 10) {
									ApiTraceLog
											.LogD("Error:Name is Maximum 10 character.");
									// The error dialog leaves antiRollOpenFlag set until OK is
									// pressed, which blocks every listener in this class while the
									// dialog is up.
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											ApiPackageMgr.getAppKoiGame());
									alertDialogBuilder
											.setMessage(define.NAME_CHARACTER_ERROR);
									alertDialogBuilder.setPositiveButton(
											define.COMMON_OK,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													ApiMenuData.antiRollOpenFlag = false;
													ApiTraceLog
															.LogD("Error:Name is Maximum 10 character.");
												}
											});
									AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
									// Non-cancelable, so the dialog closes only through OK, and
									// OK's handler is where the flag gets cleared.
									alertDialogBuilder.setCancelable(false);
									akg.alertDialog = alertDialogBuilder
											.create();
									akg.alertDialog.show();
									// Returning here skips the save, and the entered text stays in
									// the edit fields for correction.
									return;
								}
							}
							// A valid name goes straight to THIRD_STEP without the confirmation
							// step, so after destroy the next init builds the done layout.
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							stepChangePlayName = THIRD_STEP;
							// The checked names become the game's names only here, after both
							// passed the limits above.
							ApiGameData.last_name = temp_last_name;
							ApiGameData.first_name = temp_first_name;
							ApiTraceLog.LogD("ApiGameData.last_name = "
									+ ApiGameData.last_name);
							ApiTraceLog.LogD("ApiGameData.first_name = "
									+ ApiGameData.first_name);
							ApiPreferences.savePlayName();
							destroy();
						}
					}
				});
			}
		}
	};

	// second_step OnClickListener
	public static OnClickListener secondOnClickListener = new OnClickListener() {
		public void onClick(final View v) {
			if (!ApiMenuData.antiRollOpenFlag) {
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (v.getId() == R.id.button_back) {
							ApiTraceLog.LogD("buttonReturn");
							ApiMediaMgr.startSoundEffect(R.raw.se_02);
							// Setting FIRST_STEP before destroy makes the next init rebuild the
							// input layout, whose fields are prefilled from ApiGameData, not from
							// the temp names.
							stepChangePlayName = FIRST_STEP;
							destroy();
						} else if (v.getId() == R.id.buttonChangePlayName) {
							ApiTraceLog.LogD("buttonChangePlayName");
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							// Confirming copies the temp names that the input step stored; nothing
							// is rechecked here.
							ApiGameData.last_name = temp_last_name;
							ApiGameData.first_name = temp_first_name;
							ApiTraceLog.LogD("ApiGameData.last_name = "
									+ ApiGameData.last_name);
							ApiTraceLog.LogD("ApiGameData.first_name = "
									+ ApiGameData.first_name);
							ApiPreferences.savePlayName();
							// The step changes after the save, so the next init shows the done
							// layout.
							stepChangePlayName = THIRD_STEP;
							destroy();
						}
					}
				});
			}
		}
	};

	// third_step OnClickListener
	public static OnClickListener thirdOnClickListener = new OnClickListener() {
		public void onClick(final View v) {
			if (!ApiMenuData.antiRollOpenFlag) {
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					@Override
					public void run() {
						ApiTraceLog.LogD("buttonToMenuTop");
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						// Resetting to FIRST_STEP makes the next visit to this screen start at
						// name input.
						stepChangePlayName = FIRST_STEP;
						MainView.setMenuMode(0);
						ApiPackageMgr.getMainView().setNextGameMode(4);
						destroy();
					}
				});
			}
		}
	};

	/**
	 * Builds the current step's layout once per initFlg cycle; a second call while initFlg is set
	 * does nothing.
	 */
	public static void init(ApiGraphics graphics) {
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			// Runs synchronously before the posted block, so anything it sets in ApiGameData is in
			// place when the input fields are prefilled.
			ApiPreferences.loadPlayName();
			// Lookups and listener wiring happen in the posted block, so they run later on the
			// handler, not during this call.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {

					switch (stepChangePlayName) {
					case FIRST_STEP:
						// Each case calls setInflater with the same slot index it then reads from
						// FrameLayoutMain; these indexes must match the slots destroy removes.
						AppKoiGame.setInflater(16);
						buttonReturn = ((ImageButton) AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.button_back));
						buttonReturn
								.setImageBitmap(ApiBitmapByte
										.getBitmap(R.drawable.button_back));
						buttonReturn.setOnClickListener(firstOnClickListener);
						buttonReturn.setOnTouchListener(onTouchListener);

						// EditText
						editTextLastName = ((EditText) AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.editTextLastName));
						editTextFirstName = ((EditText) AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.editTextFirstName));
						// Prefilled from ApiGameData, the current names, not from the temp fields.
						editTextFirstName.setText(ApiGameData.first_name);
						editTextLastName.setText(ApiGameData.last_name);

						buttonChangePlayName = ((ImageButton) AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.buttonChangePlayName));
						buttonChangePlayName.setImageBitmap(ApiBitmapByte
								.getBitmap(R.drawable.button_ok));
						buttonChangePlayName
								.setOnClickListener(firstOnClickListener);
						buttonChangePlayName.setOnTouchListener(onTouchListener);

						break;
					case SECOND_STEP:

						AppKoiGame.setInflater(17);
						buttonReturn = ((ImageButton) AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.button_back));
						buttonReturn
								.setImageBitmap(ApiBitmapByte
										.getBitmap(R.drawable.button_back));
						buttonReturn.setOnClickListener(secondOnClickListener);
						buttonReturn.setOnTouchListener(onTouchListener);
						textViewLastName = ((TextView) AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.textViewLastName));
						// The confirmation page shows the space-stripped temp names, not what is
						// in the edit fields.
						textViewLastName.setText(temp_last_name);
						textViewFirstName = ((TextView) AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.textViewFirstName));
						textViewFirstName.setText(temp_first_name);
						buttonChangePlayName = ((ImageButton) AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.buttonChangePlayName));
						buttonChangePlayName.setImageBitmap(ApiBitmapByte
								.getBitmap(R.drawable.button_ok));
						buttonChangePlayName
								.setOnClickListener(secondOnClickListener);
						buttonChangePlayName.setOnTouchListener(onTouchListener);

						break;
					case THIRD_STEP:

						AppKoiGame.setInflater(18);
						// The done layout has only the top-menu button; the other button fields
						// stay as destroy left them.
						buttonToMenuTop = ((ImageButton) AppKoiGame.FrameLayoutMain[18]
								.findViewById(R.id.buttonToMenuTop));
						buttonToMenuTop.setImageBitmap(ApiBitmapByte
								.getBitmap(R.drawable.button_top));
						buttonToMenuTop.setOnClickListener(thirdOnClickListener);
						buttonToMenuTop.setOnTouchListener(onTouchListener);

						break;
					default:
						break;
					}
				}
			});
			// The collection is requested right after posting, before the posted block builds the
			// new views.
			System.gc();
		}
	}

	/**
	 * Nothing is drawn here; the screen consists only of the inflated Android views.
	 */
	public static void draw(ApiGraphics graphics) {

	}

	/**
	 * Cleans and removes each present slot in the order 18, 16, 17, then detaches listeners from
	 * the stored references and nulls them, and calls AppKoiGame.resetInitdata last; nothing
	 * happens unless initFlg is set.
	 */
	public static void destroy() {
		if (ApiMenuData.initFlg) {
			// The done layout is also searched for the text view ids, as the confirmation layout
			// is.
			if (AppKoiGame.FrameLayoutMain[18] != null) {
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[18]
								.findViewById(R.id.textViewLastName));
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[18]
								.findViewById(R.id.textViewFirstName));
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[18]
								.findViewById(R.id.buttonToMenuTop));
				AppKoiGame.removeInflater(18);
			}
			if (AppKoiGame.FrameLayoutMain[16] != null) {
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.button_back));
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.editTextLastName));
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.editTextFirstName));
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[16]
								.findViewById(R.id.buttonChangePlayName));
				AppKoiGame.removeInflater(16);
			}
			if (AppKoiGame.FrameLayoutMain[17] != null) {
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.textViewLastName));
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.textViewFirstName));
				AppKoiGame.cleanupView(
						AppKoiGame.FrameLayoutMain[17]
								.findViewById(R.id.buttonChangePlayName));
				AppKoiGame.removeInflater(17);
			}

			for (int i = 0; i < IMAGE_BUTTON.length; i++) {
				if (IMAGE_BUTTON[i] != null) {
					AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
					IMAGE_BUTTON[i] = null;
				}
			}
			// Listeners are detached before cleanupView so the released button keeps no link to
			// the static listeners, and the field is nulled so a later destroy skips it.
			if (buttonReturn != null) {
				buttonReturn.setOnTouchListener(null);
				buttonReturn.setOnClickListener(null);
				AppKoiGame.cleanupView(buttonReturn);
				buttonReturn = null;
			}
			if (buttonChangePlayName != null) {
				buttonChangePlayName.setOnTouchListener(null);
				buttonChangePlayName.setOnClickListener(null);
				AppKoiGame.cleanupView(buttonChangePlayName);
				buttonChangePlayName = null;
			}
			if (buttonToMenuTop != null) {
				buttonToMenuTop.setOnTouchListener(null);
				buttonToMenuTop.setOnClickListener(null);
				AppKoiGame.cleanupView(buttonToMenuTop);
				buttonToMenuTop = null;
			}
			// Text and edit views get the same detach-and-null treatment as the buttons.
			if (textViewLastName != null) {
				textViewLastName.setOnTouchListener(null);
				textViewLastName.setOnClickListener(null);
				AppKoiGame.cleanupView(textViewLastName);
				textViewLastName = null;
			}
			if (textViewFirstName != null) {
				textViewFirstName.setOnTouchListener(null);
				textViewFirstName.setOnClickListener(null);
				AppKoiGame.cleanupView(textViewFirstName);
				textViewFirstName = null;
			}
			if (editTextLastName != null) {
				editTextLastName.setOnTouchListener(null);
				editTextLastName.setOnClickListener(null);
				AppKoiGame.cleanupView(editTextLastName);
				editTextLastName = null;
			}
			if (editTextFirstName != null) {
				editTextFirstName.setOnTouchListener(null);
				editTextFirstName.setOnClickListener(null);
				AppKoiGame.cleanupView(editTextFirstName);
				editTextFirstName = null;
			}

			// Runs only after every view of this screen has been released.
			AppKoiGame.resetInitdata();
		}
	}
}
