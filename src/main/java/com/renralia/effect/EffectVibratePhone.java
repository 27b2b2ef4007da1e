/*
 * Starts one device vibration lasting VIBRATOR_TIME_MAX when the vibration option is 1,
 * text_device_vive is 5 and isVibrate is false. It then returns true, so a caller that feeds the
 * result back avoids repeated vibrations.
 */
package com.renralia.effect;

import android.content.Context;
import android.os.Vibrator;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;

public class EffectVibratePhone {
	public static final boolean vibratePhone(boolean isVibrate) {
		if(ApiGameData.op_vibration==1){
		if (ApiScriptGameData.game_currentScenarioText.text_device_vive == 5
				&& !isVibrate) {
			isVibrate = true;
			Vibrator vibrator = (Vibrator) ApiActivityMgr.getActivity()
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(ApiScriptGameData.VIBRATOR_TIME_MAX);
		}
	}
		return isVibrate;
	}
}
