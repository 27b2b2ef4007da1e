/*
 * Loads scenario data and indexes the files packed in it. convertGameData reads bytes from an
 * asset, a resource id or the saved "SCENARIO_FILE", indexes them with loadScenarioResouseData for
 * the scenario folder type, records the source in ApiScriptGameData and runs ScriptWbxmlParser
 * over them. preparePlayGameScenario downloads first, then converts and calls ViewGame.setupGame.
 */
package com.renralia.script;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.view.ViewGame;

public class ScriptConvertGameData {
	
	//resファイル情報
	private final static int FILE_SIZE =	4;
	/**
	 * Each record header is a 4-byte size followed by a 10-byte space-padded name.
	 */
	private final static int FILE_NAME = 	10;
	
	//resファイルパース
	public static final byte[] loadScenarioResouseData( byte[] b ) {
		int fsize;
		int pos;
		// Byte 0 is skipped, and bytes 1 to 4 hold the length of a leading block that is jumped
		// over; for example, 0,0,0,2 there gives pos = 1 + 4 + 2 = 7.
		int start_pos	= 1;
		fsize = getInt( b, start_pos );
		pos = start_pos + FILE_SIZE + fsize;
		
		ApiScriptGameData.gameResTbl.clear();
		ApiScriptGameData.gameResPos.clear();
		ApiScriptGameData.gameResSize.clear();
		System.gc();
		
		try {
			while ( pos < b.length - 1 ) {
				fsize	= getInt( b, pos );
				pos += FILE_SIZE;
				String fname = new String( getByteLength(b, pos, FILE_NAME));
				fname = fname.trim();
				pos += FILE_NAME;
				
				
				int fname_dat = fname.indexOf(".");
				if( fname_dat != -1 ) {fname = fname.substring(0,fname_dat);}
				
				
				// Entries are keyed by the name cut at its first dot: "bg01.png" with size 100
				// read at pos 7 maps bg01 to offset 21 and size 100, and the next record starts at
				// 121.
				ApiScriptGameData.gameResPos.put( fname, pos );
				ApiScriptGameData.gameResSize.put( fname, fsize );
	
				pos += fsize;
			}
		} catch ( Exception e ) {
			StackTraceElement[] elements = e.getStackTrace();
			for( StackTraceElement element : elements ) {}
			// A truncated record throws out of bounds, so the caller gets null and returns false.
			ApiErrorDialog.CreateDialog(1026);
			return null;
		}
		System.gc();
		return b;
	}
	
	
	//シナリオデータ取得
	public static boolean convertGameData( int type, int foldar, String fname ) {
		byte[] byteData = null;

		try {
			if( type == ApiScriptGameData.FILETYPE_ASSETGET ) {
				byteData = ApiBitmapByte.getAssetDataForByte(fname+".dat");
			} else
			if( type == ApiScriptGameData.FILETYPE_RESGET ) {
				byteData = ApiBitmapByte.getResDataForByte(Integer.parseInt(fname));
			} else
			if( type == ApiScriptGameData.FILETYPE_DATA ) {
				byteData = ApiBitmapByte.loadFileData( "SCENARIO_FILE" );
			}
		} catch (Exception e) {
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1026);
			return false;
		}
		if( foldar == ApiScriptGameData.RESTYPE_SCENARIO ) {
			try {
				byteData = loadScenarioResouseData(byteData);
			}catch (Exception e) {
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(1026);
				return false;
			}
		}
		
		// Source and folder type are recorded even if parsing fails, because ScriptGameText reads
		// them to decide where image bytes come from.
		ApiScriptGameData.assets_or_file = type;
		ApiScriptGameData.res_type = foldar;

		if ( null != byteData ) {
			try {
				
				ScriptWbxmlParser parser = new ScriptWbxmlParser( byteData );
				parser.setScriptWbxmlPack( new ScriptWbxmlPack() );
				parser.parse();

				System.gc();

				return true;
			} catch ( Exception e ) {
				StackTraceElement[] elements = e.getStackTrace();
				ApiErrorDialog.CreateDialog(1026);
				for( StackTraceElement element : elements ) {}
			}
		}
		
		return false;
	}

	
	//ゲーム準備プレイ・ダウンロード
	public static void preparePlayGameScenario() {
		
		boolean bytedata_flag = false;
		
		// For "CLEAR_OTO" nothing is downloaded and the game is set up directly.
		if( !ApiGameData.app_name.equals( "CLEAR_OTO" )) {
			try {
				//シナリオデータダウンロード
				bytedata_flag = ScriptDlScenarioFromServer.downloadScenarioFromSever();
			}catch( OutOfMemoryError e ) {
				System.gc();
				ApiErrorDialog.CreateDialog(2022);
			}catch (Exception e) {
				StackTraceElement[] elements = e.getStackTrace();
				for( StackTraceElement element : elements ) {}
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(1026);
			}
			
			//シナリオデータ　ローカルへ保存_OK
			if( bytedata_flag ) {
				// The download was saved as "SCENARIO_FILE", so conversion reads that file, and
				// setupGame runs only if parsing succeeded.
				if( ScriptConvertGameData.convertGameData( ApiScriptGameData.FILETYPE_DATA, ApiScriptGameData.RESTYPE_SCENARIO,  ApiGameData.app_name ) ) {
					ViewGame.setupGame();
				}
			} else {
				ApiErrorDialog.CreateDialog(1026);
			}
			
		} else {
			ViewGame.setupGame();
		}
	}
	
	//********************************************************************************************
	static public int getInt( byte[] b, int pos ) {
		// Reads four bytes big-endian, so 0x00 0x00 0x01 0x2C gives 300; the masks stop sign
		// extension of bytes above 0x7F.
		return ((b[pos   ] & 0xff) << 24 ) |
	            ((b[pos +1] & 0xff) << 16 ) |
	            ((b[pos +2] & 0xff) << 8  ) |
	             (b[pos +3] & 0xff);
	}

	/**
	 * Copies len bytes from pos; a range past the end throws ArrayIndexOutOfBoundsException.
	 */
	static public byte[] getByteLength( byte[] b, int pos, int len ) {	
		byte[] dat = new byte[len];
		
		for (int i=0; i<len ; i++ ) {
			dat[i] = b[ pos + i];
		}
		return dat;
	}
}
