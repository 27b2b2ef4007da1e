package com.renralia.define;

/**
 * 動作環境列挙型.
 *
 */
public enum Environment {
	// ↓宣言
	/** 本番環境 */
	ACTUAL(0),
	/** テスト環境 */
	TEST(1),
	/** STAGING環境 */
	STAGING(2);

	// ↓メンバ変数
	/** 識別コード */
    private int idx;
    /** コンストラクタ */
    Environment(int idx) { this.idx = idx; }
    /**
     * Returns the code given to the constructor: 0, 1 or 2, one per constant.
     */
    public int getIdx() { return idx; }
}
