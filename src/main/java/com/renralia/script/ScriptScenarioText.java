/*
 * Holds one line of a scenario: its number, image names for fixed and layered slots, voice, text
 * and display settings. splitText breaks text_text into pages at "[NEXT]" markers, and equality is
 * by text_no.
 */
package com.renralia.script;

import com.renralia.api.ApiScriptGameData;

import java.util.Vector;

public class ScriptScenarioText {

	public String text_no				= null;
	public boolean isEnd				= false;
	public int text_mode				= 0;
	public String text_backImg;
	public String 	text_charImgR;
	public String 	text_charImgL;


	public String[] text_accessory_1	= new String[ApiScriptGameData.LAYER_MAX];
	public String[] text_charImgL30		= new String[ApiScriptGameData.LAYER_MAX];
	public String[] text_charImgR30		= new String[ApiScriptGameData.LAYER_MAX];
	public String[] text_accessory_2	= new String[ApiScriptGameData.LAYER_MAX];
	public String text_charImgRB;
	public String 	text_charImgLB;
	public String text_voice			= "";
	public String text_text;
	public int text_brind				= 0;
	public int text_size				= 0;
	public int text_char_vive			= 0;
	public int text_str_vive			= 0;
	public int text_device_vive			= 0;
	public int text_scroll				= 0;
	public int text_flush				= 0;
	public String[] texts				= null;
	public int[] headers				= null;

	//********************************************************************************************
	public ScriptScenarioText( String text_no ) {

		this.text_no = text_no;
		isEnd = false;
	}

	//********************************************************************************************
	public static void splitText( ScriptScenarioText target ) {
		Vector<String> vec = new Vector<String>();

		int fromIndex =0;
		while( true ) {
			// Markers are found case-insensitively by searching an upper-cased copy; each page
			// drops anything before its first "[" and is trimmed.
			int pos = target.text_text.toUpperCase().indexOf( "[NEXT]" , fromIndex );
			if( pos == -1 ) {
				// The tail after the last marker is kept only if it has more than five characters:
				// for "[A]hi[NEXT][B]ok" (length 16), fromIndex is 11 and 6 + 11 - 1 = 16 is not
				// below 16, so "[B]ok" is dropped.
				if( "[NEXT]".length() + fromIndex - 1 < target.text_text.length()  ) {
					String s = target.text_text.substring( fromIndex );
					vec.addElement( s.substring( Math.max( s.indexOf("["), 0 ) ).trim() );
				}
				break;
			}

			String s = target.text_text.substring( fromIndex, pos );

			vec.addElement( s.substring( Math.max( s.indexOf("["), 0 ) ).trim() );
			fromIndex = pos + "[NEXT]".length();
		}

		if( vec.size() == 0 ) {
			// If no page was collected, the whole text is kept untrimmed as a single page.
			vec.addElement( target.text_text );
		}

		target.texts = new String[vec.size()];
		vec.copyInto( target.texts );
	}

	@Override
	public boolean equals(Object obj) {
	   if (obj instanceof ScriptScenarioText) {
		   // Equality ignores every field but text_no, so Vector lookups such as indexOf match
		   // lines by number.
		   return ((ScriptScenarioText) obj).text_no.equals(this.text_no);
	   }
	   return false;
	}
}
