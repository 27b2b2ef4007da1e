/*
 * Shows one close button on layout 1 while a news script plays, and ends the script when it is
 * pressed. init acts only while initFlg is false, posting to the UI handler to remove the
 * indicator, switch to layout 1, set the close image and attach both listeners. A click hides the
 * button, plays a sound, asks MainView for game mode 4 with menu mode 0, clears the news, play and
 * auto-skip flags and noStopFlag, then calls destroy.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

public class ViewDlGameNewsScript extends ViewDlGame {

	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down shows the highlighted close image, up the plain one; returning false keeps the
			// click listener firing.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView)v)
					.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("button_close"))));
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView)v)
					.setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("button_close")));
			}
			return false;
		}
	};

	public static View.OnClickListener buttonGameMenuOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			//UIスレッドに処理を登録
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					
					ApiMediaMgr.startSoundEffect(R.raw.se_01);
					//アイコンをGoneにする
					buttonReturn.setVisibility(View.GONE);
					ApiPackageMgr.getMainView().setNextGameMode(4);
					MainView.setMenuMode(0);
					ApiScriptGameData.isNewsScriptFlag = false;
					ApiScriptGameData.is_play_flag = false;
					ApiScriptGameData.auto_skip_flag = false;
					ApiGameData.noStopFlag = 0;
					destroy();
				}
			});
		}
	};
	/**
	 * 初期化
	 */
	public static void init(ApiGraphics gra) {

		if (! ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {

					//インディケータを消す
					ViewDlIndicator.removeIndicator();
					//インフレータ1に切り替える
					AppKoiGame.setInflater(1);
					// Looked up in layout 1 right after it is switched in, then given the plain
					// close image so it matches what the touch listener restores on release.
					buttonReturn = (ImageButton)AppKoiGame.FrameLayoutMain[1].findViewById(R.id.MainGameimageButton1);
					buttonReturn.setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("button_close")));
					buttonReturn.setOnTouchListener(buttonOnTouchListener);
					buttonReturn.setOnClickListener(buttonGameMenuOnClickListener);
				}
			});
		}
	}
}
