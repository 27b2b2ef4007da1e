/*
 * Plays the opening video once and then hands control to game mode 18. init runs its body only
 * while ApiMenuData.initFlg is false, and sets that flag at once. It posts the view work to the
 * app's handler: inflate layout slot 10, find the VideoView, start the raw opening resource, and
 * attach touch and completion listeners. Both listeners end the same way, by setting game mode 18
 * and calling destroy. destroy detaches the listeners, hides and cleans up the view, and removes
 * slot 10; draw does nothing.
 */
package com.renralia.view;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.R;

public class ViewDlVideoView {
	
	//Opening
	public static final int OPENING = 0;
	/**
	 * Shared by the posted runnable, both listeners and destroy; destroy sets it back to null.
	 */
	public static VideoView videoView;
	/**
	 * Built when the class is initialised, from the running activity's package name and the raw
	 * resource id, so ApiActivityMgr.getActivity() must already return an activity at first use.
	 */
	static final String FILE_PATH_VIDEO = "android.resource://"
			+ ApiActivityMgr.getActivity().getPackageName() + "/"
			+ R.raw.opening;
	
	/**
	 * 初期化
	 * 
	 * @param aGra グラフィックデータ
	 */
	public static void init(ApiGraphics aGra){
		// The flag is set before the post, so repeated init calls schedule the setup only once
		// until something clears initFlg.
		if(ApiMenuData.initFlg == false){
			
			ApiMenuData.initFlg =true;
			
			// The lookup and playback run later, when the handler processes this runnable, not
			// inside init.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					AppKoiGame.setInflater(10);
					videoView = (VideoView)AppKoiGame.FrameLayoutMain[10].findViewById(R.id.titlevideoView1);
					
					if (!videoView.isPlaying()) {	
						videoView.setVisibility(View.VISIBLE);
						videoView.setVideoURI(Uri.parse(FILE_PATH_VIDEO));
						videoView.requestFocus();
						// Places the video surface above the window, so it covers the rest of the
						// layout while playing.
						videoView.setZOrderOnTop(true);
						videoView.start();
					}
					
					videoView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {		
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// A touch-down skips the video: playback stops and the code takes
								// the same exit as on completion.
								videoView.stopPlayback();
								ApiPackageMgr.getMainView().setNextGameMode(18);	
								destroy();
								break;
							default:
								break;
							}
							// Returning false leaves the event unconsumed.
							return false;
						}
					});
					
					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							ApiPackageMgr.getMainView().setNextGameMode(18);	
							destroy();
						}
					});
				}
			});
			
			// Runs right after posting, so the indicator can disappear before the video has
			// started.
			ViewDlIndicator.removeIndicator();
		}
	}
	
	/**
	 * 描画
	 * 
	 * @param aGra グラフィックデータ
	 */
	public static void draw(final ApiGraphics aGra){
		
	}
	
	 static void destroy() {
		if (videoView != null) {
			videoView.setOnCompletionListener(null);
			videoView.setOnTouchListener(null);
			videoView.setOnClickListener(null);
			videoView.setVisibility(View.GONE);
			AppKoiGame.cleanupView(videoView);
			videoView = null;
		}
		// These steps run even when videoView is already null, so a second destroy hides and
		// removes slot 10 again.
		AppKoiGame.FrameLayoutMain[10].setVisibility(View.GONE);
		AppKoiGame.removeInflater(10);
		AppKoiGame.resetInitdata();
	}
}
