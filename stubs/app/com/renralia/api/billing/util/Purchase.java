/*
 * Stand-in for the store's in-app billing helper: one completed purchase.
 */
package com.renralia.api.billing.util;

public class Purchase {
	private final String sku;
	private final String orderId;

	public Purchase(String sku, String orderId) {
		this.sku = sku;
		this.orderId = orderId;
	}

	public String getSku() { return sku; }
	public String getOrderId() { return orderId; }
}
