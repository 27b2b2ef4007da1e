/*
 * Computes how the fixed 540×960 portrait or 960×540 landscape game canvas is scaled and centred
 * on the display once the drawing surface exists. surfaceCreated picks the base size for the
 * current orientation and grows a box in 9:16 or 16:9 steps until the next step would leave the
 * display. It then writes the results into ApiGameData and the main view's graphics object: scale
 * factors, a scale Matrix, margins, draw area and font size. isOrientationPortrait and
 * isOrientationLandScape read Configuration.orientation to choose the base size.
 */
package com.renralia.api;

import android.app.Service;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/*
 * ディスプレイのレイアウト制御クラス
 */
public class ApiDispLayoutMgr {
	
	/*縦の画面比率(540×960)*/
	private static final int DISP_RATIO_X_PORT		=	9;		//画面表示比率（横）
 	private static final int DISP_RATIO_Y_PORT		=	16;		//画面表示比率（縦）
 	private static final int DRAW_AREA_X_PORT		=	540;	//描画エリア（横）横の基準となる幅
	private static final int DRAW_AREA_Y_PORT		=	960;	//描画エリア（縦）
	
	/*横の画面比率(960×540)*/
	private static final int DISP_RATIO_X_LAND		=	16;		//画面表示比率（横）
 	private static final int DISP_RATIO_Y_LAND		=	9;		//画面表示比率（縦）
 	private static final int DRAW_AREA_X_LAND		=	960;	//描画エリア（横）
	private static final int DRAW_AREA_Y_LAND		=	540;	//描画エリア（縦）
	
	private static final int QHD_WIDTH				=	540;
 	private static final int QHD_HEIGHT				=	960;
	private static final int QVGA_WIDTH				=	320;
	private static final int QVGA_HEIGHT			=	480;
	
	private static int DISP_RATIO_X;
	private static int DISP_RATIO_Y;
	public static int BASE_DRAW_AREA_X;
	public static int BASE_DRAW_AREA_Y;
	private static float DISP_FORMAT_X_PORT			=	540.0f;	//縦固定時の基準画面サイズ（横）
 	private static float DISP_FORMAT_Y_PORT			=	960.0f;	//縦固定時の基準画面サイズ（縦）
 	private static float DISP_FORMAT_X_LAND			=	960.0f;	//横固定時の基準画面サイズ（横）
 	private static float DISP_FORMAT_Y_LAND			=	540.0f;	//横固定時の基準画面サイズ（縦）
	private static float DISP_FORMAT_X;
 	private static float DISP_FORMAT_Y;
	
	/**
	 * Needs ApiActivityMgr to hold the activity and ApiPackageMgr to hold the main view, since
	 * every step reads them; each call overwrites all the static sizes, so the most recent
	 * orientation decides the layout.
	 */
	public static void surfaceCreated(SurfaceHolder holder){
		
		if(ApiDispLayoutMgr.isOrientationPortrait(ApiActivityMgr.getActivity().getResources().getConfiguration())){
			//Portの処理
			BASE_DRAW_AREA_X = DRAW_AREA_X_PORT;
			BASE_DRAW_AREA_Y = DRAW_AREA_Y_PORT;
			DISP_RATIO_X = DISP_RATIO_X_PORT;
			DISP_RATIO_Y = DISP_RATIO_Y_PORT;
			DISP_FORMAT_X = DISP_FORMAT_X_PORT;
			DISP_FORMAT_Y = DISP_FORMAT_Y_PORT;
		}else if(ApiDispLayoutMgr.isOrientationLandScape(ApiActivityMgr.getActivity().getResources().getConfiguration())){
			//Landの処理
			BASE_DRAW_AREA_X = DRAW_AREA_X_LAND;
			BASE_DRAW_AREA_Y = DRAW_AREA_Y_LAND;
			DISP_RATIO_X = DISP_RATIO_X_LAND;
			DISP_RATIO_Y = DISP_RATIO_Y_LAND;
			DISP_FORMAT_X = DISP_FORMAT_X_LAND;
			DISP_FORMAT_Y = DISP_FORMAT_Y_LAND;
		}else{
			//両端末とも縦で出してしまう
			BASE_DRAW_AREA_X = DRAW_AREA_X_PORT;
			BASE_DRAW_AREA_Y = DRAW_AREA_Y_PORT;
			DISP_RATIO_X = DISP_RATIO_X_PORT;
			DISP_RATIO_Y = DISP_RATIO_Y_PORT;
			DISP_FORMAT_X = DISP_FORMAT_X_PORT;
			DISP_FORMAT_Y = DISP_FORMAT_Y_PORT;
		}
		/*表示エリアサイズを取得する*/
		Display disp = ((WindowManager) ApiActivityMgr.getActivity().getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay(); 

	    ApiGameData.DISP_SIZE_X = disp.getWidth();
 		ApiGameData.DISP_SIZE_Y = disp.getHeight();
 
 		/*基準サイズ以上の画面では、比率を保ったまま収まる最大サイズに合わせる*/
 		if(ApiGameData.DISP_SIZE_X >= BASE_DRAW_AREA_X && ApiGameData.DISP_SIZE_Y >= BASE_DRAW_AREA_Y)
 		{
 			// Example in portrait on a 1080×2160 display: the box grows 540×960, 549×976 and so
 			// on, and stops at 1080×1920 after 60 steps because one more step would make the width
 			// 1089.
 			int sizeX = BASE_DRAW_AREA_X;
 			int sizeY = BASE_DRAW_AREA_Y;
 			// The loop body is empty and the update clause does the work, so the result keeps the
 			// exact base ratio. A display smaller than the base in either axis skips this block
 			// and keeps its raw size, so 480×800 gets unequal scales of about 0.889 and 0.833.
 			for ( ; sizeX+DISP_RATIO_X<=ApiGameData.DISP_SIZE_X && sizeY+DISP_RATIO_Y<=ApiGameData.DISP_SIZE_Y; sizeX+=DISP_RATIO_X, sizeY+=DISP_RATIO_Y){
 			}
 			ApiGameData.DISP_SIZE_X = sizeX;
 			ApiGameData.DISP_SIZE_Y = sizeY;
 		}  
 		
     	// DISP_FORMAT equals the base draw area in every branch, so each factor is fitted size
     	// over base size; 1080 / 540 gives 2.0.
     	ApiPackageMgr.getMainView().gra.dSizeX	= ApiGameData.DISP_SIZE_X/DISP_FORMAT_X;		//表示倍率（横）
    	ApiPackageMgr.getMainView().gra.dSizeY	= ApiGameData.DISP_SIZE_Y/DISP_FORMAT_Y;		//表示倍率（縦）
    	ApiPackageMgr.getMainView().matrix = new Matrix();
    	ApiPackageMgr.getMainView().matrix.postScale(ApiPackageMgr.getMainView().gra.dSizeX,ApiPackageMgr.getMainView().gra.dSizeY);
    
	    // These come back to the fitted size, up to float truncation.
	    ApiGameData.GAME_DRAW_AREA_X = (int)(BASE_DRAW_AREA_X * ApiPackageMgr.getMainView().gra.dSizeX);		//横に表示する幅
    	ApiGameData.GAME_DRAW_AREA_Y = (int)(BASE_DRAW_AREA_Y * ApiPackageMgr.getMainView().gra.dSizeY);		//縦に表示する幅
     
    	// Margins use the raw display size, so the 1080×2160 example gets 0 at the sides and (2160
    	// − 1920) / 2 = 120 above and below.
    	ApiPackageMgr.getMainView().gra.dispbscx = (disp.getWidth() - ApiGameData.GAME_DRAW_AREA_X) / 2;	//余白の調整（横）
    	ApiPackageMgr.getMainView().gra.dispbscy = (disp.getHeight() - ApiGameData.GAME_DRAW_AREA_Y) / 2;	//余白の調整（縦）
    	
    	//qHD or QVGAの判定
    	if(disp.getWidth() == QHD_WIDTH && disp.getHeight() == QHD_HEIGHT)
    	ApiGameData.qHD = 1; 
    	else if(disp.getWidth() == QVGA_WIDTH && disp.getHeight() == QVGA_HEIGHT)
    	ApiGameData.QVGA = 1;
     
    	/*描画エリアのセット*/ 	
     	ApiPackageMgr.getMainView().gra.setDrawArea((ApiPackageMgr.getMainView().width-ApiGameData.DISP_SIZE_X)/2, 
     			(ApiPackageMgr.getMainView().height-ApiGameData.DISP_SIZE_Y)/2, ApiGameData.DISP_SIZE_X, ApiGameData.DISP_SIZE_Y);
     	
     	// The font scales by the horizontal factor only, so a factor of 2.0 doubles FONT_MEDIUM.
     	ApiPackageMgr.getMainView().gra.setFont((int)( ApiFont.FONT_MEDIUM * ApiPackageMgr.getMainView().gra.dSizeX));
		
	}
	
	/**
	 * Returns the raw Configuration.orientation value without mapping it.
	 */
	public int getScreenOrientation(Configuration crnConfig){
		return crnConfig.orientation;
	}
	
	/*
	 * 縦か横かの判定
	 */
	public static boolean isOrientationLandScape(Configuration crnConfig){
		if (crnConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			return true;
		}
		return false;
	}
	
	public static boolean isOrientationPortrait(Configuration crnConfig){
		if (crnConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			return true;
		}
		return false;
	}
	
	public boolean isOrientationSquare(Configuration crnConfig){
		if (crnConfig.orientation == Configuration.ORIENTATION_SQUARE)
		{
			return true;
		}
		return false;
	}
	
}
