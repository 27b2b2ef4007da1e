/*
 * Receives Google Cloud Messaging callbacks and turns each one into a short toast on the activity
 * held by ApiActivityMgr. Registration ids, unregistration, errors and incoming messages all pass
 * through sendMessage, which adds the same notice prefix.
 */
package com.renralia.api;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

public class ApiDlGCMReceiver extends GCMBaseIntentService {

	public ApiDlGCMReceiver() {
		// 送信者IDを指定
		super("SENDER_ID");
	}

	// deviceがGCMに登録された時の処理
	@Override
	public void onRegistered(Context context, String registrationId) {
		this.sendMessage("id:" + registrationId);
	}

	// 登録がunregisterされた場合の処理
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		this.sendMessage("C2DM Unregistered");
	}

	// エラーが発生した時の処理
	@Override
	public void onError(Context context, String errorId) {
		this.sendMessage("err:" + errorId);
	}

	// messageを受信した時の処理
	@Override
	protected void onMessage(Context context, Intent intent) {
		// If the push has no "message" extra the value is null, and the toast shows the text
		// "null" after the prefix.
		String message = intent.getStringExtra("message");
		this.sendMessage(message);
	}

	/*
	 * 受信内容をトーストで表示する
	 */
	private void sendMessage(String message) {
		Toast.makeText(ApiActivityMgr.getActivity(), "本体側に通知されたよ:" + message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	* 登録に関する処理
	* @param context
	*/
	private void handleRegistration(final Context context, Intent intent) {
		// The id is stored in ApiGameData.push_token before the error and unregistered checks, so
		// it is overwritten even when the intent reports an error.
		String regId = intent.getStringExtra("registration_id");
		ApiGameData.push_token = regId;
		if (intent.getStringExtra("error") != null) {
		// 登録エラー
		} else if (intent.getStringExtra("unregistered") != null) {
		// 登録解除された
		} else if (regId != null) {
		// 登録成功
		Toast.makeText(context.getApplicationContext(), ApiGameData.push_token, Toast.LENGTH_SHORT).show();
		}
	}
}
