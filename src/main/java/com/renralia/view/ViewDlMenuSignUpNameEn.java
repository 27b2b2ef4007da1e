/*
 * A variant of the name-entry screen that inflates the same slot 15 and view ids as
 * ViewDlMenuSignUpName but hands OK clicks to ViewDlMenuSignUpNameEnOnClickListener. init posts
 * the inflation to the app handler once per ApiMenuData.initFlg cycle and keeps the two text boxes
 * and the button. The touch listener swaps the button bitmap on press and release, and destroy
 * releases the views, removes slot 15 and resets the shared init data.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.R;

public class ViewDlMenuSignUpNameEn {

	// 姓ボックス
	static EditText editTextLastName;
	private static final int editTextLastNameID = R.id.editTextLastName;
	// 名ボックス
	static EditText editTextFirstName;
	private static final int editTextFirstNameID = R.id.editTextFirstName;

	private static ImageButton buttonOk;
	private static final int buttonOkId = R.id.buttonChangePlayName;
	private static final int buttonOkDrawableId = R.drawable.button_ok;

	// 画面の描画初期化処理
	public static void init(ApiGraphics aGra) {

		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr
					.getAppKoiGame()
					.mHandler
					.post(new Runnable() {
						public void run() {
							AppKoiGame.setInflater(15);

							editTextLastName = ((EditText) AppKoiGame.FrameLayoutMain[15]
									.findViewById(editTextLastNameID));

							// Being focusable in touch mode lets a tap give the box focus for
							// typing.
							editTextLastName.setFocusable(true);
							editTextLastName.setFocusableInTouchMode(true);

							editTextFirstName = ((EditText) AppKoiGame.FrameLayoutMain[15]
									.findViewById(editTextFirstNameID));

							editTextFirstName.setFocusable(true);
							editTextFirstName.setFocusableInTouchMode(true);

							buttonOk = ((ImageButton) AppKoiGame.FrameLayoutMain[15]
									.findViewById(buttonOkId));
							buttonOk.setImageBitmap(ApiBitmapByte
									.getBitmap(buttonOkDrawableId));

							// The click listener set here checks the names and calls destroy on
							// success, so the listeners are gone after a successful submit.
							buttonOk.setOnClickListener(ViewDlMenuSignUpNameEn.onClickListener);
							buttonOk.setOnTouchListener(ViewDlMenuSignUpNameEn.onTouchListener);
						}
					});
			// Called right after posting, so this gc call does not wait for the inflation.
			System.gc();
		}

	}

	/**
	 * 決定ボタンへのタッチ挙動の設定をする
	 */
	public static View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setImageBitmap(ApiCreateWiget
						.getOnButton(ApiBitmapByte
								.getBitmap(buttonOkDrawableId)));

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setImageBitmap(ApiBitmapByte
						.getBitmap(buttonOkDrawableId));
			}

			// Returning false keeps the event unconsumed, so the click listener still fires after
			// the bitmap swap.
			return false;
		}
	};

	// フレーム毎の描画処理
	public static void draw(ApiGraphics aGra) {
	}

	// 描画削除処理
	public static void destroy() {

		// Listeners are not detached here; each view goes to cleanupView and its field is cleared,
		// and then slot 15 is removed.
		AppKoiGame.cleanupView(editTextFirstName);
		editTextFirstName = null;
		AppKoiGame.cleanupView(editTextLastName);
		editTextLastName = null;
		AppKoiGame.cleanupView(buttonOk);
		buttonOk = null;

		// cleanup view
		AppKoiGame
				.removeInflater(15);
		AppKoiGame.resetInitdata();
		System.gc();
	}

	public static View.OnClickListener onClickListener = new ViewDlMenuSignUpNameEnOnClickListener();
}
