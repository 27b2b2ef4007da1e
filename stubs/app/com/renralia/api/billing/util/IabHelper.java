/*
 * Stand-in for the store's in-app billing service and its helper, which can't be had here.
 * Setup succeeds, the inventory holds what the store has sold in this process, and a purchase
 * flow ends without a purchase (the user cancelled) unless the store answers otherwise.
 * The receipt of a purchase is sent to the game server, which records it for the account.
 */
package com.renralia.api.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.billing.BillingMain;

public class IabHelper {
	/** The store as it answers setup, the inventory query and a purchase request. It sells nothing. */
	public static class Store {
		public IabResult setup() { return new IabResult(0, "Setup successful."); }
		public IabResult query() { return new IabResult(0, "Inventory refresh successful."); }
		/** The purchase a request ends in, or null when nothing is bought (the user cancelled). */
		public Purchase buy(String sku) { return null; }
	}

	/** The store in use. */
	public static Store store = new Store();

	private static final Inventory owned = new Inventory();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(store.setup());
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(store.query(), owned);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, Inventory inv) {
		Purchase p = store.buy(sku);
		if (p == null) {
			listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
			return;
		}
		owned.addPurchase(p);
		listener.onIabPurchaseFinished(new IabResult(0, "Success"), p);
	}

	/** The flow answers at once, so no activity result belongs to it. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Sends the receipt to the game server. */
	public void writingPurchaseDataToVolDb(Purchase p) {
		try {
			JSONObject json = new JSONObject();
			json.put("dlap_uid", BillingMain.dlap_uid);
			json.put("product_id", p.getSku());
			json.put("item_id", BillingMain.item_id);
			json.put("order_id", p.getOrderId());
			ApiConnectMgr.httpPostData(ApiDlConnectData.url_ahead_ticket_complete, ApiGameData.ConnectCodeFlg, 3010, json);
			ApiGameData.connectErrorCount = 0;
		} catch (Exception e) {
			ApiTraceLog.LogD("receipt not sent: " + e);
		}
	}

	public void dispose() {
	}
}
