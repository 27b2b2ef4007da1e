/*
 * Runs a single in-app purchase as its own activity. onCreate copies three intent extras into
 * static fields and starts IabHelper setup; a successful setup queries the inventory, and the
 * inventory callback launches the purchase flow for product_number. Setup or query failure and a
 * finished purchase all end in billingFinish, which reopens the game screen and closes this
 * activity. onDestroy disposes the helper and nulls it, which the null checks in the callbacks
 * rely on.
 */
package com.renralia.api.billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renralia.api.ApiTraceLog;
import com.renralia.api.billing.util.IabHelper;
import com.renralia.api.billing.util.IabResult;
import com.renralia.api.billing.util.Inventory;
import com.renralia.api.billing.util.Purchase;
import com.renralia.ent.g.white.en.AppKoiGame;

public class BillingMain extends Activity{
	
	static final String TAG = "BillingMain.";
	/**
	 * Request code for launchPurchaseFlow; onActivityResult passes it to IabHelper, which uses it
	 * to recognise the purchase result.
	 */
	static final int RC_REQUEST = 10001;
	
	private static String PUT_EXTRA_DLAP_UID = "DLAP_UID";
	private static String PUT_EXTRA_PRODUCT_NUMBER = "PRODUCT_NUMBER";
	private static String PUT_EXTRA_ITEM_ID = "ITEM_ID";
	
	/**
	 * Static, so each launch overwrites the values left by the previous one.
	 */
	public static String dlap_uid;
	public static String product_number;
	public static String item_id;
	
	//Android-Billing
	IabHelper mHelper;

	// ログ出力用の画面名
	protected String VIEW_NAME = "BillingMain.";
	
	
	// true = 有料会員
	boolean mIsPremium = true;
	boolean isIntentExecute = false;
	
	/*!
	 * @breaf onCreate系
	 *
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//ビジネスキー設定
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		isIntentExecute = false;
		
	    // Intentから読み込む
		dlap_uid = getIntent().getExtras().get(PUT_EXTRA_DLAP_UID).toString();
	    // All three extras must be present; get returns null for a missing key and toString then
	    // throws inside onCreate.
	    product_number = getIntent().getExtras().get(PUT_EXTRA_PRODUCT_NUMBER).toString();
	    item_id = getIntent().getExtras().get(PUT_EXTRA_ITEM_ID).toString();

		// The helper exists before setup starts, so the listener fields it receives are already
		// initialised with the instance.
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		
		//初期化
		mHelper.startSetup(iabSetupFinishedListener);
	}

	
	
	/*!
	 * @breaf 初期化 - 完
	 *
	 */
	IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {

		public void onIabSetupFinished(IabResult result) {

			ApiTraceLog.LogD(VIEW_NAME+"onIabSetupFinished");

			if (!result.isSuccess()) {
				billingFinish();
				return;
			}
			// Covers a setup callback arriving after onDestroy has disposed and cleared the
			// helper.
			if (mHelper == null){
				return;
			}

			ApiTraceLog.LogD("Setup successful. Querying inventory.");
			
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
	};


	/*!
	 * @breaf 購入処理の分離 
	 *
	 */
	private void requestPurchase(Inventory inventory) {
		mHelper.launchPurchaseFlow(this, product_number, RC_REQUEST, mPurchaseFinishedListener,inventory);
	}
	
/*!
 * @breaf onActivityResult系
 *
 */		
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// IabHelper gets the first chance at every result; only results it does not handle go to
		// the default activity handling.
		ApiTraceLog.LogD(VIEW_NAME+"onActivityResult");
		
		if (mHelper == null){
			return;
		}

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			ApiTraceLog.LogD("onActivityResult handled by IABUtil.");
		}
	}
	
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			ApiTraceLog.LogD(VIEW_NAME+"onQueryInventoryFinished");
			if (result.isFailure()) {
				billingFinish();
			} else {
		
				// Do we have the premium upgrade?
				mIsPremium = inventory.hasPurchase(product_number);
					
				// The purchase flow starts whether or not the product is already owned, and the
				// queried inventory is handed on with it.
				requestPurchase(inventory);
			}
		}

	};

	

/*!
 * @breaf 購入
 *
 */
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			ApiTraceLog.LogD(VIEW_NAME+"onIabPurchaseFinished");
			
			if (mHelper == null){
				return;
			}
			// 0 = 購入成功
			if (result.getResponse() == 0) {
				// Only response 0 records the purchase; a cancel or error code goes straight to
				// billingFinish.
				mHelper.writingPurchaseDataToVolDb(purchase);
			}
			
			billingFinish();
			
		}
	};

	

/*!
 * @breaf 終了
 *
 */

	public void billingFinish() {
		
        ApiTraceLog.LogD(VIEW_NAME+"billingFinish");
        
        // The fixed string becomes the intent's data URI, which the game activity receives along
        // with the VIEW action.
        String sItem = "CHARCTOR_SELECT_SKIP";
        Uri uri = Uri.parse(sItem);
        Intent intent = new Intent(getApplicationContext(), AppKoiGame.class);
        intent.setData(uri);
        intent.setAction("android.intent.action.VIEW");	
        // CLEAR_TOP brings an existing game activity to the front and removes the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
		startActivity(intent);
		
		this.finish();
	}

	
/*!
 * @breaf OnDestroy系
 *
 */	
	@Override
	public void onDestroy() {
		ApiTraceLog.LogD(VIEW_NAME+"onDestroy");
		super.onDestroy();
		// Nulling after dispose makes late listener callbacks return early instead of using a
		// released helper.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}


}
