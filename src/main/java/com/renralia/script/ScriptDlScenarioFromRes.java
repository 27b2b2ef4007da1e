/*
 * Reads the raw resource whose id is fname parsed as an integer; a non-numeric name or a failed
 * read prints the trace, shows error 1022 and returns null.
 */
package com.renralia.script;

import com.renralia.api.ApiBitmapByte;
import com.renralia.dialog.ApiErrorDialog;

public class ScriptDlScenarioFromRes {

	public static byte[] convertGameData( String fname ) {

		byte[] byteData = null;

		try {
			byteData = ApiBitmapByte.getResDataForByte( Integer.parseInt( fname ));

		} catch ( Exception e ) {
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1022);
		}
		return byteData;

	}
}
