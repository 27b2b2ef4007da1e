/*
 * A menu image button that holds its own display data: a normal bitmap, a selected bitmap, a
 * selected flag, a target menu mode and an explanation string. Callers keep this state through the
 * getters and setters. On touch, startSound plays the shared sound effect, and shiftMenuMode
 * passes the stored mode to MainView.setMenuMode. The two constructors differ: only the one that
 * takes an AttributeSet stores the context and sets the placeholder explanation.
 */
package com.renralia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.renralia.api.ApiMediaMgr;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

public class SelectableButton extends ImageButton {
// ==================================================
//	定数宣言 プライベート
// ==================================================
	private static final String ERROR_TEXT = "説明文がセットされていません！説明文をセットしてください。";
	
// ==================================================
//	変数宣言 パブリック
// ==================================================

	public static TranslateAnimation exTextTranslateAnime = null;


// ==================================================
//	変数宣言 プライベート
// ==================================================

	// Context
	Context mContext;
	// ノーマル画像
	private Bitmap normalBmp;
	// 選択状態時の画像
	private Bitmap selectedBmp;


	// 選択状態
	private boolean isSelected;

	// ボタンの遷移先
	private int nextMode;

	// ボタン押下時の説明文
	private String explanationText;

// ==================================================
//	各メソッド
// ==================================================
	/**
	 * コンストラクタ
	 */
	public SelectableButton(Context context) {
		// This constructor leaves mContext and explanationText null, and isSelected at the default
		// false.
		super(context);
	}

	/**
	 * AttributeSetを持つコンストラクタ
	 */
	public SelectableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Setting the placeholder here means a button whose explanation was never set returns the
		// warning message instead of null.
		this.mContext = context;

		// 説明用テキストの初期化
		setExplanationText(	ERROR_TEXT );

		// 選択状態の初期化
		setIsSelected(false);
	}

	/**
	 * 説明文の返却
	 * @return explanationText
	 */
	public String getExplanationText() {
			return explanationText;
	}

	/**
	 * 説明文のセット
	 * 
	 * @param explanationText
	 */
	public void setExplanationText(String explanationText) {
			this.explanationText = explanationText;
	}

	/**
	 * 選択状態の判定
	 * @return isSelected
	 */
	public boolean getIsSelected() {
			return isSelected;
	}



	/**
	 * 選択状態のセット
	 * @param _isSelected
	 */
	public void setIsSelected(boolean _isSelected) {
			// This is only a flag. Nothing here swaps normalBmp and selectedBmp, so callers must
			// choose the image to show from it.
			this.isSelected = _isSelected;
	}


	/**
	 * 遷移先の取得
	 * 
	 * @return nextMode
	 */
	public int getNextMode() {
			return nextMode;
	}

	/**
	 * 遷移先のセット
	 * 
	 * @param nextMode
	 */
	public void setNextMode(int nextMode) {
			// When this is never called, nextMode keeps the int default 0, and shiftMenuMode would
			// then request menu mode 0.
			this.nextMode = nextMode;
	}

	/**
	 * 
	 * ボタンをタッチした時の効果音
	 */
	public void startSound() {
		// Every button plays the same sound effect, whatever its nextMode.
		ApiMediaMgr.startSoundEffect(R.raw.se_04);
	}

	/**
	 * 
	 * ボタンタッチ時　モード変更を行う
	 */
	public void shiftMenuMode() {
	
		// The mode change goes through the static MainView setter, so it affects the whole app,
		// not just this view.
		MainView.setMenuMode(nextMode);
	}

	
	/**
	 * ノーマル画像の取得
	 *
	 * @return ノーマル画像のBitmap
	 */
	public Bitmap getNormalBmp() {
		return normalBmp;
	}

	/**
	 * ノーマル画像のセット
	 *  
	 * @param normalBmp ノーマル画像のBitmap
	 */
	public void setNormalBmp(Bitmap normalBmp) {
		this.normalBmp = normalBmp;
	}

	/**
	 * 選択状態の画像を取得
	 * 
	 * @return 選択状態の画像のBitmap
	 */
	public Bitmap getSelectedBmp() {
		return selectedBmp;
	}

	/**
	 * 選択状態の画像をセット
	 * @param selectedBmp 選択状態の画像のBitmap
	 */
	public void setSelectedBmp(Bitmap selectedBmp) {
		this.selectedBmp = selectedBmp;
	}

}
