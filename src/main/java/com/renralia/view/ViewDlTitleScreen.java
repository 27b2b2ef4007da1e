/*
 * Shows the title screen from layout slot 11. init posts the view setup, which makes the title
 * logo clickable and starts a looping fade on the start image. Each time the fade ends, a restart
 * is scheduled 2000 ms later, and that restart is skipped once destroy has nulled startImageView.
 * Tapping the logo switches to menu mode 12 with game mode 13 queued, then calls destroy, which
 * detaches listeners, stops the animation and removes the inflated layout.
 */
package com.renralia.view;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

/**
 * @className
 * 		ダウンロード版タイトル画面
 * 
 */
public class ViewDlTitleScreen {

	/**
	 * タイトル画面ロゴ
	 */
	static ImageView viewTitle;

	/**
	 * ロゴ画像のビューID
	 */
	private static final int viewTitleId = R.id.title;

	static Animation fadeInFastLoop;
	private static Animation fadeIn;
	private static Animation fadeOut;

	static ImageView startImageView;
	/**
	 * Pause in milliseconds between the end of one fade round and the start of the next.
	 */
	private static final int startImageViewDuration = 2000;

	/**
	 * ユーザー入力を処理するメソッド
	 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// The first tap sets antiRollOpenFlag, so further taps are ignored while it stays set.
			if (!(ApiMenuData.antiRollOpenFlag)) {
				ApiMenuData.antiRollOpenFlag = true;

				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

					public void run() {
						ApiPreferences.loadLoginFlag();

						MainView.setMenuMode(12);
						ApiPackageMgr.getMainView().setNextGameMode(13);
						ApiMenuData.is_menu_flag = true;

						destroy();
					}
				});
			}
		}
	};

	/**
	 * タイトル画面を終了するメソッド
	 */
	public static void destroy() {
		// Each piece is released only if set, so destroy tolerates being called before init's
		// posted work has run, or being called twice.
		if (viewTitle != null) {
			viewTitle.setOnClickListener(null);

			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[11]
					.findViewById(viewTitleId));

			viewTitle = null;
		}

		if (startImageView != null) {
			startImageView.clearAnimation();

			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[11]
					.findViewById(R.id.startImageView));

			startImageView = null;
		}

		if (fadeInFastLoop != null) {
			fadeInFastLoop.setAnimationListener(null);
			fadeInFastLoop = null;
		}
		if (fadeIn != null) {
			fadeIn.setAnimationListener(null);
			fadeIn = null;
		}
		if (fadeOut != null) {
			fadeOut.setAnimationListener(null);
			fadeOut = null;
		}

		if (AppKoiGame.FrameLayoutMain[11] != null) {
			AppKoiGame.removeInflater(11);
		}
	}

	public static void init(final ApiGraphics aGra) {
		// initFlg makes repeated calls do nothing while it is set.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					AppKoiGame.setInflater(11);

					// ロゴ表示
					viewTitle = (ImageView) AppKoiGame.FrameLayoutMain[11]
							.findViewById(viewTitleId);
					viewTitle.setOnClickListener(buttonOnClickListener);

					startImageView = (ImageView) AppKoiGame.FrameLayoutMain[11]
							.findViewById(R.id.startImageView);

					fadeInFastLoop = AnimationUtils.loadAnimation(ApiPackageMgr.getAppKoiGame(), R.anim.fade_in_fast_loop);
					fadeInFastLoop.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							// 一定時間後にアニメーションを再開する
							Handler handler = new Handler();
							// The Handler binds to the thread running this callback. The null
							// check below makes a pending restart do nothing after destroy.
							handler.postDelayed(new Runnable() {
								public void run() {
									if (startImageView != null) {
										startImageView.startAnimation(fadeInFastLoop);
									}
								}
							}, startImageViewDuration);
						}
					});
					startImageView.startAnimation(fadeInFastLoop);
				}
			});
		}
	}

	/**
	 * Nothing is drawn per frame; the screen consists of the inflated views.
	 */
	public static void draw(ApiGraphics aGra) {
	}

}
