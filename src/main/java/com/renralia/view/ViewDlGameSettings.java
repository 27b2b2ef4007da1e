/*
 * Runs the in-game settings panel. init inflates layout slot 3 on the app handler, finds its
 * buttons, vibration toggles and text background alpha slider, and attaches listeners to them.
 * Button clicks post work to the same handler, play a sound effect, set the shared play, menu,
 * skip and text advance flags, and then release the panel through destroy. The vibration toggles
 * and the slider write op_vibration and op_text_bg_alpha and save them through ApiPreferences. All
 * state is held in static fields, so the class holds one panel's views at a time, and init must
 * run before any listener can fire.
 */
package com.renralia.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.R;

/**
 * ゲーム画面の設定 <br>
 * 
 */
public class ViewDlGameSettings {

	/********** 変数定義BEGIN **********/
	// 設定ボタン
	static final int[] Button_View_Id = {
			// 閉じる
			R.id.GameSettingimageButton7,
			// テキスト送りOFF
			R.id.GameSettingimageButton1,
			// テキスト送り遅い
			R.id.GameSettingimageButton2,
			// テキスト送り標準
			R.id.GameSettingimageButton3,
			// スキップ
			R.id.GameSettingimageButton4, };
	//Drawable_Id
	private static final int[] Button_Drawable_Id = {
			// 閉じる_ID
			R.drawable.button_close,
			// OFF_ID
			R.drawable.button_off,
			// 遅い_ID
			R.drawable.button_slow,
			// 標準_ID
			R.drawable.button_normal,
			// 早送り_ID
			R.drawable.button_fastforward, };
	// ボタン_Image
	static ImageButton[] Image_Button = { ViewDlGameSettings.buttonReturn, // 閉じる_Image
			ViewDlGameSettings.buttonOff, // OFF_Image
			ViewDlGameSettings.buttonSlow, // 遅い_Image
			ViewDlGameSettings.buttonNormal, // 標準_Image
			ViewDlGameSettings.buttonSkip, // 早送り_Image
	};
	// テキスト背景の透明度スライダーIDとラベルID
	private static final int TEXT_BACKGROUND_ALPHA_LABEL = R.id.AlphaLabel;
	private static final int TEXT_BACKGROUND_ALPHA_SLIDER = R.id.AlphaSlider;
	// テキスト背景の透明度スライダー
	static SeekBar alphaSlider;
	// テキスト背景の透明ラベル
	static TextView alphaLabel;
	// テキスト背景の透明度イメージビュー（見本の表示）
	static ImageView alphaSampleImageView;
	private static final int TEXT_BACKGROUND_ALPHA_IMAGEVIEW = R.id.AlphaSamplleView;
	//バイブレーションOFF
	static ImageButton VibeOFF;
	//バイブレーションOn
	static ImageButton VibeOn;
	// 閉じる Button
	private static ImageButton buttonReturn = null;
	// OFF　Button
	private static ImageButton buttonOff = null;
	// 遅い　Button
	private static ImageButton buttonSlow = null;
	// 標準　Button
	private static ImageButton buttonNormal = null;
	// 早送り　Button
	private static ImageButton buttonSkip = null;
	/********** 変数定義END **********/

	/** * ボタン タッチリスナ */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		// Index i means the same button in Image_Button, Button_View_Id and Button_Drawable_Id, so
		// the three arrays must keep the same order and length. On press the view shows the
		// getOnButton version of its drawable, and on release it shows the plain one.
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// ボタンを押されたとき
				for (int i = 0; i < Image_Button.length; i++) {
					if (v == Image_Button[i]) {
						((ImageView) v).setImageBitmap(ApiCreateWiget
								.getOnButton(ApiBitmapByte
										.getBitmap(Button_Drawable_Id[i])));
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// ボタンを押されていないとき
				for (int i = 0; i < Image_Button.length; i++) {
					if (v == Image_Button[i]) {
						((ImageView) v).setImageBitmap(ApiBitmapByte
								.getBitmap(Button_Drawable_Id[i]));
					}
				}
			}
			// Returning false leaves the touch unconsumed, so the view still performs its click
			// handling and buttonOnClickListener receives the tap.
			return false;
		}
	};

	/** * ボタン クリックリスナ */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		// antiRollOpenFlag acts as a gate: the first click sets it, and any later click is ignored
		// while it stays true. This class never clears it.
		public void onClick(final View v) {

			// セマフォを取った場合
			if (!ApiMenuData.antiRollOpenFlag) {

				// セマフォを上げる
				ApiMenuData.antiRollOpenFlag = true;

				// 本処理を呼び出す
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					// This runs on the app handler after onClick returns. Views are matched by
					// identity against Image_Button, and any view other than entries 0 to 3 falls
					// to the final branch, which is meant for the skip button at index 4.
					public void run() {
						// 閉じる
						if (v == Image_Button[0]) {
							// SE
							ApiMediaMgr.startSoundEffect(R.raw.se_02);

							// Close only resumes play and keeps the current speed and skip
							// settings. It is the one branch that plays se_02.
							ApiScriptGameData.is_play_flag = true;
							ApiMenuData.menu_setting_flag = false;
							ApiMenuData.setting_flag = false;
							ApiMenuData.history_flag = false;
							ViewDlGameSettings.destroy();

							// テキスト送りOFF
						} else if (v == Image_Button[1]) {

							// SE
							ApiMediaMgr.startSoundEffect(R.raw.se_01);

							ApiScriptGameData.is_play_flag = true;
							ApiMenuData.setting_flag = false;
							ApiMenuData.menu_setting_flag = false;
							ApiMenuData.history_flag = false;
							// Text advance off clears both auto_skip_flag and ThrowTextFlg, unlike
							// flagSetup, which sets ThrowTextFlg.
							ApiScriptGameData.auto_skip_flag = false;
							ApiGameData.ThrowTextFlg = false;
							ViewDlGameSettings.destroy();

							// テキスト送り遅い
						} else if (v == Image_Button[2]) {
							// SE
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							// Slow and standard differ only in the speed value that flagSetup
							// stores: 0 here and 1 for standard.
							flagSetup(0);
							ViewDlGameSettings.destroy();
							// テキスト送り標準
						} else if (v == Image_Button[3]) {
							// SE
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							flagSetup(1);
							ViewDlGameSettings.destroy();
							// スキップ
						} else {
							// SE
							ApiMediaMgr.startSoundEffect(R.raw.se_01);

							ApiScriptGameData.is_play_flag = true;
							ApiMenuData.setting_flag = false;
							ApiMenuData.menu_setting_flag = false;
							ApiMenuData.history_flag = false;
							// Skip turns auto_skip_flag on and clears ThrowTextFlg. op_msg_speed
							// keeps its old value, and no preferences are saved in this branch.
							ApiScriptGameData.auto_skip_flag = true;
							ApiGameData.ThrowTextFlg = false;
							ViewDlGameSettings.destroy();
						}
					}
				});
			}
		}
	};

	/** * ボタン クリックリスナ */
	public static View.OnClickListener buttonVibeOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {			
					
					// The sound plays only when the value changes from 0, so tapping the option
					// that is already active stays silent. The choice is saved at once either way.
					if(ApiGameData.op_vibration == 0){
					ApiMediaMgr.startSoundEffect(R.raw.se_01);
					}	
				ApiGameData.op_vibration = 1;	
				ApiPreferences.saveSettingPrefer();			
                // The selected option shows its plain drawable and the other option shows its
                // getOnButton version, which is the same scheme init uses when it first draws the
                // pair.
                VibeOn.setImageBitmap(ApiBitmapByte.getBitmap
				(R.drawable.button_on));
				VibeOFF.setImageBitmap
				(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap
				(R.drawable.button_off)));
			}
			});
		}
			
		
	};

	/** * ボタン クリックリスナ */
	public static View.OnClickListener buttonVibeOFFClickListener = new View.OnClickListener() {
		public void onClick(final View v) {

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
				// This mirrors the on listener: the sound plays only when switching from 1, then 0
				// is stored and saved, and the two images swap.
				if(ApiGameData.op_vibration == 1){
					ApiMediaMgr.startSoundEffect(R.raw.se_01);
				}	
				ApiGameData.op_vibration = 0;
				ApiPreferences.saveSettingPrefer();					
				VibeOn.setImageBitmap
				(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap
				(R.drawable.button_on)));
			   	VibeOFF.setImageBitmap(ApiBitmapByte.getBitmap
			   	(R.drawable.button_off));
				}
			});
		}
	};

	/**
	 * 初期化メソッド
	 * 
	 * @param gra
	 *            グラフィック機能のオブジェクト
	 */
	public static void init(final ApiGraphics gra) {
		// initFlg lets the setup run only once until some other code clears the flag, because this
		// method never resets it.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					// Slot 3 must be inflated first, because every findViewById below searches
					// FrameLayoutMain[3].
					AppKoiGame.setInflater(3);
					for (int i = 0; i < Image_Button.length; i++) {
						Image_Button[i] = (ImageButton) AppKoiGame
								.FrameLayoutMain[3].findViewById(
										Button_View_Id[i]);
						Image_Button[i].setOnTouchListener(buttonOnTouchListener);
						Image_Button[i].setOnClickListener(buttonOnClickListener);
					}
					//バイブレーションOn ID
				final int buttonVibrationOn = R.id.GameSettingimageButton5;
				VibeOn = (ImageButton)AppKoiGame.
						FrameLayoutMain[3].findViewById(
							buttonVibrationOn);
					VibeOn.setOnClickListener(buttonVibeOnClickListener);
					//バイブレーションOFF ID
				final int buttonVibrationOFF = R.id.GameSettingimageButton6;
				VibeOFF = (ImageButton)AppKoiGame.
							FrameLayoutMain[3].findViewById(
								buttonVibrationOFF);
						VibeOFF.setOnClickListener(buttonVibeOFFClickListener);
							    	    				   
				// Preferences are loaded before op_vibration and op_text_bg_alpha are read, so the
				// toggles and the slider start from the saved values. Any op_vibration other than
				// 1 is drawn as off.
				ApiPreferences.loadSettingPrefer();			
				if (ApiGameData.op_vibration == 1) {
					VibeOn.setImageBitmap
						(ApiBitmapByte.getBitmap(R.drawable.button_on));
					VibeOFF.setImageBitmap
						(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_off)));
					} else {
						VibeOn.setImageBitmap
						(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap
						(R.drawable.button_on)));
						VibeOFF.setImageBitmap
						(ApiBitmapByte.getBitmap(R.drawable.button_off));	    							
					}
			    	    				
			    	    				
				
					
					alphaLabel = (TextView) AppKoiGame.FrameLayoutMain[3]
							.findViewById(TEXT_BACKGROUND_ALPHA_LABEL);
					// The 0 to 255 alpha is shown as a truncated percentage. For example, 255 /
					// 2.55 gives 100%, 128 gives 50.19 and is shown as 50%, and 0 gives 0%.
					alphaLabel.setText(((int) (ApiGameData.op_text_bg_alpha / 2.55f))+"%");
					alphaSampleImageView = (ImageView) AppKoiGame
							.FrameLayoutMain[3].findViewById(
									TEXT_BACKGROUND_ALPHA_IMAGEVIEW);
					// The sample view is filled with black at the chosen alpha, so it previews the
					// setting.
					alphaSampleImageView
							.setBackgroundColor(Color.argb(
									ApiGameData.op_text_bg_alpha, 0, 0, 0));
					alphaSlider = (SeekBar) AppKoiGame.FrameLayoutMain[3]
							.findViewById(TEXT_BACKGROUND_ALPHA_SLIDER);
					// Max is raised to 255 before setProgress, because SeekBar's default max of
					// 100 would clamp a stored alpha above 100. The listener is attached
					// afterwards, so setting the initial value does not trigger it.
					alphaSlider.setMax(255);
					alphaSlider.setProgress(ApiGameData.op_text_bg_alpha);
					alphaSlider
							.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
								public void onProgressChanged(SeekBar seekBar,
										int progress, boolean fromUser) {
									// Each drag step updates the value, the preview and the label
									// but does not save. Saving happens only on touch start and
									// touch stop.
									ApiGameData.op_text_bg_alpha = seekBar
											.getProgress();
									alphaSampleImageView
											.setBackgroundColor(Color.argb(
													ApiGameData.op_text_bg_alpha,
													0, 0, 0));
									alphaLabel.setText((int) (ApiGameData.op_text_bg_alpha / 2.55f)+"%");
								}

								// Saving at both start and stop means that, once a drag ends, the
								// stored value matches where the slider stopped, even though
								// intermediate progress values are not written.
								public void onStartTrackingTouch(SeekBar seekBar) {

									ApiGameData.op_text_bg_alpha = seekBar
											.getProgress();
									alphaSampleImageView
											.setBackgroundColor(Color.argb(
													ApiGameData.op_text_bg_alpha,
													0, 0, 0));
									alphaLabel.setText(((int) (ApiGameData.op_text_bg_alpha / 2.55f))+"%");

									ApiPreferences.saveSettingPrefer();
								}

								public void onStopTrackingTouch(SeekBar seekBar) {
									ApiGameData.op_text_bg_alpha = seekBar
											.getProgress();
									alphaSampleImageView
											.setBackgroundColor(Color.argb(
													ApiGameData.op_text_bg_alpha,
													0, 0, 0));
									alphaLabel.setText(((int) (ApiGameData.op_text_bg_alpha / 2.55f))+"%");
									ApiPreferences.saveSettingPrefer();
								}

							});
				}
			});
		}
	}

	/**
	 * 描画メソッド
	 * 
	 * @param gra
	 *            グラフィック機能のオブジェクト
	 */
	public static void draw(ApiGraphics gra) {
	}

	/**
	 * 破棄メソッド
	 */
	public static void destroy() {
		// Each view that is still held has its listeners removed, is passed to cleanupView, and
		// has its field set to null. The null checks let a repeated call skip views that were
		// already released.
		for (int i = 0; i < Image_Button.length; i++) {
			if (Image_Button[i] != null) {
				Image_Button[i].setOnClickListener(null);
				Image_Button[i].setOnTouchListener(null);
				AppKoiGame.cleanupView(Image_Button[i]);
				Image_Button[i] = null;
			}
		}
		if (VibeOn != null) {
			VibeOn.setOnClickListener(null);
			VibeOn.setOnTouchListener(null);
			AppKoiGame.cleanupView(VibeOn);
			VibeOn = null;
		}if (VibeOFF != null) {
			VibeOFF.setOnClickListener(null);
			VibeOFF.setOnTouchListener(null);
			AppKoiGame.cleanupView(VibeOFF);
			VibeOFF = null;
		}
		if (alphaSlider != null) {
			AppKoiGame.cleanupView(alphaSlider);
			alphaSlider = null;
		}
		if (alphaLabel != null) {
			AppKoiGame.cleanupView(alphaLabel);
			alphaLabel = null;
		}
		if (alphaSampleImageView != null) {
			AppKoiGame.cleanupView(alphaSampleImageView);
			alphaSampleImageView = null;
		}
		if (buttonReturn != null) {
			buttonReturn.setOnTouchListener(null);
			buttonReturn.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonReturn);
			buttonReturn = null;
		}
		if (buttonSlow != null) {
			buttonSlow.setOnTouchListener(null);
			buttonSlow.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonSlow);
			buttonSlow = null;
		}
		if (buttonNormal != null) {
			buttonNormal.setOnTouchListener(null);
			buttonNormal.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonNormal);
			buttonNormal = null;
		}
		if (buttonSkip != null) {
			buttonSkip.setOnTouchListener(null);
			buttonSkip.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonSkip);
			buttonSkip = null;
		}
		// destroy resumes play and clears the two menu flags itself. history_flag and the skip and
		// text advance flags are left to the caller, which is why the click branches set them
		// before calling here.
		ApiScriptGameData.is_play_flag = true;
		ApiMenuData.menu_setting_flag = false;
		ApiMenuData.setting_flag = false;
		// The slot 3 layout that init inflated is removed only after its views have been released,
		// and resetInitdata runs last.
		AppKoiGame.removeInflater(3);
		AppKoiGame.resetInitdata();
	}

	/**
	 * Resumes play with text advance on and auto skip off, and stores messegeSpeed as
	 * op_msg_speed and in the settings, which the next scenario loads.
	 */
	public static void flagSetup(int messegeSpeed) {
		ApiScriptGameData.is_play_flag = true;
		ApiMenuData.setting_flag = false;
		ApiMenuData.menu_setting_flag = false;
		ApiMenuData.history_flag = false;
		ApiScriptGameData.auto_skip_flag = false;
		// ThrowTextFlg is set to true here, whereas the off and skip buttons clear it.
		ApiGameData.ThrowTextFlg = true;	
		// The value comes from the click listener: 0 from the slow button and 1 from the standard
		// button.
		ApiGameData.op_msg_speed = messegeSpeed;
		ApiPreferences.saveSettingPrefer();
	}

	
}
