/*
 * Pairs each translation studio with the suffix that Language.ENGLISH adds to message resource
 * names, and with its layout array; for example, EBISU turns "common_ok" into "common_ok_en".
 */
package com.renralia.define;

import com.renralia.ent.g.white.en.AppKoiGame;

/**
 * スタジオ別識別列挙型.
 * 翻訳切り替えに使用.
 *
 */
public enum Studio {
	// ↓宣言
	/** 恵比寿 */
	EBISU("_en", AppKoiGame.layoutRfiles_en),
	/** サンフランシスコ */
	SF("_sf", AppKoiGame.layoutRfiles_sf);

	// ↓メンバ変数
	/** ファイル名をスタジオ毎に切り替える値*/
	private String footer;
	/** 言語別レイアウトファイル群 */
	private int[] rfiles;
    /** コンストラクタ */
	private Studio(String footer, int[] rfiles) { this.footer = footer; this.rfiles = rfiles; }
    public String getFooter() { return this.footer; }
    public int[] getLayoutRfiles() { return this.rfiles; }
}
