/*
 * Draws a save-confirmation screen: a background, one prompt line and two button images, placed on
 * an 800x480 base layout and scaled by the graphics object's dSizeX and dSizeY factors. All state
 * is static and shared. init runs its body only while ApiMenuData.initFlg is false and then sets
 * that flag, so later calls skip it. Each draw call sets saveMode and recomputes text and button
 * positions. The button bitmaps load lazily on the first draw and stay cached. destroy does
 * nothing.
 */
package com.renralia.view;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;

public class ViewDlGameSaveAfterStory {
	
	private static final int ORIGIN_X = 31;
	private static final int ORIGIN_Y = 28;

	private static final String SAVE_TITLE_MSG = "セーブしますか？";
	private static final String SAVE_CANCEL_MSG = "セーブをキャンセルしました。";
	private static final String SAVE_DESCRIPTION = "ここまでのゲームの進行をセーブしますか？";
	private static final String SAVE_OK     = "OK";
	private static final String SAVE_NO     = "NO";
	private static final String SAVE_TITLE  = "セーブ確認";
	private static final String SAVE_YES    = "YES";

	/** セーブの状態 */
	public final static int SAVE_TOP_MODE		= 0;
	public final static int SAVE_DIALOG_MODE	= 1;
	public final static int SAVE_SUCCESS_MODE	= 2;
	public final static int SAVE_CANSEL_MODE 	= 3;
	public final static int SAVE_AUTO_MODE	 	= 4;
	public final static int SAVE_FINISH_MODE 	= 5;

	// 説明文とボタンの基準座標
	private static final int DSPT_X = 150;
	private static final int DSPT_Y = 200;
	private static final int OK_X = 300;
	private static final int OK_Y = 279;
	private static final int CANCEL_X = 300;
	private static final int CANCEL_Y = 366;
	
	// BMPデータ
	public static int saveMode = 0;
	/**
	 * Both slots are loaded from the same drawable, and only slot 0 is drawn.
	 */
	private static Bitmap[] img_ok = new Bitmap[2];
	/**
	 * Scaled width and height of the OK image, set only once drawOkBottan has run.
	 */
	private static int OK_BMP_X = 0;
	private static int OK_BMP_Y = 0;
	private static boolean ok_on_flg = false;
	private static Bitmap[] img_cancel = new Bitmap[2];
	private static int CANCEL_BMP_X = 0;
	private static int CANCEL_BMP_Y = 0;
	private static boolean cancel_on_flg = false;
	
	/**
	 * Screen-pixel button origins, recomputed from the base coordinates on every draw.
	 */
	private static int button_ok_x = 0;
	private static int button_ok_y = 0;
	private static int button_cancel_x = 0;
	private static int button_cancel_y = 0;

	
	
	public static final int DISP_X = 800;// 表示画面サイズX
	public static final int DISP_Y = 480;// 表示画面サイズY
	public static final int BASE_SIZE_X = 800;// 基準座標X
	public static final int BASE_SIZE_Y = 480;// 基準座標Y
	public static final int DISP_RATIO_X = 5;
	public static final int DISP_RATIO_Y = 3;

	public static int DRAW_AREA_X =BASE_SIZE_X;

	
	public static int DRAW_AREA_Y =BASE_SIZE_Y;

	public static float DISP_FORMAT_X =BASE_SIZE_X;

	
	public static float DISP_FORMAT_Y = BASE_SIZE_Y;


	protected static String[] menuStrArray = null;
	protected static int cur = 0;
	protected static int xPos = 0;
	protected static int yPos = 0;
	protected static boolean bInit = false;
	public static final int SPACE_SELECT_SIZEY = 30;
	public  static final int SPACE_BUTTON_SIZEY = 2;
	protected static int spaceSizeY = SPACE_BUTTON_SIZEY;

	public static final int GAME_TOUCH_MENU = 105;
	protected static int touch_x = 0;
	protected static int touch_y = 0;
	
	private static final String BUTTON_OK = "button_ok";
	public static final int SELECT_SIZEX = 80;
	public static final int TOUCH_SPACE_X = 10;
	public static final int TOUCH_SPACE_Y = 10;
	public static final int TOUCH_SPACE_Y2 = 0;
	protected static int touchRevisionX = TOUCH_SPACE_X;
	protected static int touchRevisionY = TOUCH_SPACE_Y;
	protected static int touchRevisionY2 = TOUCH_SPACE_Y2;


	private static final String BUTTON_CANCEL = "button_cancel";
	
	protected static int SELECT_BMP_X = 0;
	protected static int SELECT_BMP_Y = 0;
	/*
	 * init()
	 *[概要]メニュークラスの初期化
	 *[戻値]なし
	 *@param aGra : ApiGraphics
	 */
	public static void init(ApiGraphics aGra) {
		// The flag lives in ApiMenuData, so if another screen has already set it, this method
		// changes nothing here.
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;
			saveMode = SAVE_TOP_MODE;
			ok_on_flg = false;
			cancel_on_flg = false;

			float dSizeY = aGra.dSizeY;

			// Spacing is the base value times the vertical scale times 5, truncated; for example 2
			// * 1.5 * 5 gives 15.
			spaceSizeY = (int)(SPACE_BUTTON_SIZEY * dSizeY *5f);

			SELECT_BMP_X = 0;
			
			SELECT_BMP_Y = 0; 
			touch_x = aGra.dispbscx; 
			touch_y = aGra.dispbscy;
			
			// Touch margins scale the base 10 by each axis factor; with dSizeX 1.25 the cast gives
			// 12.
			touchRevisionX  = (int)(TOUCH_SPACE_X * aGra.dSizeX);
			touchRevisionY  = (int)(TOUCH_SPACE_Y * aGra.dSizeY);
			
			xPos = 0;
			yPos = 0;

		}
	}// End init.

	
	/*
	 * draw()
	 *[概要]セーブ確認画面の描画
	 *[戻値]なし
	 *@param aGra : ApiGraphics
	 *
	 */
	public static void draw(ApiGraphics aGra) {
		// 背景の描画 
		aGra.drawImage(ApiMenuData.bg_img, 0, 0);
		
		
		float dSizeX = aGra.dSizeX;
		float dSizeY = aGra.dSizeY;
		
		// Every draw overwrites saveMode with SAVE_AUTO_MODE, so the SAVE_TOP_MODE value from init
		// holds only until the first draw.
		saveMode = SAVE_AUTO_MODE;

		// The prompt's base position (150, 200) is scaled per axis; at dSizeX 1.2, x becomes 180.
		xPos = (int) ((DSPT_X ) * dSizeX);
		yPos = (int) ((DSPT_Y ) * dSizeY);
		
		//セーブ確認
		aGra.setColor(ApiGraphics.getColorOfRGB(0x55,0x3c,0x4a));

		// The colour set just above applies to this text, so that call must come first.
		aGra.drawString(SAVE_DESCRIPTION, xPos, yPos);
		
		drawOkBottan(aGra);
		
		drawCancelBottan(aGra);
		
	}// End draw.

	/**
	 * Places the OK button at base (300, 279) scaled, loads its bitmaps on first use, draws slot
	 * 0, and then records the image size.
	 */
	private static void drawOkBottan(ApiGraphics aGra) {
		button_ok_x = (int) (OK_X * aGra.dSizeX);
		button_ok_y = (int) (OK_Y * aGra.dSizeY);
		if (img_ok[0] == null) {
			img_ok[0] = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_OK));
		}
		if (img_ok[1] == null) {
			img_ok[1] = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_OK));
		}

		aGra.drawImage(img_ok[0], button_ok_x, button_ok_y);

		// The size is taken from the loaded bitmap and multiplied by the scale; a 100-pixel-wide
		// image at dSizeX 1.5 records 150.
		OK_BMP_X = (int) (img_ok[0].getWidth() * aGra.dSizeX);
		OK_BMP_Y = (int) (img_ok[0].getHeight() * aGra.dSizeY);
	}
	
	/**
	 * Works the same way as drawOkBottan for the cancel image, in the same column at base y 366,
	 * 87 base units below OK.
	 */
	private static void drawCancelBottan(ApiGraphics aGra) {
		button_cancel_x = (int) (CANCEL_X * aGra.dSizeX);
		button_cancel_y = (int) (CANCEL_Y * aGra.dSizeY);
		if (img_cancel[0] == null) {
			img_cancel[0] = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_CANCEL));
		}
		if (img_cancel[1] == null) {
			img_cancel[1] = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_CANCEL));
		}

		aGra.drawImage(img_cancel[0], button_cancel_x, button_cancel_y);

		// These values are recalculated on each draw, so they follow any change in the scale
		// factors.
		CANCEL_BMP_X = (int) (img_cancel[0].getWidth() * aGra.dSizeX);
		CANCEL_BMP_Y = (int) (img_cancel[0].getHeight() * aGra.dSizeY);
	}
	
	/*
	 * destroy()
	 *[概要]リソースの削除
	 *[戻値]なし
	 *@param なし
	 */
	public static void destroy() {
	}// End destroy.
}// End ViewDlGameSaveAfterStory.
