/*
 * Builds the character profile screen from server data. init first calls getStoryDisplayFlag on
 * the calling thread, which fills shared ApiGameData maps with each scenario's display flag,
 * purchase status and button image names. It then posts a Runnable to the main handler that
 * inflates frame 19, loads the background and sets up each scenario button from those maps. The
 * touch listener swaps pressed and normal images, and the click listeners post work that changes
 * menu mode or starts a purchase. destroy releases bitmaps and views only while
 * ApiMenuData.initFlg is set, which init sets once.
 */
package com.renralia.view;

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

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewDlCharaProfile {
	
	/** 戻るボタン **/
	static ImageButton returnButton;
	/** ストーリー選択ボタン */
	private static final ImageButton[] BUTTON_SELECTABLE = {
		ViewDlCharaProfile.mainBuyButton,
	};
	/**
	 * Normal-state bitmap for each button, at the same index as BUTTON_SELECTABLE; the touch
	 * listener restores it on release and derives the pressed image from it.
	 */
	private static Bitmap[] BUTTON_SELECTABLE_DRAWABLE = new Bitmap[BUTTON_SELECTABLE.length];
	/**
	 * Parallel to BUTTON_SELECTABLE: index i of both arrays is the same button, and init looks up
	 * the view by this id while the touch listener matches v.getId() against it.
	 */
	private static final int[] BUTTON_SELECTABLE_ID = {
		R.id.button_buy
	};

	/**
	 * Holds the parsed response only while getStoryDisplayFlag runs; every path out of that
	 * parsing sets it back to null.
	 */
	public static JSONObject play_data;
	public static JSONObject tp_scenario_list;
	
	/**
	 * Key of scenario entry i in the response, zero-padded to two digits: i = 3 gives
	 * "scenario03".
	 */
	private static final String CONF_STORY_DISPLAY_FLAG = "scenario%02d";
	private static final String CONF_SCENARIO_TYPE = "scenario_type";
	private static final String CONF_DISPLAY_FLAG = "display_flag";
	private static final String CONF_SORT_NUMBER = "sort_number";
	private static final String CONF_PAYMENT_FLAG = "payment_flag";
	private static final String CONF_PREPURCHASE_IMAGE = "before_buy_image_file_name";
	private static final String CONF_PURCHASED_IMAGE = "after_buy_image_file_name";
	
	/** 購入ボタン **/
	private static ImageButton mainBuyButton;
	
	/**
	 * Only cleared in destroy.
	 */
	private static Bitmap[] bmpList = new Bitmap[BUTTON_SELECTABLE.length];
	
	/** 背景イメージ **/
	private static Bitmap bgBitmap;

	private static ImageView bgImageView;
	
	public static void init(final ApiGraphics aGra) {
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			// The network request blocks the calling thread; the layout is built only if it
			// returns true.
			if (getStoryDisplayFlag(Integer.toString(ApiGameData.gstory_type_id))) {
				
				// View work must run on the handler's thread. loopCount and scenarioType are
				// fields of this Runnable, so scenarioType keeps its last value across loop
				// passes.
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					private int loopCount = 0;
					private int scenarioType = 0;
					
					public void run() {
						// Stays empty when characterBgImage has no entry for the current story
						// type.
						String fileName = "";
						// プロフィールフレームセット
						AppKoiGame.setInflater(19);
						// 各ボタン
						returnButton = (ImageButton) AppKoiGame.FrameLayoutMain[19].findViewById(R.id.button_back);
						returnButton.setOnTouchListener(buttonOnTouchListener);
						returnButton.setOnClickListener(buttonOnClickListener);
						
						bgImageView = (ImageView) AppKoiGame.FrameLayoutMain[19].findViewById(R.id.bg_common);
						byte[] imgData = null;
						// 背景イメージ
						if (ApiGameData.characterBgImage.containsKey(String.valueOf(ApiGameData.gstory_type_id))) {
							fileName = ApiGameData.characterBgImage.get(String.valueOf(ApiGameData.gstory_type_id));
						}
						ApiTraceLog.LogD("CharaProfile bg fileName = " + fileName);
						try {
							// A load failure is only printed, imgData stays null and the
							// background is skipped, unlike a decode failure below.
							imgData = ApiBitmapByte.loadFileData(fileName);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (imgData != null){
							// 読み込み
							try {
								// A decode failure aborts the whole screen: indicator removed,
								// dialog 4000 shown, and no buttons are wired.
								bgBitmap = ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length);
								bgImageView.setImageBitmap(bgBitmap);
							} catch (Exception e) {
								StackTraceElement[] elems = e.getStackTrace();
								for (StackTraceElement element : elems){
									ApiTraceLog.LogE("StackTrace = " + element.toString());
								}
								ViewDlIndicator.removeIndicator();
								ApiErrorDialog.CreateDialog(4000);
								System.gc();
								return ;
							}
						}
						
						// ボタン部分
						for (int i = 0; i < BUTTON_SELECTABLE.length; i++) {
							BUTTON_SELECTABLE[i] = (ImageButton) AppKoiGame.FrameLayoutMain[19].findViewById(BUTTON_SELECTABLE_ID[i]);
							// Index 0 maps to scenario type 1, up to index 3 mapping to type 4;
							// past that, scenarioType keeps the previous value.
							loopCount = i + 1;
							switch(loopCount){
							case 1:
								scenarioType = 1;
								break;
							case 2:
								scenarioType = 2;
								break;
							case 3:
								scenarioType = 3;
								break;
							case 4:
								scenarioType = 4;
								break;
							default:
								break;
							}
							// Only a display flag of exactly "1" enables the button; a missing key
							// or any other value takes the else branch, which shows a disabled
							// pre-purchase image.
							if (ApiGameData.storyDisplayFlag.containsKey(Integer.toString(scenarioType)) && ApiGameData.storyDisplayFlag.get(Integer.toString(scenarioType)).equals("1")) {
								BUTTON_SELECTABLE[i].setOnClickListener(buttonSelectableOnClickListener);
								String fileName3 = "";
								// Non-debuggable builds read purchase state from the server map;
								// debuggable builds read the preference that getStoryDisplayFlag
								// saves from that same map.
								if (!ApiTraceLog.isDebuggable()) {
									if (ApiGameData.storyPurchaseStatus.containsKey(Integer.toString(scenarioType)) && ApiGameData.storyPurchaseStatus.get(Integer.toString(scenarioType)).equals("1")) {
										fileName3 = ApiGameData.storyPurchasedButtonImage.get(Integer.toString(scenarioType));
									} else {
										fileName3 = ApiGameData.storyPrePurchaseButtonImage.get(Integer.toString(scenarioType));
									}
								} else {
									if(ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, scenarioType)) {
										fileName3 = ApiGameData.storyPurchasedButtonImage.get(Integer.toString(scenarioType));
									} else {
										fileName3 = ApiGameData.storyPrePurchaseButtonImage.get(Integer.toString(scenarioType));
									}
								}
								ApiTraceLog.LogD("mainStoryButton fileName = " + fileName3);
								try{
									imgData = ApiBitmapByte.loadFileData(fileName3);
								}catch (Exception e){
									StackTraceElement[] elems = e.getStackTrace();
									for (StackTraceElement element : elems){
										ApiTraceLog.LogE("StackTrace = " + element.toString());
									}
									ViewDlIndicator.removeIndicator();
									ApiErrorDialog.CreateDialog(4000);
									System.gc();
									return;
								}
								if (imgData != null) {
									// The image is decoded twice: one bitmap is shown, the other
									// is kept in BUTTON_SELECTABLE_DRAWABLE for the touch
									// listener's normal and pressed states.
									BUTTON_SELECTABLE[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length));
									BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
									BUTTON_SELECTABLE_DRAWABLE[i] = ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length);
								}
							} else {
								String fileName3 = ApiGameData.storyPrePurchaseButtonImage.get(Integer.toString(scenarioType));
								try {
									imgData = ApiBitmapByte.loadFileData(fileName3);
								} catch (Exception e) {
									StackTraceElement[] elems = e.getStackTrace();
									for (StackTraceElement element : elems) {
										ApiTraceLog.LogE("StackTrace = " + element.toString());
									}
									ViewDlIndicator.removeIndicator();
									ApiErrorDialog.CreateDialog(4000);
									System.gc();
									return;
								}
								if (imgData != null) {
									// A disabled button shows the getOnButton form of its image,
									// the same transform used for the pressed state.
									BUTTON_SELECTABLE[i].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length)));
									BUTTON_SELECTABLE[i].setEnabled(false);
									BUTTON_SELECTABLE[i].setVisibility(ImageButton.VISIBLE);
								}
							}
						}
						// Reached only when every button is set; each early return above removes
						// the indicator itself.
						ViewDlIndicator.removeIndicator();
					}
				});
			}
		}
	}
	
	/**
	 * Nothing is drawn here; the screen is built from inflated views.
	 */
	public static void draw(ApiGraphics aGra) {
	};
	
	/**
	 * The initFlg check makes a repeated call a no-op only if something clears the flag, since
	 * this method does not reset it.
	 */
	public static void destroy() {
		if (ApiMenuData.initFlg) {
			if (bgBitmap != null){
				bgBitmap.recycle();
				bgBitmap = null;
			}
			// Drops references only; these bitmaps are not recycled.
			for(int i = 0;i < bmpList.length;i++)bmpList[i] = null;
			if (bgImageView != null) {
				AppKoiGame.cleanupView(bgImageView);
			}
			clearButton();

			// The whole frame 19 is cleaned and its inflater removed, so the next init must call
			// setInflater(19) again.
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[19]);
			AppKoiGame.removeInflater(19);
			AppKoiGame.resetInitdata();
		}
	}
	
	/**
	 * Detaches listeners so old handlers cannot fire, and nulls the button slots so the next init
	 * fills them afresh.
	 */
	public static void clearButton() {
		if (returnButton != null) {
			returnButton.setOnTouchListener(null);
			returnButton.setOnClickListener(null);
			AppKoiGame.cleanupView(returnButton);
		}
		
		for (int i = 0;i < BUTTON_SELECTABLE.length;i++) {
			if (BUTTON_SELECTABLE[i] != null) {
				BUTTON_SELECTABLE[i].setOnTouchListener(null);
				BUTTON_SELECTABLE[i].setOnClickListener(null);
				AppKoiGame.cleanupView(BUTTON_SELECTABLE[i]);
				BUTTON_SELECTABLE[i] = null;
			}
		}
		AppKoiGame.cleanupView(bgImageView);
	}

	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v , MotionEvent event) {
			// Only down and up change images, so other actions leave the current image in place.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == returnButton) {
					((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_back)));
				}

				//ゲームボタン
				for (int i = 0;i < BUTTON_SELECTABLE_ID.length;i++) {
					// Matched by id because the views change on each init while the ids stay
					// fixed.
					if (v.getId() == BUTTON_SELECTABLE_ID[i]) {
						((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(BUTTON_SELECTABLE_DRAWABLE[i]));
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v == returnButton) {
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
				}

				//ゲームボタン
				for (int i = 0;i < BUTTON_SELECTABLE_ID.length;i++) {
					if (v.getId() == BUTTON_SELECTABLE_ID[i]) {
						((ImageView)v).setImageBitmap(BUTTON_SELECTABLE_DRAWABLE[i]);
					}
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still gets the
			// tap.
			return false;
		}
	};

	/** backボタンリスナー **/
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// antiRollOpenFlag blocks repeated taps; it is set here and is not cleared anywhere in
			// this class.
			if (!ApiMenuData.antiRollOpenFlag) {
				ApiMenuData.antiRollOpenFlag = true;
				ViewDlIndicator.setIndicator();
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

					public void run() {
						// The substory genre returns to menu mode 39, and any other genre to 43.
						if (v == returnButton) {
							ApiMediaMgr.startSoundEffect(R.raw.se_02);
							if(ApiGameData.genre_id == ApiGameData.GENRE_ID_SUBSTORY){
								MainView.setMenuMode(39);
								destroy();
							}else{
								MainView.setMenuMode(43);
								// クリーンナップ
								destroy();
							}
							destroy();
						}
					}
				});
			}
		}
	};
	
	/** ボタンセレクションリスナー **/
	public static View.OnClickListener buttonSelectableOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			if (!ApiMenuData.antiRollOpenFlag) {
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

					public void run() {
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						// Only button_buy sets mainStoryOrAnother, to 1; buyButtonPressed uses
						// this value in its payment key.
						switch(v.getId()){
						case R.id.button_buy:
							// メイン
							ApiGameData.mainStoryOrAnother = 1;
							break;
						default:
							break;
						}
						buyButtonPressed();
					}
				});
			}
		}
	};
	
	/**
	 * 購入ボタンを押したときの処理
	 */
	static void buyButtonPressed() {
		// When isChargeItem() returns false, the ticket id comes from paymentIdJsonObject under
		// "type-main", e.g. gstory_type_id 5 gives "5-1". Otherwise startrec is set to "0", the
		// menu switches to mode 35 and the screen is torn down.
		if (!ApiIsChargeItem.isChargeItem()) {
			ViewDlPaymentChoice.setTicketIntroNumber(ApiGameData.paymentIdJsonObject.optString(String.format("%d-%d", ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother)));
			ViewDlPaymentChoice.buyTicketDialog();
		} else {
			ApiGameData.startrec = "0";
			MainView.setMenuMode(35);
			destroy();
		}
	}

	/**
	 * ストーリー表示フラグを取得
	 * return true:成功
	 * false:失敗
	 */
	public static boolean getStoryDisplayFlag(String gstory_type_id) {
		// The request sends the account id and the story type id.
		String url_status = ApiDlConnectData.url_story_expression;
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("gstory_type_id", gstory_type_id);
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1005);
			play_data = null;
			return false;
		}
		// The loop retries until a non-null body arrives or connectErrorCount equals 3. After an
		// exception it shows dialog 2047 and spins until another thread sets reconnectFlg, then
		// stops if connectErrorFlg is set.
		while (3 != ApiGameData.connectErrorCount) {
			try {
				b = ApiConnectMgr.httpPostData(url_status, ApiGameData.ConnectCodeFlg, 3031, Jsondata);
				if (b != null) {
					ApiGameData.connectErrorCount = 0;
					break;
				}
			} catch (Exception e) {
				if (3 == ApiGameData.connectErrorCount) {
					// エラーダイアログ表示…
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(2047, 3005);
				e.printStackTrace();
				while(!ApiGameData.reconnectFlg){
				}
				if(!ApiGameData.connectErrorFlg){
				}
				else{
					break;
				}
			}
		}
		try {
			// If decoding yields null, the maps are left untouched and the method still returns
			// true.
			play_data = ApiCreateWiget.returnEncodingCode(b);
			if (play_data != null) {
				// The maps are replaced, not merged, so scenario types missing from this response
				// disappear.
				ApiGameData.storyDisplayFlag = new LinkedHashMap<String,String>();
				ApiGameData.storySortNumber = new LinkedHashMap<String, String>();
				ApiGameData.storyPurchaseStatus = new LinkedHashMap<String, String>();
				ApiGameData.storyPrePurchaseButtonImage = new LinkedHashMap<String, String>();
				ApiGameData.storyPurchasedButtonImage = new LinkedHashMap<String, String>();
				// The entry count is the number of top-level keys, read as scenario00 upward; a
				// missing entry or field throws and ends in dialog 2031 and false.
				for (int i = 0;i < play_data.length();i++) {
					tp_scenario_list = play_data.getJSONObject(String.format(CONF_STORY_DISPLAY_FLAG, i));
					String key = tp_scenario_list.getString(CONF_SCENARIO_TYPE);
					ApiGameData.storyDisplayFlag.put(key, tp_scenario_list.getString(CONF_DISPLAY_FLAG));
					ApiGameData.storySortNumber.put(key, tp_scenario_list.getString(CONF_SORT_NUMBER));
					ApiGameData.storyPurchaseStatus.put(key, tp_scenario_list.getString(CONF_PAYMENT_FLAG));
					ApiGameData.storyPrePurchaseButtonImage.put(key, tp_scenario_list.getString(CONF_PREPURCHASE_IMAGE));
					ApiGameData.storyPurchasedButtonImage.put(key, tp_scenario_list.getString(CONF_PURCHASED_IMAGE));
					ApiTraceLog.LogV("key:" + key + "  value" + tp_scenario_list.getString(CONF_DISPLAY_FLAG));
					ApiTraceLog.LogV("storyPrePurchaseButtonImage:" + ApiGameData.storyPrePurchaseButtonImage.get(key));
					// A server payment flag of "1" is persisted as purchased; this code never
					// clears that preference.
					if(!ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, Integer.parseInt(key)) && tp_scenario_list.getString(CONF_PAYMENT_FLAG).equals("1")){
						ApiPreferences.saveStoryBuyData(ApiGameData.gstory_type_id, Integer.parseInt(key), true);
					}
				}
			}
			play_data = null;
			tp_scenario_list = null;
			return true;
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(2031);
			play_data = null;
			return false;
		}
	}
	
	/**
	 * シナリオIDの取得
	 */
	private static void getScenarioId() {
		// Uses the same retry loop as getStoryDisplayFlag, stores the response's scenario_id in
		// ApiGameData.app_name, and reports failures only through dialogs 1031 and 2031.
		String url_status = ApiDlConnectData.url_substory_scenario;
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject getdata = new JSONObject();
		try {
			Jsondata.put("gstory_type_id", ApiGameData.gstory_type_id);
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1031);
		}
		while (3 != ApiGameData.connectErrorCount) {
			try {
				b = ApiConnectMgr.httpPostData(url_status, ApiGameData.ConnectCodeFlg, 3031, Jsondata);
				if (b != null) {
					ApiGameData.connectErrorCount = 0;
					break;
				}
			} catch (Exception e) {
				if (3 == ApiGameData.connectErrorCount) {
					// エラーダイアログ表示…
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2031);
					e.printStackTrace();
					break;
				}
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(2047, 3031);
				e.printStackTrace();
				while(!ApiGameData.reconnectFlg){
				}
				if(!ApiGameData.connectErrorFlg){
				}
				else{
					break;
				}
			}
		}
		try {
			getdata = ApiCreateWiget.returnEncodingCode(b);
			if (getdata != null) {
				try {
					ApiGameData.app_name = getdata.getString("scenario_id");
				} catch (JSONException e) {
					ApiErrorDialog.CreateDialog(1031);
				}
			}
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1031);
		}
	}
}
