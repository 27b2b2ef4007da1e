/*
 * Holds base font sizes in pixels. Four getters return selected sizes multiplied by the main
 * view's gra.dSizeX and truncated to int. Each getter reads getMainView() at call time, so results
 * follow the view's current scale.
 */
package com.renralia.api;

/**
 * フォントに関するクラス
 */
public class ApiFont {
    // 1024の定数
    private static final int KILO = 1024;
    // fontSizeの初期値
    public static final int FONT_LARGE = 29;
    /**
     * The _TO_BIG, _SNDCATE and _HISTORY groups each define large, medium and small values. The
     * getters below read only the medium one of each group, plus FONT_MEDIUM.
     */
    public static final int FONT_LARGE_TO_BIG = 36;
    public static final int FONT_MEDIUM_TO_BIG = 34;
    public static final int FONT_SMALL_TO_BIG = 28;
    public static final int FONT_SMALL = 21;
    public static final int FONT_MEDIUM = 27;
    public static final int FONT_LARGE_SNDCATE = 31;
    public static final int FONT_MEDIUM_SNDCATE = 29;
    public static final int FONT_SMALL_SNDCATE = 23;
    public static final int FONT_LARGE_HISTORY = 27;
    public static final int FONT_MEDIUM_HISTORY = 25;
    public static final int FONT_SMALL_HISTORY = 19;
    // QVGA、HVGAのフォントの太さ
    private static final int FONT_QVGA_WEIGHT = 6;
    // QHD、それ以上のフォントの太さ
    private static final int FONT_qHD_WEIGHT = 2;
    // 履歴の太さ
    private static final int FONT_HISTORY_WEIGHT = 2;    
    // 大きいフォントの太さ
    private static final int FONT_BIG_WEIGHT = 7;
    /**
     * Methods ゲーム共通フォントサイズ取得
     * 
     * @return ゲーム共通フォントサイズ
     */
    public static int getNormalTextSize() {
        // The cast truncates toward zero, so with dSizeX 1.25 the size 27 becomes 33.75 and
        // returns 33.
        return (int) (FONT_MEDIUM * ApiPackageMgr.getMainView().gra.dSizeX);
    }
    /**
     * Methods ゲーム共通フォントサイズ取得
     * 
     * @return ゲーム共通フォントサイズ
     */
    public static int getHistoryTextSize() {
        // 25 is scaled the same way; with dSizeX 2.0 this returns 50.
        return (int) (FONT_MEDIUM_HISTORY * ApiPackageMgr.getMainView().gra.dSizeX);
    }
    /**
     * Methods ゲーム共通フォントサイズの取得
     * 
     * @return ゲーム共通フォントサイズ
     */
    public static int getSndcateTextSize() {
        // 29 × 1.5 = 43.5 gives 43.
        return (int) (FONT_MEDIUM_SNDCATE * ApiPackageMgr.getMainView().gra.dSizeX);
    }
    /**
     * Methods ゲーム共通フォントサイズ取得
     * 
     * @return ゲーム共通フォントサイズ
     */
    public static int getBigTextSize() {
        // 34 is scaled by dSizeX, so a scale of 1.5 gives 51.
        return (int) (FONT_MEDIUM_TO_BIG * ApiPackageMgr.getMainView().gra.dSizeX);
    }
}
