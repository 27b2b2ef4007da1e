/*
 * Shows the story introduction screen for the story in ApiGameData.gstory_type_id and routes its
 * buttons. init first fetches the scenario id over the network on the calling thread. It then
 * posts the view work to the app handler: it inflates layout slot 27, loads the background and
 * buy-button images from files, and turns the scene button on or off by
 * ApiIsChargeItem.isChargeItem(). The listeners post their actions to the same handler and leave
 * through destroy, which recycles the bitmaps, releases the views through clearButton and clears
 * ApiMenuData.initFlg. All state is static, so it is shared between calls.
 */
package com.renralia.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiIsChargeItem;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className
 *		ゲーム内のストーリー紹介画面のクラス
 *		(ダウンロード版）
*/
public class ViewDlStoryIntroduction
{
	private static final String CONF_PREPURCHASE_IMAGE = "before_buy_image_file_name";
	private static final String CONF_PURCHASED_IMAGE = "after_buy_image_file_name";
	
	// ゲーム内紹介の背景画像
	private static ImageView bgImageView;
	
	private static final String bgFileName = "bg_discrip_s%d_%02d.png";
	
	/**
	 * Decoded background, kept so destroy can recycle it.
	 */
	private static Bitmap bgBitmap;
	
	// シーン回想ボタンの画像リソース
	private static final int SCENE_BUTTON_FILENAME = R.drawable.button_discrip_scene;
	private static final int SCENE_BUTTON_OFF_FILENAME = R.drawable.button_discrip_scene_off;
	
	// 購入ボタンのファイル名
	private static final String buyButtonFileName = "button_buy_s4_%02d.png";
	
	// 購入ボタンのファイル名(購入済)
	private static final String paidButtonFileName = "button_buy_s4_%02d_paid.png";
	
	/**
	 * Decoded buy-button image, kept for the same reason as bgBitmap.
	 */
	private static Bitmap purchaseButtonBitmap;
	
	// 戻るボタン
	static ImageButton returnButton;
	
	private static ImageButton buttonPurchase;
	private static ImageButton buttonScen;
	
	/**
	 * Slot 0 is the buy button and slot 1 the scene-recall button, matching BUTTON_SELECTABLE_ID.
	 * Both slots hold null until init looks the views up, and clearButton sets them back to null.
	 */
	private static final ImageButton[] BUTTON_SELECTABLE = 
	{	
		buttonPurchase,
		buttonScen, 
	};
	
	private static final int[] BUTTON_SELECTABLE_ID = 
	{
		R.id.buyOrPaidButton,					// 購入ボタン 購入料支払い後は購入済み
		R.id.showSceneButton,					// シーン回想ボタン
	};
	
	private static final int[] BUTTON_SELECTABLE_DRAWABLE_ID =
	{
		R.id.buyOrPaidButton,
		R.drawable.button_discrip_scene_off,
	};

	private static Bitmap[] bmpList = new Bitmap[BUTTON_SELECTABLE_ID.length];
	

	/**
	 * ユーザー入力を処理するメソッド
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
		// Swaps the return button's image: a pressed version built by ApiCreateWiget.getOnButton
		// on ACTION_DOWN, and the plain one on ACTION_UP. Returning false leaves the event
		// unconsumed, so the click listener still fires.
		public boolean onTouch(View v,MotionEvent action)
		{
			if (action.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(v == returnButton)
				{
					((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_back)));
				}
			}
			else if (action.getAction() == MotionEvent.ACTION_UP) 
			{
				if(v == returnButton)
				{
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
				}
			}
			return false;
		}
	};
	
	
	/**
	 * ユーザー入力を処理するメソッド
	 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			// antiRollOpenFlag blocks repeated taps. The first tap sets it and shows the
			// indicator, and every later tap is ignored while it stays set; nothing in this
			// listener clears it.
			if (!(ApiMenuData.antiRollOpenFlag))
			{
			    ApiMenuData.antiRollOpenFlag = true;
			    
			    ViewDlIndicator.setIndicator();
			    
				ApiPackageMgr.getAppKoiGame().mHandler.post(
		                new Runnable()
		                {
		                	public void run()
		                	{
		                		// Only the return button is handled: it plays a sound, switches to
		                		// menu mode 39 and tears the screen down.
		                		if(v == returnButton)
		                		{
		                			// 効果音再生
		                			ApiMediaMgr.startSoundEffect(R.raw.se_02);
		                			
		                			// シーン選択へ
									MainView.setMenuMode(39);
									destroy();
		                		}
		                	}
		                }
		            );
			}		
		}
	};
	
	
	/**
	 * ユーザー入力を処理するメソッド
	 */
	public static View.OnClickListener buttonSelectableOnClickListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			try
			{
				// The clicking thread pauses 100 ms here and again after posting; an interruption
				// is ignored.
				Thread.sleep(100);
			}
			catch(Exception e)
			{
				
			}
			
			// This path checks antiRollOpenFlag but, unlike the return button, does not set it and
			// shows no indicator.
			if (!(ApiMenuData.antiRollOpenFlag))
			{		
				ApiPackageMgr.getAppKoiGame().mHandler.post(

					new Runnable()
					{
						public void run()
						{
							// 効果音再生
                			ApiMediaMgr.startSoundEffect(R.raw.se_01);
                			
							// The view id picks the action. Scene recall switches to menu mode 41
							// and destroys the screen, while the buy button hands off to
							// buyButtonPressed, which decides for itself whether to destroy.
							switch (v.getId())
							{
								case R.id.showSceneButton:
									// シーン回想へ
									// [シーン回想：ON]ボタンがタップされた
									MainView.setMenuMode(41);
									destroy();
									break;
		
								case R.id.buyOrPaidButton:
									buyButtonPressed();
									break;
							}
						}
					}
				);
			}
			
			try
			{
				Thread.sleep(100);
			}
			catch(Exception e)
			{
	
			}
		}
	};
	
	
	public static void init(final ApiGraphics aGra)
	{
		// initFlg makes repeated calls do nothing until destroy clears it.
		if(!ApiMenuData.initFlg)
		{
			ApiMenuData.initFlg = true;
			
			// scenario_id取得
			getScenarioId();
			
			// getScenarioId has already returned by this point, so the network request and any
			// retry wait happen on the thread calling init; only the view work below is posted.
			ApiPackageMgr.getAppKoiGame().mHandler.post(
					
				new Runnable()
				{
					@SuppressLint("DefaultLocale")
					public void run()
					{
						String fileName = "";
						
						AppKoiGame.setInflater(27);
						
						returnButton = (ImageButton)AppKoiGame.FrameLayoutMain[27].findViewById(R.id.returnButton);
						returnButton.setOnTouchListener(buttonOnTouchListener);
						returnButton.setOnClickListener(buttonOnClickListener);
						
						// ゲーム内紹介
						bgImageView = (ImageView)AppKoiGame.FrameLayoutMain[27].findViewById(R.id.backGroundImage);
						
						// Background file names are keyed by gstory_type_id as a string, so id 5
						// looks up key "5". With no entry, fileName keeps its initial value and
						// the load below is still tried.
						if (ApiGameData.characterBgImage.containsKey(String.valueOf(ApiGameData.gstory_type_id)))
						{
							// 背景画像のファイル名
							fileName = ApiGameData.characterBgImage.get(String.valueOf(ApiGameData.gstory_type_id));
						}

						ApiTraceLog.LogD("StoryIntroduction bg fileName = " + fileName);
						
						byte[] imgData = null;
						
						try
						{
							// A failed file read is ignored here: imgData stays null and the
							// background is not set. A failed decode, by contrast, ends init with
							// an error.
							imgData = ApiBitmapByte.loadFileData(fileName);
						}
						catch (Exception e)
						{
						}
						
						if (imgData != null)
						{
							try
							{
								bgBitmap = ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length);
							}
							catch (Exception e)
							{
								StackTraceElement[] element = e.getStackTrace();
								int len = element.length;
								int num = 0;
								for (;num < len; num++)
								{
									ApiTraceLog.LogE("StackTrace = " + element[num].toString());
								}

								// Each early return removes the indicator and opens error dialog
								// 4000, so the buttons set up after this point stay unwired.
								ViewDlIndicator.removeIndicator();

								ApiErrorDialog.CreateDialog(4000);
								System.gc();
								return;
							}

							bgImageView.setImageBitmap(bgBitmap);
						}

						
						for (int num = 0;num < BUTTON_SELECTABLE.length;num++)
						{
							// Both selectable buttons share buttonSelectableOnClickListener, which
							// tells them apart by view id.
							BUTTON_SELECTABLE[num] = (ImageButton)AppKoiGame.FrameLayoutMain[27].findViewById(BUTTON_SELECTABLE_ID[num]);
							BUTTON_SELECTABLE[num].setOnClickListener(buttonSelectableOnClickListener);
						}
						
						Bitmap bm = null;
						// 該当する購入ボタン画像が無い場合は直前のファイル名のまま
						String nowFilePath = fileName;
						
						// Purchase state picks both the scene button's look and the buy button's
						// image. If purchased, the scene button is enabled with its on image and
						// the name comes from storyPurchasedButtonImage. Otherwise the button is
						// disabled with its off image and the name comes from
						// storyPrePurchaseButtonImage. A null map or a missing key keeps the
						// background's file name, which is what destroy's nulling of both maps
						// leads to on a later init.
						if (ApiIsChargeItem.isChargeItem())
						{
							bm = ApiBitmapByte.getBitmap(R.drawable.button_discrip_scene);
							BUTTON_SELECTABLE[1].setImageBitmap(bm);
							BUTTON_SELECTABLE[1].setEnabled(true);
							if (ApiGameData.storyPurchasedButtonImage != null && ApiGameData.storyPurchasedButtonImage.containsKey(String.valueOf(ApiGameData.gstory_type_id)))
							{
								nowFilePath = ApiGameData.storyPurchasedButtonImage.get(String.valueOf(ApiGameData.gstory_type_id));
							}
						}
						else
						{
							bm = ApiBitmapByte.getBitmap(R.drawable.button_discrip_scene_off);
							BUTTON_SELECTABLE[1].setImageBitmap(bm);
							BUTTON_SELECTABLE[1].setEnabled(false);
							if (ApiGameData.storyPrePurchaseButtonImage != null && ApiGameData.storyPrePurchaseButtonImage.containsKey(String.valueOf(ApiGameData.gstory_type_id)))
							{
								nowFilePath = ApiGameData.storyPrePurchaseButtonImage.get(String.valueOf(ApiGameData.gstory_type_id));
							}
						}
						
						imgData = null;
						
						try
						{
							// Here a read failure is fatal, ending init with dialog 4000 just as a
							// decode failure does.
							imgData = ApiBitmapByte.loadFileData(nowFilePath);
						}
						catch (Exception e)
						{
							StackTraceElement[] element = e.getStackTrace();
							int len = element.length;
							int num = 0;
							for (;num < len; num++)
							{
								ApiTraceLog.LogE("StackTrace = " + element[num].toString());
							}
							
							ViewDlIndicator.removeIndicator();

							ApiErrorDialog.CreateDialog(4000);
							System.gc();
							return;
						}

						if (imgData != null)
						{
							try
							{
								purchaseButtonBitmap = ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length);
							}
							catch (Exception e)
							{
								StackTraceElement[] element = e.getStackTrace();
								for ( int num = 0; num < element.length; num++)
								{
									ApiTraceLog.LogE("StackTrace = " + element[num].toString());
								}
								
								ViewDlIndicator.removeIndicator();

								ApiErrorDialog.CreateDialog(4000);
								System.gc();
								return;
							}	
		
							ApiTraceLog.LogD("subStoryButton fileName = " + nowFilePath);
							BUTTON_SELECTABLE[0].setImageBitmap(purchaseButtonBitmap);
						}
						
						// Reached only when every step above succeeded; the indicator is removed
						// on this path too.
						ViewDlIndicator.removeIndicator();
					}
				}
			);
		}
	}
	
	
	/**
	 * Nothing is drawn per frame; the screen consists of the views set up in init.
	 */
	public static void draw(ApiGraphics aGra)
	{
	
	}
	
	
	/**
	 * Does nothing unless init has run. initFlg is cleared last so init can run again. The button
	 * image maps in ApiGameData are set to null; while they are, init keeps the background's file
	 * name for the buy button.
	 */
	public static void destroy()
	{
		if (ApiMenuData.initFlg)
		{
			// Each bitmap is recycled and then nulled, so it cannot be recycled twice.
			if (bgBitmap != null)
			{
				bgBitmap.recycle();
				bgBitmap = null;
			}
			if (purchaseButtonBitmap != null)
			{
				purchaseButtonBitmap.recycle();
				purchaseButtonBitmap = null;
			}
			
			clearButton();
			
			ApiGameData.storyPrePurchaseButtonImage = null;
			ApiGameData.storyPurchasedButtonImage = null;

			// Releases the inflated layout in slot 27, the same slot init inflates, before shared
			// init data is reset.
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[27]);
			AppKoiGame.removeInflater(27);
			AppKoiGame.resetInitdata();

			
			ApiMenuData.initFlg = false;
	    	
			System.gc();
		}
	}
	
	
	public static void clearButton()
	{
		// Detaches the listeners and drops each static reference. Once returnButton is null, the
		// touch and click listeners no longer match any view.
		if (returnButton != null)
		{
			returnButton.setOnTouchListener(null);
			returnButton.setOnClickListener(null);
			AppKoiGame.cleanupView(returnButton);
			returnButton = null;
		}
		for(int num = 0;num < BUTTON_SELECTABLE.length;num++)
		{
			if (BUTTON_SELECTABLE[num] != null)
			{
				BUTTON_SELECTABLE[num].setOnTouchListener(null);
				BUTTON_SELECTABLE[num].setOnClickListener(null);
				AppKoiGame.cleanupView(BUTTON_SELECTABLE[num]);
				BUTTON_SELECTABLE[num] = null;
			}
			
			AppKoiGame.cleanupView(bgImageView);
		}
	}
	
	
	// ----------------------------------------------------------------------------------------------------------
	// 購入系
	// ----------------------------------------------------------------------------------------------------------
	
	/**
	 * 購入ボタン選択時処理(購入料の支払い or プレイ)
	 */
	static void buyButtonPressed()
	{
		// There are three outcomes. Not purchased opens the ticket dialog and keeps the screen.
		// Purchased with a saved mail address goes to game mode 6. Purchased without one goes to
		// menu mode 15. Only the last two destroy the screen.
		if (!(ApiIsChargeItem.isChargeItem()))
		{
			// チケット購入
			ViewDlPaymentChoice.setTicketIntroNumber(ApiGameData.paymentIdJsonObject.optString(String.format("%d-%d", ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother)));
			// setTicketIntroNumber above receives the payment id from paymentIdJsonObject under a
			// "type-variant" key: gstory_type_id 3 with mainStoryOrAnother 1 reads key "3-1".
			ViewDlPaymentChoice.buyTicketDialog();
		}
		else if ( ApiPreferences.loadMailAddress() != null && ApiPreferences.loadMailAddress().length() > 0)
		{
			// ID発行済みなので作品画面へ
			ApiGameData.set_flag = 0;
			ApiPackageMgr.getMainView().setNextGameMode(6);
			
			destroy();
		}
		else
		{
			// ID発行画面へ
			MainView.setMenuMode(15);
			destroy();
		}
	}
	
	/**
	 * Posts gstory_type_id to the sub-story scenario URL and stores the reply's scenario_id in
	 * ApiGameData.app_name. A failure to build, fetch or parse opens dialog 1032 or 2032 instead.
	 */
	private static void getScenarioId()
	{
		byte[] returnData = null;

		JSONObject Jsondata = new JSONObject();

		try
		{
			Jsondata.put("gstory_type_id", ApiGameData.gstory_type_id);											
		}
		catch (Exception e)
		{
			StackTraceElement[] element = e.getStackTrace();
			for ( int num = 0; num < element.length; num++ )
			{

			}

			ApiErrorDialog.CreateDialog(1032);
		}

		// Retry loop that runs while connectErrorCount is not 3. A null reply repeats the post at
		// once; a reply that is not null resets the count and breaks.
		while (3 != ApiGameData.connectErrorCount)
		{
			try
			{
				// 通信実行
				returnData = ApiConnectMgr.httpPostData(ApiDlConnectData.url_substory_scenario, ApiGameData.ConnectCodeFlg, 3032, Jsondata);
				
				if (returnData == null)
				{
					continue;
				}
				
				// 通信成功時処理
				ApiGameData.connectErrorCount = 0;
			}
			catch (Exception e)
			{
				// On an exception with the count at 3, the count is reset and error 2032 is shown.
				// Otherwise reconnect dialog 2047 is shown and this thread spins until
				// reconnectFlg is set, then retries unless connectErrorFlg is set.
				if ( 3 == ApiGameData.connectErrorCount ) 
				{
					// 通信失敗時処理
					// 最大リトライ回数を超えたらエラーとする
					ApiGameData.connectErrorCount = 0;
					
					ApiErrorDialog.CreateDialog(2032);
					e.printStackTrace();
				} 
				else 
				{
					// 再接続確認
					ApiGameData.reconnectFlg = false;

					// 再接続を確認するダイアログを表示
					ApiErrorDialog.CreateErrorDialog(	2047, 3032);
					e.printStackTrace();
					// ダイアログでユーザー操作が完了するまでループ待機
					while (!(ApiGameData.reconnectFlg)) 
					{
						// do nothing ...
					}
					// 通信エラーフラグが立っていなければ再接続
					if (!ApiGameData.connectErrorFlg) 
					{
						continue;
					} 
				}
			}
			break;
		}

		JSONObject rtnData = null ;

		try
		{
			// A decode or lookup failure opens dialog 1032; app_name then keeps its previous
			// value, since getString throws before the assignment.
			rtnData = ApiCreateWiget.returnEncodingCode(returnData);
			ApiGameData.app_name = rtnData.getString("scenario_id");		
		}
		catch (JSONException e)
		{
			ApiErrorDialog.CreateDialog(1032);
		}
		catch (Exception e)
		{
			ApiErrorDialog.CreateDialog(1032);
		}
	}
}
