/*
 * Stand-in for the GCM client library (com.google.android.gcm), which no registry serves.
 * It keeps the registration id in the app's preferences and delivers registration and message
 * intents to <package>.GCMIntentService as Android would. No Google service is contacted.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Every device here can receive messages. */
	public static void checkDevice(Context context) {
	}

	/** The manifest declares the receiver and service this stand-in uses. */
	public static void checkManifest(Context context) {
	}

	/** The saved registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId).commit();
	}

	/** Issues a new registration id and hands it to the app's service, as the GCM service answers. */
	public static void register(Context context, String... senderIds) {
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("registration_id", UUID.randomUUID().toString().replace("-", "")));
	}

	public static void onDestroy(Context context) {
	}

	/** Starts <package>.GCMIntentService with the intent. */
	static void deliver(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
