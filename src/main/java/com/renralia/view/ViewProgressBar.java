/*
 * Draws a centred loading panel: a background, a bar, a meter cut to a percentage, and up to two
 * text lines. setImagesProgess loads the three bitmaps lazily into static fields, and both draw
 * methods call it first. drawProg centres using the 800x480 design size scaled by dSizeX/dSizeY.
 * drawProgDownload centres on the unscaled design size, raises the bar by one font height, adds
 * the percentage and cycles trailing dots, and runs only after the shared gra field's lock call.
 * setLoadMessage replaces both text lines.
 */
package com.renralia.view;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGraphics;
import com.renralia.ent.g.white.en.R;

/**
 * プログレスバーのクラス
 */
public class ViewProgressBar{


//------------------------------------------------------------------------------
//	プロパティ名：実装（依存するアプリ・仕様毎に記入するもの）
//------------------------------------------------------------------------------

	// 画面最適化
	// グローバル変数：描画クラスを設定する。
	public static ApiGraphics gra;	// 設定必須 

	//画面サイズ（最初の画面の横サイズ、縦サイズ)[ピクセル]
	private final static int DSPT_X	= 800;	// 設定必須 
	/**
	 * DSPT_X and DSPT_Y are the design-space screen size; text is always centred on the unscaled
	 * DSPT_X.
	 */
	private final static int DSPT_Y	= 480;	// 設定必須 

	// 通信中メッセージキーの定義(この値は条件に応じて変化する)
	private static String loadMessageU = null;
	/**
	 * The lower line shows this default until setLoadMessage runs; the upper line starts null, so
	 * it is hidden.
	 */
	private static String loadMessageL = "ダウンロード中";

	// メニュー背景画像ファイル名定義
	public static Bitmap bmp_menuBg = null;
	// プログレスバー画像データ
	public static Bitmap bmp_progbar = null;
	// プログレスメーター画像データ
	public static Bitmap bmp_progmeter = null;


//------------------------------------------------------------------------------
//	クラス名： 変数
//------------------------------------------------------------------------------

	public static int download_anime = 0;
	public static int allow_anime = 0;
	public final static int ALLOW_SP = 3;

//------------------------------------------------------------------------------
//	クラス名： drawProg(グラフィックオブジェクト,ロード中の％,0~が値）実装
//  
//  
//------------------------------------------------------------------------------
	public static void drawProg(ApiGraphics aGra, int aSize, boolean aFlg)
	{
		// 画像イメージの読み込み
		setImagesProgess();
		// プログレスバーの位置
		int posx = (int)(aGra.dSizeX*DSPT_X-aGra.dSizeX*bmp_menuBg.getWidth())/2;
		// Example: with dSizeY 1.0 and a background 200 pixels tall, posy = (480-200)/2 = 140.
		int posy = (int)(aGra.dSizeY*DSPT_Y-aGra.dSizeY*bmp_menuBg.getHeight())/2;
		// Vertical offset that centres the bar inside the background.
		int py = (int)(aGra.dSizeY*bmp_menuBg.getHeight()-
				aGra.dSizeY*bmp_progbar.getHeight())/2;
		// プログレスメーターの表示幅
		int pmsx = (bmp_progmeter.getWidth()*aSize) / 100;
		// プログレスバーの横位置
		int pbsx = (int)(aGra.dSizeX*bmp_menuBg.getWidth()-aGra.dSizeX*bmp_progbar.getWidth())/2;

		// The meter is drawn over the bar with source rectangle 0,0,pmsx,height, so only its left
		// aSize percent shows; a 400-pixel meter at aSize 25 shows 100 pixels.
		aGra.drawImage(bmp_menuBg,posx,posy);
		// プログレスバー
		aGra.drawImage(bmp_progbar,posx+pbsx,posy+py);
		// メーター
		aGra.drawImage(bmp_progmeter,posx+pbsx,posy+py,0,0,pmsx,bmp_progmeter.getHeight());

		// メッセージ1
		if(loadMessageU != null){
			// The upper line sits one font height above the bar's top edge, with its baseline
			// moved down by the ascent.
			int mx = (DSPT_X - aGra.fontstringWidth(loadMessageU))/2;
			aGra.drawString(loadMessageU, mx, posy + py - aGra.fontHeight() + aGra.fontAscent());
		}
		// メッセージ2
		if(loadMessageL != null){
			int mx = (DSPT_X - aGra.fontstringWidth(loadMessageL))/2;
			// The lower line starts just under the bar: bar top plus scaled bar height plus
			// ascent.
			aGra.drawString(loadMessageL, mx, (int)(posy + py + aGra.fontAscent() + aGra.dSizeY*bmp_progbar.getHeight()));
		}

	}

//------------------------------------------------------------------------------
//	クラス名： drawProgDownload(グラフィックオブジェクト,ロード中の％,0~が値）実装 ダウンロード用
//  
//  
//------------------------------------------------------------------------------
	public static void drawProgDownload(ApiGraphics aGra, int aSize)
	{
		// This uses the static gra, which must be set first; when lock() returns true nothing is
		// drawn, and unlock is not reached.
		if(gra.lock()){
			return;
		}
		// 画像イメージの読み込み
		setImagesProgess();
		// プログレスバーの位置
		int posx = (int)(DSPT_X -aGra.dSizeX*bmp_menuBg.getWidth())/2;
		// Only the bitmap sizes are scaled here, not DSPT; with dSizeX 1.5 and a 400-pixel
		// background, posx = (800-600)/2 = 100.
		int posy = (int)(DSPT_Y -aGra.dSizeY*bmp_menuBg.getHeight())/2;
		// Subtracting one font height lifts the bar, leaving room for the text below it.
		int py = (int)(aGra.dSizeY*bmp_menuBg.getHeight()-aGra.dSizeY*bmp_progbar.getHeight())/2 - aGra.fontHeight();

		// プログレスメーターの表示幅
		int pmsx = (bmp_progmeter.getWidth()*aSize) / 100;
		// プログレスバーの横位置
		int pbsx = (int)(aGra.dSizeX*bmp_menuBg.getWidth()-aGra.dSizeX*bmp_progbar.getWidth())/2;

		int mx = 0;
		String dl[] = { "・", "・・", "・・・"};
		String tmp = null;
		aGra.drawImage(bmp_menuBg,posx,posy);
		// プログレスバー
		aGra.drawImage(bmp_progbar,posx+pbsx,posy+py);
		// メーター
		aGra.drawImage(bmp_progmeter,posx+pbsx,posy+py,0,0,pmsx,bmp_progmeter.getHeight());

		// メッセージ1
		if(loadMessageU != null){
			mx = (DSPT_X - aGra.fontstringWidth(loadMessageU))/2;
			aGra.drawString(loadMessageU, mx, posy + py - aGra.fontHeight() + aGra.fontAscent());
		}
		// メッセージ2
		if(loadMessageL != null){
			// For aSize 40 this gives the message plus " ( 40% )" and three full-width spaces
			// reserved for the dots.
			tmp = loadMessageL + " ( " + aSize + "% )　　　";
			// Centring includes the trailing spaces, so the text does not shift as the dots
			// change. The dots are drawn from the text's end minus the width of those spaces.
			mx = (DSPT_X - aGra.fontstringWidth(tmp))/2;
			aGra.drawString(tmp, 
					mx,
					(int)(posy + py+ aGra.fontAscent() + aGra.dSizeY*bmp_progbar.getHeight()));
		}
		// 点のアニメーション
		if(tmp != null)
			aGra.drawString(dl[download_anime],
					aGra.fontstringWidth(tmp)+mx-aGra.fontstringWidth("　　　"), 
					(int)(posy + py+ aGra.fontAscent() + aGra.dSizeY*bmp_progbar.getHeight()));
		
		// The pre-increment and modulo cycle 0→1→2→0, adding one more dot on each drawn call.
		download_anime = ++download_anime % 3;

		gra.unlock();
	}


//-----------------------------------------------------------------------------------------
//	実装：　setLoadMessage(表示させるロード中のメッセージの文字）
//-----------------------------------------------------------------------------------------	
	/**
	 * 初期化 読み込み中文字の設定
	 * <p>
	 * 引数の読み込み中の文字をセットします。
	 */
	public static void setLoadMessage(String aMessageU, String aMessageL)
	{
		// Passing null for either line hides it on the next draw.
		loadMessageU = aMessageU;
		loadMessageL = aMessageL;
	}

//------------------------------------------------------------------------------
//	クラス名： setImagesProgess()実装
//  画像イメージの読み込み
//------------------------------------------------------------------------------
	public static void setImagesProgess()
	{
		// Each bitmap loads only while its field is null; setting a field to null forces a reload
		// on the next draw.
		if (bmp_menuBg == null)
			bmp_menuBg = ApiBitmapByte.getBitmap(R.drawable.bg_gage);
		if (bmp_progbar == null)  {
			bmp_progbar = ApiBitmapByte.getBitmap(R.drawable.gage_no);
		}
		if(bmp_progmeter == null)
			bmp_progmeter = ApiBitmapByte.getBitmap(R.drawable.gage_full);
	}

}
