package com.renralia.effect;

import com.renralia.api.ApiScriptGameData;

public class EffectVibrateChara {
	private int resultX = 0;
	private int resultY = 0;

	public int getResultX() {
		return resultX;
	}

	public void setResultX(int resultX) {
		this.resultX = resultX;
	}

	public int getResultY() {
		return resultY;
	}

	public void setResultY(int resultY) {
		this.resultY = resultY;
	}

	/**
	 * With vibration code 5, odd vibTime values shift both positions by one pixel to make them
	 * jitter. The returned vibTime is decremented but never taken below zero.
	 */
	public int characterVibrator(int vibTime) {

		if (ApiScriptGameData.game_currentScenarioText.text_char_vive == 5) {
			if (vibTime % 2 == 1) {

				resultX = ApiScriptGameData.charRXpos + 1;
				resultY = ApiScriptGameData.charLXpos + 1;
			} else {
				resultX = ApiScriptGameData.charRXpos;
				resultY = ApiScriptGameData.charLXpos;
			}
			if (vibTime > 0) {
				vibTime--;
			}
		} else {
			resultX = ApiScriptGameData.charRXpos;
			resultY = ApiScriptGameData.charLXpos;
		}
		return vibTime;
	}
}
