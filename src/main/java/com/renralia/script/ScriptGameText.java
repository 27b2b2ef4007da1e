/*
 * Holds one scenario's choices and its list of ScriptScenarioText lines, and loads the bitmaps a
 * line needs into the shared slots of ApiScriptGameData. When res_type is scenario, images are cut
 * out of the whole archive (asset, resource or saved "SCENARIO_FILE", per assets_or_file) using
 * the offsets in gameResPos and gameResSize. Otherwise each image is read from its own local file.
 * ScriptConvertGameData sets those fields and builds the offset tables, so it must have run first.
 */
package com.renralia.script;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.dialog.ApiErrorDialog;

import java.util.Vector;

public class ScriptGameText {

	public String scenario_no					= null;
	public String next_no						= "";
	/**
	 * All four select arrays have MAX_SELECT_LENGTH slots; the constructor fills the three string
	 * arrays with "" so unused slots are empty, not null.
	 */
	public String[] select						= new String[ApiScriptGameData.MAX_SELECT_LENGTH];
	public int[] select_point					= new int[ApiScriptGameData.MAX_SELECT_LENGTH];
	public String[] select_id					= new String[ApiScriptGameData.MAX_SELECT_LENGTH];
	public String[] select_next_no				= new String[ApiScriptGameData.MAX_SELECT_LENGTH];
	public String select_begin_id				= "";
	public Vector<ScriptScenarioText> texts		= new Vector<ScriptScenarioText>();

	
	//********************************************************************************************
	// コンストラクタ
	public ScriptGameText( String scenario_no ) {
		this.scenario_no = scenario_no;
		for( int i = 0; i<ApiScriptGameData.MAX_SELECT_LENGTH; i++ ){
			getSelect()[i]      = "";
			select_id[i]        = "";
			select_next_no[i]   = "";
		}
	}

	//********************************************************************************************
	//シナリオ取得
	public ScriptScenarioText getScenarioText( int index, int set ) {

		// elementAt throws ArrayIndexOutOfBoundsException for an index outside texts; the null
		// check only covers a stored null element.
		ScriptScenarioText ret = texts.elementAt( index );

		if( ret == null ) {
			return null;
		}
		byte[] b = null;

		//タイプ設定
		if( ApiScriptGameData.res_type == ApiScriptGameData.RESTYPE_SCENARIO ) {
			// The whole archive is reloaded on each call, even when set is 0 and no image is
			// decoded.
			try {
				if( ApiScriptGameData.assets_or_file == ApiScriptGameData.FILETYPE_ASSETGET  ) {
					b = ApiBitmapByte.getAssetDataForByte( ApiGameData.app_name + ".dat" );
				} else
				if( ApiScriptGameData.assets_or_file == ApiScriptGameData.FILETYPE_RESGET  ) {
					b = ApiBitmapByte.getResDataForByte( ApiGameData.app_scenario_id );
				} else
				{
					b = ApiBitmapByte.loadFileData( "SCENARIO_FILE" );
				}
			} catch( Exception e ) {
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(1028);
				System.gc();
				return null;
			}
			
			// scriptAppFlag 0 uses the five single image slots; any other value uses the
			// background plus four layer arrays.
			if( ApiScriptGameData.scriptAppFlag == 0) {
				if( set != 0 ) {
					ApiScriptGameData.cg_backImg1 	= getImg( b, ret.text_backImg );
					ApiScriptGameData.cg_charImgR 	= getImg( b, ret.text_charImgR );
					ApiScriptGameData.cg_charImgL 	= getImg( b, ret.text_charImgL );
					ApiScriptGameData.cg_charImgRB 	= getImg( b, ret.text_charImgRB );
					ApiScriptGameData.cg_charImgLB 	= getImg( b, ret.text_charImgLB );
				}
				
			} else {
				if( set != 0 ) {
					ApiScriptGameData.cg_backImg1				= getImg( b, ret.text_backImg );
					// Each layer array is filled from slot 0 up to the first null name; later
					// slots keep whatever bitmap they held before.
					for( int i = 0; i < ApiScriptGameData.LAYER_MAX; i++ ) {
						if(	ret.text_accessory_1[i]!=null ) {
							ApiScriptGameData.cg_accessory1Img[i]	= getImg( b, ret.text_accessory_1[i] );
						} else {
							break;
						}
					}
					for( int i = 0; i < ApiScriptGameData.LAYER_MAX; i++ ) {
						if(	ret.text_charImgL30[i]!=null ) {
							ApiScriptGameData.cg_charImgL30[i]	= getImg( b, ret.text_charImgL30[i] );
						} else {
							break;
						}
					}
					for( int i = 0; i < ApiScriptGameData.LAYER_MAX; i++ ) {
						if(	ret.text_charImgR30[i]!=null ) {
							ApiScriptGameData.cg_charImgR30[i]	= getImg( b, ret.text_charImgR30[i] );
						} else {
							break;
						}
					}		
					for( int i = 0; i < ApiScriptGameData.LAYER_MAX; i++ ) {
						if(	ret.text_accessory_2[i]!=null ) {
							ApiScriptGameData.cg_accessory2Img[i]	= getImg( b, ret.text_accessory_2[i] );
						} else {
							break;
						}
					}			
				}
			}
			
		} else {

			// Same slot layout as above, but each image comes from its own local file through
			// getImgFname.
			if( ApiScriptGameData.scriptAppFlag == 0 ) {
				if( set != 0 ) {
					ApiScriptGameData.cg_backImg1	= getImgFname( ret.text_backImg );
					ApiScriptGameData.cg_charImgR	= getImgFname( ret.text_charImgR );
					ApiScriptGameData.cg_charImgL	= getImgFname( ret.text_charImgL );
					ApiScriptGameData.cg_charImgRB	= getImgFname( ret.text_charImgRB );
					ApiScriptGameData.cg_charImgLB	= getImgFname( ret.text_charImgLB );
				}
			} else {
				if( set != 0 ) {
					ApiScriptGameData.cg_backImg1	= getImgFname( ret.text_backImg );
					
					for( int i = 0; i < ApiScriptGameData.LAYER_MAX; i++ ) {
						if(	ret.text_accessory_1[i]!=null ) {
							ApiScriptGameData.cg_accessory1Img[i]	= getImgFname( ret.text_accessory_1[i] );
						} else {
							break;
						}
					}
					for( int i = 0; i < ApiScriptGameData.LAYER_MAX; i++ ) {
						if(	ret.text_charImgL30[i]!=null ) {
							ApiScriptGameData.cg_charImgL30[i]	= getImgFname( ret.text_charImgL30[i] );
						} else {
							break;
						}
					}
					for( int i = 0; i < ApiScriptGameData.LAYER_MAX; i++ ) {
						if(	ret.text_charImgR30[i]!=null ) {
							ApiScriptGameData.cg_charImgR30[i]	= getImgFname( ret.text_charImgR30[i] );
						} else {
							break;
						}
					}		
					for( int i = 0; i < ApiScriptGameData.LAYER_MAX; i++ ) {
						if(	ret.text_accessory_2[i]!=null ) {
							ApiScriptGameData.cg_accessory2Img[i]	= getImgFname( ret.text_accessory_2[i] );
						} else {
							break;
						}
					}	
				}
			}
		}
		System.gc();

		return ret;
	}

	//********************************************************************************************
	//ローカルファイルから画像取得
	private Bitmap getImgFname( String s ) {
		Bitmap bitmap = null;
		// A null or empty name gives null; otherwise the name must contain a dot, or substring(0,
		// -1) throws before the try.
		if( s != null && 0 < s.length() ) {

			//拡張子の処理
			int index = s . indexOf( "." );
			String baseName = s . substring( 0, index );
			
			byte[] b;
			
			try {
				// The extension is dropped, so "bg01.png" is read from the local file "bg01".
				b = ApiBitmapByte.loadFileData( baseName );
			} catch( Exception e ) {
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(1028);
				return bitmap;
			}

			bitmap = ApiBitmapByte.getBitmapFromByte( b, 0, b.length );
		}
		
		return bitmap;
	}
	
	//********************************************************************************************
	private Bitmap getImg( byte[] b, String s ) {
		Bitmap bitmap = null;

		if( s != null && 0 < s.length() ) {

			//拡張子の処理
			int index = s . indexOf( "." );
			String baseName = s . substring( 0, index );

			// The base name must be a key built by loadScenarioResouseData, because a missing key
			// makes get return null and unboxing it throws NullPointerException; for example,
			// "bg01.png" with offset 21 and size 100 decodes bytes 21 to 120 of the archive.
			int pos  = ApiScriptGameData.gameResPos	 .get( baseName );
			int fsize= ApiScriptGameData.gameResSize .get( baseName );

			bitmap   = ApiBitmapByte.getBitmapFromByte( b, pos, fsize );
		}

		return bitmap;
	}

	//シナリオ画像の取得
	public Bitmap getScenarioBitmap( String name ) {
		Bitmap bitmap = null;
		//タイプ設定
		if( ApiScriptGameData.res_type == ApiScriptGameData.RESTYPE_SCENARIO ) {
			try {

				byte[] b;

				if( ApiScriptGameData.assets_or_file == ApiScriptGameData.FILETYPE_ASSETGET  ) {
					b = ApiBitmapByte.getAssetDataForByte( ApiGameData.app_name + ".dat" );
				} else
				if( ApiScriptGameData.assets_or_file == ApiScriptGameData.FILETYPE_RESGET  ) {
					b = ApiBitmapByte.getResDataForByte( ApiGameData.app_scenario_id );
				} else
				{
					b = ApiBitmapByte.loadFileData( "SCENARIO_FILE" );
				}

				if( b != null ) {
					bitmap = getImg( b, name );
				}

			} catch ( Exception e ) {
				// This also catches a name missing from the offset tables, so this path returns
				// null instead of throwing.
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(1028);
			}
		} else {
			// Outside the scenario type the image is a separate local file.
			bitmap = getImgFname( name );
		}

		return bitmap;
	}

	//********************************************************************************************
	// getter / setter
	public String[] getSelect() {
		return select;
	}

	/**
	 * Replaces the array reference itself; the other select arrays are left as they are.
	 */
	public void setSelect(String[] select) {
		this.select = select;
	}

}
