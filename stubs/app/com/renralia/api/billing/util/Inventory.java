/*
 * Stand-in for the store's in-app billing helper: the purchases the store reports as owned.
 */
package com.renralia.api.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }

	void addPurchase(Purchase p) { purchases.put(p.getSku(), p); }
}
