/*
 * Drives the ticket-purchase screen's buttons: one click listener and one touch listener serve the
 * seven image buttons, and a separate listener serves the text button. A ticket button stores that
 * ticket's product ID and opens a confirmation dialog whose purchase choice moves the game to mode
 * 9, while the last two image buttons return to menu mode 0. Both click listeners post their work
 * to the app's handler, and isProcessFlag keeps a second purchase dialog from opening until the
 * first is answered.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetAheadTicketData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

public class ViewDlPaymentChoice {
	public static ImageButton buttonTicket1, buttonTicket2, buttonTicket3,
					   buttonTicket4, buttonTicket5, buttonTicket6, buttonTicket8;
	public static Button buttonTicket7;
	public static boolean return_dispFlag = false;
	/**
	 * Indices 0 to 4 are ticket buttons, matched by index to producId and Ticket_Bitmap; indices 5
	 * and 6 act as return buttons and take their images from Button_Drawable_Id.
	 */
	static ImageButton Image_Button[] = {buttonTicket1, buttonTicket2, buttonTicket3, buttonTicket4, buttonTicket5, buttonTicket6, buttonTicket8};
	/**
	 * Set when a purchase dialog is requested and cleared only by that dialog's two buttons.
	 */
	static boolean isProcessFlag = false;

	//各ボタン画像リソースID
	private static final int Button_Drawable_Id[] = { R.drawable.button_back, R.drawable.button_back};
	
	//チケット画像BITMAPデータ
	private static Bitmap Ticket_Bitmap[] = new Bitmap[Image_Button.length - 2];
	
	//課金確認画面で使うチケットの商品ID
	private static String ticket_intro_number;

	/**
	 * 初期化
	 * 
	 * @param ApiGraphics
	 *            グラフィック
	 */
	public static void init(ApiGraphics gra) {}

	/**
	 * 描画
	 * 
	 * @param ApiGraphics
	 *            グラフィック
	 */
	public static void draw(ApiGraphics gra) {}
	
	/**
	 * 破棄
	 * 
	 */
	public static void destroy (){		
	}
	
	//ボタンのクリックの処理
	public static View.OnClickListener buttonOnClickListener = new Button.OnClickListener(){
		// The pressed view is matched by reference against Image_Button, so a view not in that
		// array does nothing.
		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					if (v == Image_Button[0]){
			       		ApiMediaMgr.startSoundEffect(R.raw.se_04);
						// The product ID at the button's own index is stored before the dialog
						// opens, so the confirmation step can read it through
						// getTicketIntroNumber.
						setTicketIntroNumber(ApiDlGetAheadTicketData.producId[0]);
				     	buyTicketDialog();
				     	
			     	}else if (v == Image_Button[1]){
			     		ApiMediaMgr.startSoundEffect(R.raw.se_04);
			     		setTicketIntroNumber(ApiDlGetAheadTicketData.producId[1]);
			     		buyTicketDialog();
			     	
			     	}else if (v == Image_Button[2]){
			     		ApiMediaMgr.startSoundEffect(R.raw.se_04);
			     		setTicketIntroNumber(ApiDlGetAheadTicketData.producId[2]);
			     		buyTicketDialog();
			     	
			     	}else if (v == Image_Button[3]){
			     		ApiMediaMgr.startSoundEffect(R.raw.se_04);
			     		setTicketIntroNumber(ApiDlGetAheadTicketData.producId[3]);
			     		buyTicketDialog();
			     		
			     	}else if (v == Image_Button[4]){
			     		ApiMediaMgr.startSoundEffect(R.raw.se_04);
			     		setTicketIntroNumber(ApiDlGetAheadTicketData.producId[4]);
			     		buyTicketDialog();
			     	
			     	}else if (v == Image_Button[5] ||
							  v == Image_Button[6]){
			     		// Both return buttons share this branch: show the loading indicator,
			     		// switch to menu mode 0 and release this screen.
			     		ApiMediaMgr.startSoundEffect(R.raw.se_02);
			     		ViewDlIndicator.setIndicator();
						MainView.setMenuMode(0);
						destroy();			
					}
				};
			});
		};
	};
		
	/**
	 * タッチ処理
	 * 
	 * @param View
	 *            処理を呼ぶオブジェクト
	 * @param MotionEvent
	 *            タッチイベント
	 */	
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		// On ACTION_DOWN the pressed button shows the ApiCreateWiget.getOnButton version of its
		// image, and on ACTION_UP its plain image is restored; other actions leave the image as it
		// is.
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				for (int i = 0; i < Image_Button.length; i++) {
					if (v == Image_Button[i]) {
						// The first Image_Button.length - 2 = 5 indices use ticket bitmaps; the
						// rest use drawable resources.
						if (i < Image_Button.length - 2) {
							Image_Button[i].setImageBitmap(ApiCreateWiget.getOnButton(Ticket_Bitmap[i]));
						} else {
							// Maps a return-button index into Button_Drawable_Id: i + 2 - 7 gives
							// 0 for index 5 and 1 for index 6.
							Image_Button[i].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Button_Drawable_Id[i +Button_Drawable_Id.length - Image_Button.length])));
						}
					}
				}
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				for (int i = 0; i < Image_Button.length; i++) {
					if (v == Image_Button[i]) {
						if (i < Image_Button.length - 2) {
							Image_Button[i].setImageBitmap(Ticket_Bitmap[i]);
						} else {
							Image_Button[i].setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[i +Button_Drawable_Id.length - Image_Button.length]));
						}
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view still handles it and
			// buttonOnClickListener still gets the click.
			return false;
		}
	};
	
	/**
	 * Opens the rules page directly, with the same steps webDialog takes after its yes button:
	 * store url_rule_preca for ViewWebSite, move to game mode 11, release this screen.
	 */
	public static View.OnClickListener Ticket7OnClickListener = new Button.OnClickListener(){
		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					ApiMediaMgr.startSoundEffect(R.raw.se_04);
					ViewWebSite.setUri(ApiDlConnectData.url_rule_preca);
					ApiPackageMgr.getMainView().setNextGameMode(11);
					destroy();
				};
			});
		};
	};
	
	/**
	 * 購入ダイアログ
	 */
	public static void buyTicketDialog(){
		//プロセスフラグがfalseの場合
		if (!isProcessFlag) {

			// Setting the flag before posting stops a second call that arrives before the dialog
			// is built from queuing another dialog.
			isProcessFlag = true;
			
			//UIスレッドを取得し、イベント処理を動作させる
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
					alertDialogBuilder.setMessage(define.PURCHASE_MSG);
					//購入
					alertDialogBuilder.setPositiveButton(define.COMMON_PURCHASE,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int which) {
								ApiMenuData.antiRollOpenFlag = false;
								ApiPackageMgr.getMainView().setNextGameMode(9);
								isProcessFlag = false;
							}
						});
					//いいえ
					alertDialogBuilder.setNegativeButton(define.COMMON_NO,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,final int which) {
								ApiMenuData.antiRollOpenFlag = false;
								// Declining also resets buyEndFlag to 0, which the purchase choice
								// leaves untouched.
								ApiMenuData.buyEndFlag = 0;
								isProcessFlag = false;
							}
						});
					// The dialog then closes only through its buttons, the only places that clear
					// isProcessFlag, so purchases cannot stay blocked by a dismissed dialog.
					alertDialogBuilder.setCancelable(false);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
		}
	}
	
	/**
	 * Webサイト切り替え通知ダイアログ
	 */
	public static void webDialog(){
		//UIスレッドを取得し、イベント処理を動作させる
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			// Yes stores url_rule_preca, moves to game mode 11 and releases this screen; no just
			// closes the dialog.
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage(define.EXPRESSION_WEBSITE_MSG);
				//はい
				alertDialogBuilder.setPositiveButton(define.COMMON_YES,
						new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
							ViewWebSite.setUri(ApiDlConnectData.url_rule_preca);
							ApiPackageMgr.getMainView().setNextGameMode(11);
							destroy();
						}
						});
				//いいえ
				alertDialogBuilder.setNegativeButton(define.COMMON_NO,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,final int which) {
							}
						});
				alertDialogBuilder.setCancelable(false);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}

	public static String getTicketIntroNumber() {
		// Holds whatever setTicketIntroNumber last stored, or null before any call.
		return ticket_intro_number;
	}

	public static void setTicketIntroNumber(String producId) {
		ticket_intro_number = producId;
	}
}
