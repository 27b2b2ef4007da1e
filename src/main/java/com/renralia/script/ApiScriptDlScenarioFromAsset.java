/*
 * Reads the asset named fname plus ".dat" as raw bytes; on any failure it prints the trace, shows
 * error dialog 1021 and returns null.
 */
package com.renralia.script;

import com.renralia.api.ApiBitmapByte;
import com.renralia.dialog.ApiErrorDialog;

public class ApiScriptDlScenarioFromAsset {

	public static byte[] convertGameData( String fname ) {
		byte[] byteData = null;

		try {
			byteData = ApiBitmapByte.getAssetDataForByte( fname + ".dat" );

		} catch ( Exception e ) {
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1021);
		}
		return byteData;
	}
}
