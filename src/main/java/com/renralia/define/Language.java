/*
 * Supplies, for each display language, the rules that differ between languages: how a message key
 * becomes a string resource name, which graphics wrapper draws on a surface, which view class
 * backs each download dialog, and which layout resource array is used. JAPANESE passes keys
 * through unchanged. ENGLISH adds the suffix of the studio held in define.STUDIO and takes that
 * studio's layouts. MessageId and ViewDl read define.LANGUAGE while their constants are built, so
 * they depend on this enum.
 */
package com.renralia.define;

import android.view.SurfaceHolder;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiGraphicsEn;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.view.ViewDlChangePlayName;
import com.renralia.view.ViewDlChangePlayNameEn;
import com.renralia.view.ViewDlMailInfo;
import com.renralia.view.ViewDlMailInfoEn;
import com.renralia.view.ViewDlMailInfoOnce;
import com.renralia.view.ViewDlMailInfoOnceEn;
import com.renralia.view.ViewDlMenuSignUpName;
import com.renralia.view.ViewDlMenuSignUpNameEn;

/**
 * 言語列挙型.
 *
 */
public enum Language {
	// ↓宣言
	/** 日本語 */
	JAPANESE(0, AppKoiGame.layoutRfiles){
		// The key is used as the resource name unchanged, so "common_yes" looks up
		// R.string.common_yes.
		@Override
		public String getMessageName(String key) { return key; }
		public ApiGraphics getApiGraphics(SurfaceHolder holder) { return new ApiGraphics(holder); }
		public Class<? extends Object> getViewDlMailInfo() { return ViewDlMailInfo.class; }
		public Class<? extends Object> getViewDlMailInfoOnce() { return ViewDlMailInfoOnce.class; }
		public Class<? extends Object> getViewDlChangePlayName() { return ViewDlChangePlayName.class; }
		public Class<? extends Object> getViewDlMenuSignUpName() { return ViewDlMenuSignUpName.class; }
	},
	/** 英語 */
	ENGLISH(1, define.STUDIO.getLayoutRfiles()) {
		// Appends the current studio footer, so with footer "_en" the key "common_yes" becomes
		// "common_yes_en"; a null key becomes "null_en" through String.valueOf.
		@Override
		public String getMessageName(String key) { return new StringBuilder(String.valueOf(key)).append(define.STUDIO.getFooter()).toString(); }
		// ApiGraphicsEn is returned through the ApiGraphics type, so callers never need to know
		// which language is drawing.
		public ApiGraphics getApiGraphics(SurfaceHolder holder) { return new ApiGraphicsEn(holder); }
		public Class<? extends Object> getViewDlMailInfo() { return ViewDlMailInfoEn.class; }
		public Class<? extends Object> getViewDlMailInfoOnce() { return ViewDlMailInfoOnceEn.class; }
		public Class<? extends Object> getViewDlChangePlayName() { return ViewDlChangePlayNameEn.class; }
		public Class<? extends Object> getViewDlMenuSignUpName() { return ViewDlMenuSignUpNameEn.class; }
	};

	// ↓抽象メソッド
	public abstract String getMessageName(String key);
	public abstract ApiGraphics getApiGraphics(SurfaceHolder holder);
	public abstract Class<? extends Object> getViewDlMailInfo();
	public abstract Class<? extends Object> getViewDlMailInfoOnce();
	public abstract Class<? extends Object> getViewDlChangePlayName();
	public abstract Class<? extends Object> getViewDlMenuSignUpName();

	// ↓メンバ変数
    /** 識別コード */
	private int code;
	/** 言語別レイアウトファイル群 */
	private int[] rfiles;
    /** コンストラクタ */
	private Language(int code, int[] rfiles) { this.code = code; this.rfiles = rfiles; }
    public int getCode() { return this.code; }
    /**
     * Returns the field's own array rather than a copy, so writes by a caller change the array for
     * every later reader.
     */
    public int[] getLayoutRfiles() { return this.rfiles; }
}
