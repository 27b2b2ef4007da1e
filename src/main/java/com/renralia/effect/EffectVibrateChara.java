/*
 * Holds the left and right character x positions for one frame of shaking. characterVibrator
 * copies charRXpos and charLXpos, adding 1 on odd vibTime when text_char_vive is 5. It returns
 * vibTime decremented toward 0, so the caller must store the result and pass it back on the next
 * frame.
 */
package com.renralia.effect;

import com.renralia.api.ApiScriptGameData;

public class EffectVibrateChara {
	private int rightXpos = 0;
	private int leftXpos = 0;

	public int getRightXpos() {
		return rightXpos;
	}

	public void setRightXpos(int rightXpos) {
		this.rightXpos = rightXpos;
	}

	public int getLeftXpos() {
		return leftXpos;
	}

	public void setLeftXpos(int leftXpos) {
		this.leftXpos = leftXpos;
	}

	public int characterVibrator(int vibTime) {

		if (ApiScriptGameData.game_currentScenarioText.text_char_vive == 5) {
			if (vibTime % 2 == 1) {

				rightXpos = ApiScriptGameData.charRXpos + 1;
				leftXpos = ApiScriptGameData.charLXpos + 1;
			} else {
				rightXpos = ApiScriptGameData.charRXpos;
				leftXpos = ApiScriptGameData.charLXpos;
			}
			if (vibTime > 0) {
				vibTime--;
			}
		} else {
			rightXpos = ApiScriptGameData.charRXpos;
			leftXpos = ApiScriptGameData.charLXpos;
		}
		return vibTime;
	}
}
