/*
 * Runs a three-step player-name change screen with static state only. Each step is an inflated
 * layout slot: 16 to edit, 17 to confirm, 18 to show the result. init, guarded by
 * ApiMenuData.initFlg, loads the saved name and then posts work to the activity's handler. That
 * work inflates the slot chosen by stepChangePlayName and wires its buttons to that step's click
 * listener and to the shared touch listener. A click validates or commits the name in ApiGameData,
 * saves it, sets stepChangePlayName for the next entry, and calls destroy. destroy removes every
 * inflated slot and clears the view references.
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

public class ViewDlChangePlayName {

	/* 一段階目のレイアウト */
	private static final int FIRST_STEP = 1;

	/* 二段階目のレイアウト */
	private static final int SECOND_STEP = 2;

	/* 三段階目のレイアウト */
	private static final int THIRD_STEP = 3;

	/**
	 * This value picks the layout in init, and the listeners set it before calling destroy, so it
	 * carries over to the next init.
	 */
	static int stepChangePlayName = FIRST_STEP;

	/**
	 * Stays false while the invalid-name dialog is open, so a second failed check shows no second
	 * dialog.
	 */
	private static boolean isdialogDisplay = true ;

	// ボタン
	private static ImageButton buttonReturn;
	private static ImageButton buttonChangePlayName;
	private static ImageButton buttonToMenuTop;

	/**
	 * Only its length of three is read, by the touch loop and by destroy.
	 */
	private static final ImageButton[] IMAGE_BUTTON = {buttonReturn,
														buttonChangePlayName,
														buttonToMenuTop};

	private static TextView textViewLastName;
	private static TextView textViewFirstName;

	static EditText editTextLastName;
	static EditText editTextFirstName;
	
	static String temp_last_name;
	static String temp_first_name;
	
	/**
	 * On press it shows a pressed variant of the matching drawable, built by
	 * ApiCreateWiget.getOnButton, and on release it restores the plain drawable. A view whose id
	 * matches none of the three cases keeps id 0 and is left alone. It returns false so the event
	 * isn't consumed and the click listener still fires.
	 */
	public static OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int id = 0;	// ボタンのID
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				for (int i = 0; i < IMAGE_BUTTON.length; i++) {
					switch ( v.getId() ) {
						case R.id.buttonChangePlayName	:
							id = R.drawable.button_ok;
							break;
						case R.id.buttonToMenuTop		:
							id = R.drawable.button_top;
							break;
						case R.id.button_back	:
							id = R.drawable.button_back;
							break;
					}
					if ( id != 0 ) {
						// 押下中の画像に切り替え
						((ImageView)v).setImageBitmap( ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(id) ) );

					}
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				switch ( v.getId() ) {
					case R.id.buttonChangePlayName	:
						id = R.drawable.button_ok;
						break;
					case R.id.buttonToMenuTop		:
						id = R.drawable.button_top;
						break;
					case R.id.button_back	:
						id = R.drawable.button_back;
						break;
				}
				if ( id != 0 ) {
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(id));
				}

			}
			return false;
		}
	};

	public static OnClickListener firstOnClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// All clicks on the first step are dropped while ApiMenuData.antiRollOpenFlag is set.
			if (!ApiMenuData.antiRollOpenFlag) {
				// The handling is posted to the activity's handler rather than run inside the
				// click callback.
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					@Override
					public void run() {

						if (v.getId() == R.id.button_back) {
							ApiTraceLog.LogD("buttonReturn");

							// ボタンSE
							ApiMediaMgr.startSoundEffect(R.raw.se_02);

							// Going back saves nothing and leaves the step at FIRST_STEP, so the
							// edit layout comes back next time.
							MainView.setMenuMode(14);
							ViewDlChangePlayName.destroy();
						} else if (v.getId() == R.id.buttonChangePlayName) {
							ApiTraceLog.LogD("buttonChangePlayName");

							// The regex " " removes only ASCII spaces: "Ta ro" becomes "Taro",
							// while full-width spaces stay and count toward the length limit.
							temp_last_name = editTextLastName.getText().toString().replaceAll(" ", "");
							temp_first_name = editTextFirstName.getText().toString().replaceAll(" ", "");
							ApiTraceLog.LogD("temp_last_name = " + temp_last_name);
							ApiTraceLog.LogD("temp_first_name = " + temp_first_name);
							
							// Because of &&, the first name is checked only if the last name
							// passes. For example, "" and "Hanako" stops at the empty last name
							// and shows one dialog.
							if (inputStringChecker(temp_last_name) && inputStringChecker(temp_first_name)) {

								// ボタンSE
								ApiMediaMgr.startSoundEffect(R.raw.se_01);

								// Setting THIRD_STEP before destroy makes the next init show the
								// result layout, slot 18.
								stepChangePlayName = THIRD_STEP;

								// These shared fields are the values that the THIRD_STEP layout
								// displays.
								ApiGameData.last_name = temp_last_name;
								ApiGameData.first_name = temp_first_name;
								ApiTraceLog.LogD("ApiGameData.last_name = " + ApiGameData.last_name);
								ApiTraceLog.LogD("ApiGameData.first_name = " + ApiGameData.first_name);

								// 名前を保存
								ApiPreferences.savePlayName();

								ViewDlChangePlayName.destroy();
							}
						}
					}
				});
			}
		}
	};

	/**
	 * Unlike the first step, this listener has no antiRollOpenFlag guard. It commits
	 * temp_last_name and temp_first_name as they are, without checking them again.
	 */
	public static OnClickListener secondOnClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {

					if (v.getId() == R.id.button_back) {
						ApiTraceLog.LogD("buttonReturn");

						// ボタンSE
						ApiMediaMgr.startSoundEffect(R.raw.se_02);

						// Back resets to FIRST_STEP and destroys, but unlike the first step it
						// does not change the menu mode.
						stepChangePlayName = FIRST_STEP;
						ViewDlChangePlayName.destroy();
					} else if (v.getId() == R.id.buttonChangePlayName) {
						ApiTraceLog.LogD("buttonChangePlayName");

						// ボタンSE
						ApiMediaMgr.startSoundEffect(R.raw.se_01);

						ApiGameData.last_name = temp_last_name;
						ApiGameData.first_name = temp_first_name;
						ApiTraceLog.LogD("ApiGameData.last_name = " + ApiGameData.last_name);
						ApiTraceLog.LogD("ApiGameData.first_name = " + ApiGameData.first_name);

						// 名前を保存
						ApiPreferences.savePlayName();

						stepChangePlayName = THIRD_STEP;
						ViewDlChangePlayName.destroy();
					}
				}
			});
		}
	};

	/**
	 * It does not check the view id, so any view wired to it leaves the screen. Here only
	 * buttonToMenuTop uses it.
	 */
	public static OnClickListener thirdOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {

					ApiTraceLog.LogD("buttonToMenuTop");
					
					// ボタンSE
					ApiMediaMgr.startSoundEffect(R.raw.se_01);
					
					// The step is reset so the next visit starts at editing. Menu mode 0 and next
					// game mode 4 set where the app goes afterwards.
					stepChangePlayName = FIRST_STEP;
					MainView.setMenuMode(0);
					ApiPackageMgr.getMainView().setNextGameMode(4);
					ViewDlChangePlayName.destroy();
				}
			});
		}
	};

	/**
	 * The flag is set at once, so repeated calls do nothing until something clears initFlg again.
	 * g is not used. loadPlayName runs on the calling thread, and all view work is posted to the
	 * handler.
	 */
	public static void init(final ApiGraphics g) {
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;
			ApiPreferences.loadPlayName();
			
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
				
					switch (stepChangePlayName) {
						case FIRST_STEP:
							
							// The slot must be inflated by setInflater before FrameLayoutMain[16]
							// is read below. The same holds for 17 and 18.
							AppKoiGame.setInflater(16);
							
							// ボタン
							// 名前変更　戻る
							buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[16].findViewById(R.id.button_back);
							buttonReturn.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
							buttonReturn.setOnClickListener(firstOnClickListener);
							buttonReturn.setOnTouchListener(onTouchListener);
							
							// 名前変更(1段階目)
							editTextLastName 	= (EditText)AppKoiGame.FrameLayoutMain[16].findViewById(R.id.editTextLastName);
							editTextFirstName 	= (EditText)AppKoiGame.FrameLayoutMain[16].findViewById(R.id.editTextFirstName);
							
							// The fields start filled with the current name loaded by loadPlayName
							// above.
							editTextFirstName.setText( ApiGameData.first_name );
							editTextLastName.setText( ApiGameData.last_name );
							
							buttonChangePlayName = (ImageButton) AppKoiGame.FrameLayoutMain[16].findViewById(R.id.buttonChangePlayName);
							buttonChangePlayName.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_ok));
							buttonChangePlayName.setOnClickListener(firstOnClickListener);
							buttonChangePlayName.setOnTouchListener(onTouchListener);
							break;
						case SECOND_STEP:
							
							AppKoiGame.setInflater(17);

							// ボタン
							// 名前変更　戻る
							buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[17].findViewById(R.id.button_back);
							buttonReturn.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
							buttonReturn.setOnClickListener(secondOnClickListener);
							buttonReturn.setOnTouchListener(onTouchListener);
							
							// 名前変更(2段階目)
							textViewLastName 	= (TextView)AppKoiGame.FrameLayoutMain[17].findViewById(R.id.textViewLastName);
							// The confirm step shows the cleaned names from the first step, not
							// the saved ones.
							textViewLastName.setText( temp_last_name );
							textViewFirstName 	= (TextView)AppKoiGame.FrameLayoutMain[17].findViewById(R.id.textViewFirstName);
							textViewFirstName.setText( temp_first_name );
							
							buttonChangePlayName = (ImageButton) AppKoiGame.FrameLayoutMain[17].findViewById(R.id.buttonChangePlayName);
							buttonChangePlayName.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_ok));
							buttonChangePlayName.setOnClickListener(secondOnClickListener);
							buttonChangePlayName.setOnTouchListener(onTouchListener);
							break;
						case THIRD_STEP:

							AppKoiGame.setInflater(18);

							// 名前変更(3段階目)
							textViewLastName 	= (TextView)AppKoiGame.FrameLayoutMain[18].findViewById(R.id.textViewLastName);
							// The result step shows the committed ApiGameData names.
							textViewLastName.setText( ApiGameData.last_name );
							textViewFirstName 	= (TextView)AppKoiGame.FrameLayoutMain[18].findViewById(R.id.textViewFirstName);
							textViewFirstName.setText( ApiGameData.first_name );

							buttonToMenuTop = (ImageButton) AppKoiGame.FrameLayoutMain[18].findViewById(R.id.buttonToMenuTop);
							buttonToMenuTop.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_top));
							buttonToMenuTop.setOnClickListener(thirdOnClickListener);
							buttonToMenuTop.setOnTouchListener(onTouchListener);
							break;
					}
				}
			});
			System.gc();
		}
	}

	public static void draw(final ApiGraphics g) {

	}

	/**
	 * Runs only while initFlg is set. It cleans every slot that is non-null, whatever the current
	 * step is. It does not touch stepChangePlayName, so the step chosen by the caller is still
	 * there for the next init.
	 */
	public static void destroy() {
		if (ApiMenuData.initFlg) {
		
			// 3段階目のview解放
			if(AppKoiGame.FrameLayoutMain[18] != null)
			{
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[18].findViewById(R.id.textViewLastName));
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[18].findViewById(R.id.textViewFirstName));
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[18].findViewById(R.id.buttonToMenuTop));
				
				// The child views are cleaned before the slot itself is removed.
				AppKoiGame.removeInflater(18);
			}
		
			// 1段階目のview解放
			if(AppKoiGame.FrameLayoutMain[16] != null)
			{
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[16].findViewById(R.id.button_back));
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[16].findViewById(R.id.editTextLastName));
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[16].findViewById(R.id.editTextFirstName));
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[16].findViewById(R.id.buttonChangePlayName));
				
				AppKoiGame.removeInflater(16);
			}
			
			// 2段階目のview解放
			if(AppKoiGame.FrameLayoutMain[17] != null)
			{
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[17].findViewById(R.id.textViewLastName));
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[17].findViewById(R.id.textViewFirstName));
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[17].findViewById(R.id.buttonChangePlayName));
				
				AppKoiGame.removeInflater(17);
			}
			
			for (int i = 0; i< IMAGE_BUTTON.length;i++) {
				AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
				IMAGE_BUTTON[i] = null;
			}
			
			// ボタン
			AppKoiGame.cleanupView(buttonReturn);
			buttonReturn = null;
			AppKoiGame.cleanupView(buttonChangePlayName);
			buttonChangePlayName = null;
			AppKoiGame.cleanupView(buttonToMenuTop);
			buttonToMenuTop = null;
			
			AppKoiGame.cleanupView(textViewLastName);
			textViewLastName = null;
			AppKoiGame.cleanupView(textViewFirstName);
			textViewFirstName = null;
			AppKoiGame.cleanupView(editTextLastName);
			editTextLastName = null;
			AppKoiGame.cleanupView(editTextFirstName);
			editTextFirstName = null;
			
			// This runs after all views are cleared, as the last step before gc.
			AppKoiGame.resetInitdata();
			
			System.gc();
		}
	}
	
	
	/**
	 * 入力した文字の長さチェック(苗字、名前共通)
	 * 
	 * @return 入力した名前が正しければtrueを返す
	 */
	public static boolean inputStringChecker(String _inputName) {

		boolean result = true;

		int inputNameLength = _inputName.length();

		if (1 > inputNameLength || inputNameLength > 5) {
			// エラーダイアログは同時に一つだけ表示する
			if (isdialogDisplay) {
				isdialogDisplay = false;
				createDialog();
			}
			result = false;
		}

		return result;
	}

	/**
	 * Must run on the UI thread. Here it is reached only through the runnable posted to mHandler.
	 */
	public static void createDialog() {
		
		//ダイアログ生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
		alertDialogBuilder.setMessage(define.INCORRECT_NAME_MSG);
		alertDialogBuilder.setPositiveButton("はい",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					isdialogDisplay = true;
				}
			});

		// Because the dialog can't be cancelled, its "はい" button is the only way to close it. That
		// button is the only place isdialogDisplay is reset, which lets a later failed check show
		// a dialog again.
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		//メッセージを表示する
		alertDialog.show();
	}
}
