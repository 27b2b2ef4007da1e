/*
 * Turns parsed script elements into game data held in static fields of ApiScriptGameData and
 * ApiGameData, and supplies the tag-name tables the parser uses to turn tag bytes into names. The
 * parser calls pack with each tag name and its inline string (null when there is none) as the tag
 * opens, and calls endTag as it closes. A "game" tag resets the shared lists, the scenario table
 * and the view names. A "scenario_no" tag creates the current scenario object and a "text_no" tag
 * the current text object, so tags that write into them must come after these inside the same
 * element. The closing "text" and "scenario" tags then move each object into its parent and clear
 * the current reference. Which table applies, and which image tags are used, depends on
 * ApiScriptGameData.scriptAppFlag, which the parser sets before any tag is packed.
 */
package com.renralia.script;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every result is written to static fields rather than to this object, so only one script's data
 * is held at a time, and a new "game" tag resets the collections built by the previous one.
 */
public final class ScriptWbxmlPack{
	/**
	 * WBXMLのコードページ命令で切り替え可能なCodePage30
	 */
	final private String[] WBXML_CODEPAGE_ARRAY30 = {
		/* CodePage 00 スクリプト共通*/
		"game"
		,"game_id"
		,"game_name"
		,"app_name"
		,"today_play_max"
		,"game_type"
		,"view_name"
		,"textImage"
		,"resources"
		,"image"
		,"sound"
		,"scenarios"
		,"scenario"
		,"scenario_no"
		,"next_no"
		,"select_a"
		,"select_b"
		,"select_c"
		,"select_d"
		,"select_e"
		,"select_f"
		,"select_g"
		,"select_h"
		,"select_a_point"
		,"select_b_point"
		,"select_c_point"
		,"select_d_point"
		,"select_e_point"
		,"select_f_point"
		,"select_g_point"
		,"select_h_point"
		,"select_a_id"
		,"select_b_id"
		,"select_c_id"
		,"select_d_id"
		,"select_e_id"
		,"select_f_id"
		,"select_g_id"
		,"select_h_id"
		,"select_a_next_no"
		,"select_b_next_no"
		,"select_c_next_no"
		,"select_d_next_no"
		,"select_e_next_no"
		,"select_f_next_no"
		,"select_g_next_no"
		,"select_h_next_no"
		,"select_begin_id"
		,"texts"
		,"text"
		,"text_no"
		,"text_end"
		,"text_mode"
		,"text_backImg"
		,"text_accessory_1"
		,"text_charImgL"
		,"text_charImgR"
		,"text_accessory_2"
		,"text_voice"
		,"text_brind"
		,"text_size"
		,"text_char_vive"
		,"text_str_vive"
		,"text_device_vive"
		,"text_scroll"
		,"text_flush"
		,"text_text"
		};
	/**
	 * WBXMLのコードページ命令で切り替え可能なCodePage23
	 */
	final private String[] WBXML_CODEPAGE_ARRAY23 = {
		/* CodePage 00 スクリプト共通*/
		"game"
		,"game_id"
		,"game_name"
		,"app_name"
		,"today_play_max"
		,"game_type"
		,"view_name"
		,"textImage"
		,"resources"
		,"image"
		,"sound"
		,"scenarios"
		,"scenario"
		,"scenario_no"
		,"next_no"
		,"select_a"
		,"select_b"
		,"select_c"
		,"select_d"
		,"select_e"
		,"select_f"
		,"select_a_point"
		,"select_b_point"
		,"select_c_point"
		,"select_d_point"
		,"select_e_point"
		,"select_f_point"
		,"select_a_id"
		,"select_b_id"
		,"select_c_id"
		,"select_d_id"
		,"select_e_id"
		,"select_f_id"
		,"select_a_next_no"
		,"select_b_next_no"
		,"select_c_next_no"
		,"select_d_next_no"
		,"select_e_next_no"
		,"select_f_next_no"
		,"select_begin_id"
		,"texts"
		,"text"
		,"text_no"
		,"text_end"
		,"text_mode"
		,"text_backImg"
		,"text_charImgR"
		,"text_charImgL"
		,"text_charImgRB"
		,"text_charImgLB"
		,"text_voice"
		,"text_brind"
		,"text_size"
		,"text_char_vive"
		,"text_str_vive"
		,"text_device_vive"
		,"text_scroll"
		,"text_flush"
		,"text_text"
		};

	/**
	 * タグが閉じるときの処理
	 * @param tag 閉じるタグ名
	 */
	public void endTag(String tag){
		// Stores the finished scenario under its scenario_no, which needs a scenario_no tag
		// earlier in this scenario. Hashtable.put replaces an earlier scenario with the same
		// number, so the last one in the script wins.
		if(tag.equals("scenario")){
			ApiScriptGameData.gameScenarioTbl.put(ApiScriptGameData.currentGameText.scenario_no, ApiScriptGameData.currentGameText);
			// Cleared so that select and next_no tags reach a scenario object again only after the
			// next scenario_no creates a fresh one.
			ApiScriptGameData.currentGameText = null;
		}else if (tag.equals("text")) {
			// headers gets one slot per piece produced by splitText. Pieces shorter than three
			// characters or without a leading bracket keep header 0.
			ScriptScenarioText.splitText(ApiScriptGameData.currentScenarioText);
			ApiScriptGameData.currentScenarioText.headers = new int[ApiScriptGameData.currentScenarioText.texts.length];
			for(int i=0; i < ApiScriptGameData.currentScenarioText.texts.length; i++){
				// A leading bracketed integer on a piece of three or more characters is moved
				// into headers and cut from the text: "[12]Hello" gives header 12 and text "Hello".
				if(ApiScriptGameData.currentScenarioText.texts[i].length() >= 3 && ApiScriptGameData.currentScenarioText.texts[i].startsWith("[")){
					/* [XXX]パラメータを処理する */
					String head = ApiScriptGameData.currentScenarioText.texts[i].substring(0, ApiScriptGameData.currentScenarioText.texts[i].indexOf("]") + 1);
					// The number is taken from between the opening bracket and the first ']'. A
					// non-integer inside the brackets throws NumberFormatException out of endTag
					// and so out of the parse.
					ApiScriptGameData.currentScenarioText.headers[i] = Integer.parseInt(head.substring(1, head.indexOf("]")));
					// head.length() counts the closing bracket too, so the remaining text starts
					// just after it.
					ApiScriptGameData.currentScenarioText.texts[i] = ApiScriptGameData.currentScenarioText.texts[i].substring(head.length());
				}
			}
			// Texts are appended in the order their closing tags arrive, which is their order in
			// the script; this needs the enclosing scenario_no to have been packed already.
			ApiScriptGameData.currentGameText.texts.addElement(ApiScriptGameData.currentScenarioText);
			ApiScriptGameData.currentScenarioText = null;
		}
	}
	/**
	 * WBXMLのCodePageを取得する
	 * @return [CodePage番号][Tagの配列]
	 */
	public String[][] getCodePage23(){
		// Only row 0 is ever filled, so code page 0 is the sole valid page and the parser rejects
		// any other page number. The row is the table field itself, not a copy.
		String[][] ret = (String[][])Array.newInstance(String.class,new int[]{ 1, 1 });
		ret[0] = WBXML_CODEPAGE_ARRAY23;
		return(ret);
	}
	
	/**
	 * WBXML 3.0のCodePageを取得する
	 * @return [CodePage番号][Tagの配列]
	 */
	public String[][] getCodePage30(){
		// Same shape as getCodePage23, but with the table that adds the g and h selections and the
		// accessory image tags; the parser uses it when scriptAppFlag is 1.
		String[][] ret = (String[][])Array.newInstance(String.class,new int[]{ 1, 1 });
		ret[0] = WBXML_CODEPAGE_ARRAY30;
		return(ret);
	}

	/**
	 * Dispatches on the tag name. Tags with no branch here, including containers such as
	 * "scenario" and "texts" that arrive with a null value, fall through every branch and change
	 * nothing. Tags that write to currentGameText or currentScenarioText need the matching
	 * scenario_no or text_no first.
	 */
	public void pack(String tag,String value) {
		if(tag.equals("game")){
			ApiScriptGameData.textImageName = null;
			ApiScriptGameData.imageNames = new Vector<String>();
			ApiScriptGameData.soundNames = new Vector<String>();
			ApiScriptGameData.gameScenarioTbl = new Hashtable<String, ScriptGameText>();
			ApiScriptGameData.currentGameText = null;
			ApiScriptGameData.currentScenarioText = null;
			for (int i = 0; i < ApiScriptGameData.view_names.length; i++) {
				ApiScriptGameData.view_names[i] = null;
			}
			// Slot 31 is preset to the empty string, so the view_name loop below never fills it;
			// this needs view_names to have at least 32 entries.
			ApiScriptGameData.view_names[31] = "";
		}else if (tag.equals("game_id")) {
			ApiGameData.game_id = Integer.parseInt(value);
		}else if (tag.equals("app_name")) {
			ApiGameData.app_name = value;
		}else if (tag.equals("game_name")) {
			// 何もしない
		}else if (tag.equals("view_name")) {
			// Fills the first null slot, so view names keep their script order. When no null slot
			// remains, the value is dropped.
			for (int i = 0; i < ApiScriptGameData.view_names.length; i++) {
				if (ApiScriptGameData.view_names[i] == null) {
					ApiScriptGameData.view_names[i] = parseScenarioText(value, ApiGameData.first_name, ApiGameData.last_name);
					break;
				}
			}
		}else if (tag.equals("textImage")) {
			ApiScriptGameData.textImageName = value;
		}else if (tag.equals("image")) {
			// Null, empty or whitespace-only names are skipped, so the lists hold only non-blank
			// resource names.
			if(value != null && !value.trim().equals("")){
				ApiScriptGameData.imageNames.addElement(value);
			}
		}else if (tag.equals("sound")) {
			if(value != null && !value.trim().equals("")){
				ApiScriptGameData.soundNames.addElement(value);
			}
		}else if (tag.equals("scenario_no")) {
			// Each scenario_no starts a new scenario object; the select and next_no tags that
			// follow write into it until the scenario closes.
			ApiScriptGameData.currentGameText = new ScriptGameText(value);
		}else if (tag.equals("next_no")) {
			ApiScriptGameData.currentGameText.next_no = value;
		}else if (tag.equals("select_a")) {
			// Slots 0 to 7 match select_a to select_h. Placeholders are filled in here, at load
			// time, with ApiGameData.first_name and last_name as they are at that moment.
			ApiScriptGameData.currentGameText.getSelect()[0] = parseScenarioText(value, ApiGameData.first_name, ApiGameData.last_name);
		}else if (tag.equals("select_b")) {
			ApiScriptGameData.currentGameText.getSelect()[1] = parseScenarioText(value, ApiGameData.first_name, ApiGameData.last_name);
		}else if (tag.equals("select_c")) {
			ApiScriptGameData.currentGameText.getSelect()[2] = parseScenarioText(value, ApiGameData.first_name, ApiGameData.last_name);
		}else if (tag.equals("select_d")) {
			ApiScriptGameData.currentGameText.getSelect()[3] = parseScenarioText(value, ApiGameData.first_name, ApiGameData.last_name);
		}else if (tag.equals("select_e")) {
			ApiScriptGameData.currentGameText.getSelect()[4] = parseScenarioText(value, ApiGameData.first_name, ApiGameData.last_name);
		}else if (tag.equals("select_f")) {
			ApiScriptGameData.currentGameText.getSelect()[5] = parseScenarioText(value, ApiGameData.first_name, ApiGameData.last_name);
		}else if (tag.equals("select_g")) {
			ApiScriptGameData.currentGameText.getSelect()[6] = parseScenarioText(value, ApiGameData.first_name, ApiGameData.last_name);
		}else if (tag.equals("select_h")) {
			ApiScriptGameData.currentGameText.getSelect()[7] = parseScenarioText(value, ApiGameData.first_name, ApiGameData.last_name);
		}else if (tag.equals("select_a_point")) {
			// A missing or empty point leaves the slot at its previous value; a value that is not
			// an integer throws NumberFormatException.
			if(value != null && !value.equals("")){
				ApiScriptGameData.currentGameText.select_point[0] = Integer.parseInt(value);
			}
		}else if (tag.equals("select_b_point")) {
			if(value != null && !value.equals("")){
				ApiScriptGameData.currentGameText.select_point[1] = Integer.parseInt(value);
			}
		}else if (tag.equals("select_c_point")) {
			if(value != null && !value.equals("")){
				ApiScriptGameData.currentGameText.select_point[2] = Integer.parseInt(value);
			}
		}else if (tag.equals("select_d_point")) {
			if(value != null && !value.equals("")){
				ApiScriptGameData.currentGameText.select_point[3] = Integer.parseInt(value);
			}
		}else if (tag.equals("select_e_point")) {
			if(value != null && !value.equals("")){
				ApiScriptGameData.currentGameText.select_point[4] = Integer.parseInt(value);
			}
		}else if (tag.equals("select_f_point")) {
			if(value != null && !value.equals("")){
				ApiScriptGameData.currentGameText.select_point[5] = Integer.parseInt(value);
			}
		}else if (tag.equals("select_g_point")) {
			if(value != null && !value.equals("")){
				ApiScriptGameData.currentGameText.select_point[6] = Integer.parseInt(value);
			}
		}else if (tag.equals("select_h_point")) {
			if(value != null && !value.equals("")){
				ApiScriptGameData.currentGameText.select_point[7] = Integer.parseInt(value);
			}
		}else if (tag.equals("select_a_id")) {
			// Ids and next numbers are stored as given, without placeholder replacement.
			ApiScriptGameData.currentGameText.select_id[0] = value;
		}else if (tag.equals("select_b_id")) {
			ApiScriptGameData.currentGameText.select_id[1] = value;
		}else if (tag.equals("select_c_id")) {
			ApiScriptGameData.currentGameText.select_id[2] = value;
		}else if (tag.equals("select_d_id")) {
			ApiScriptGameData.currentGameText.select_id[3] = value;
		}else if (tag.equals("select_e_id")) {
			ApiScriptGameData.currentGameText.select_id[4] = value;
		}else if (tag.equals("select_f_id")) {
			ApiScriptGameData.currentGameText.select_id[5] = value;
		}else if (tag.equals("select_g_id")) {
			ApiScriptGameData.currentGameText.select_id[6] = value;
		}else if (tag.equals("select_h_id")) {
			ApiScriptGameData.currentGameText.select_id[7] = value;
		}else if (tag.equals("select_a_next_no")) {
			ApiScriptGameData.currentGameText.select_next_no[0] = value;
		}else if (tag.equals("select_b_next_no")) {
			ApiScriptGameData.currentGameText.select_next_no[1] = value;
		}else if (tag.equals("select_c_next_no")) {
			ApiScriptGameData.currentGameText.select_next_no[2] = value;
		}else if (tag.equals("select_d_next_no")) {
			ApiScriptGameData.currentGameText.select_next_no[3] = value;
		}else if (tag.equals("select_e_next_no")) {
			ApiScriptGameData.currentGameText.select_next_no[4] = value;
		}else if (tag.equals("select_f_next_no")) {
			ApiScriptGameData.currentGameText.select_next_no[5] = value;
		}else if (tag.equals("select_g_next_no")) {
			ApiScriptGameData.currentGameText.select_next_no[6] = value;
		}else if (tag.equals("select_h_next_no")) {
			ApiScriptGameData.currentGameText.select_next_no[7] = value;
		}else if (tag.equals("select_begin_id")) {
			ApiScriptGameData.currentGameText.select_begin_id = value;
		}else if(tag.equals("text_no")){
			/*
			 * 画像配列の添字をリセットするのを忘れない。
			 */
			ApiScriptGameData.lImageNum = 0;
			ApiScriptGameData.rImageNum = 0;
			ApiScriptGameData.a1ImageNum = 0;
			ApiScriptGameData.a2ImageNum = 0;
			// Creates the text object that all later text_* tags write into, up to the closing
			// "text" tag.
			ApiScriptGameData.currentScenarioText = new ScriptScenarioText(value);
		}else if(tag.equals("text_end")){
			// Only the exact string "YES" marks the last text; any other value leaves isEnd as it
			// was.
			if(value.equals("YES")){
				ApiScriptGameData.currentScenarioText.isEnd = true;
			}
		}else if(tag.equals("text_mode")){
			// Any non-empty value gives mode 1 whatever it says; only a null or empty value gives
			// 0.
			if(value == null || value.equals("")){
				ApiScriptGameData.currentScenarioText.text_mode = 0;																/* ADVの表示形態デフォルト */
			}else{
				ApiScriptGameData.currentScenarioText.text_mode = 1;																/* NVLの表示形態 */
			}
		}else if(tag.equals("text_backImg")){
			ApiScriptGameData.currentScenarioText.text_backImg = value;
		}else{
			// With flag 0 each of the four character-image tags holds one name, and the accessory
			// tags match nothing and are ignored. With flag 1 the left, right and accessory tags
			// append into arrays, and the RB and LB tags are ignored.
			if(ApiScriptGameData.scriptAppFlag == 0){
				if(tag.equals("text_charImgR")){
					ApiScriptGameData.currentScenarioText.text_charImgR = value;
					return;
				}
				if(tag.equals("text_charImgL")){
					ApiScriptGameData.currentScenarioText.text_charImgL = value;
					return;
				}
				if(tag.equals("text_charImgRB")){
					ApiScriptGameData.currentScenarioText.text_charImgRB = value;
					return;
				}
				if(tag.equals("text_charImgLB")){
					ApiScriptGameData.currentScenarioText.text_charImgLB = value;
					return;
				}
			}else{
				if(tag.equals("text_accessory_1")){
					// Values beyond the array length are dropped: if the array had two slots, a
					// third text_accessory_1 in the same text would change nothing.
					if( ApiScriptGameData.a1ImageNum < ApiScriptGameData.currentScenarioText.text_accessory_1.length){
						ApiScriptGameData.currentScenarioText.text_accessory_1[ApiScriptGameData.a1ImageNum] = value;
						ApiScriptGameData.a1ImageNum++;
					}
					return;
				}
				if(tag.equals("text_charImgL")){
					if( ApiScriptGameData.lImageNum < ApiScriptGameData.currentScenarioText.text_charImgL30.length){
						ApiScriptGameData.currentScenarioText.text_charImgL30[ApiScriptGameData.lImageNum] = value;
						ApiScriptGameData.lImageNum++;
					}
					return;
				}
				if(tag.equals("text_charImgR")){
					if( ApiScriptGameData.rImageNum < ApiScriptGameData.currentScenarioText.text_charImgR30.length){
						ApiScriptGameData.currentScenarioText.text_charImgR30[ApiScriptGameData.rImageNum] = value;
						ApiScriptGameData.rImageNum++;
					}
					return;
				}
				if(tag.equals("text_accessory_2")){
					if( ApiScriptGameData.a2ImageNum < ApiScriptGameData.currentScenarioText.text_accessory_2.length){
						ApiScriptGameData.currentScenarioText.text_accessory_2[ApiScriptGameData.a2ImageNum] = value;
						ApiScriptGameData.a2ImageNum++;
					}
					return;
				}
			}
			// Tags shared by both layouts follow; an unrecognised value in any of them leaves its
			// field unchanged.
			if(tag.equals("text_voice")){
				ApiScriptGameData.currentScenarioText.text_voice = value;
			}else if(tag.equals("text_brind")){
				if(value.equals("IN")){
					ApiScriptGameData.currentScenarioText.text_brind = ApiScriptGameData.BRIND_IN;																/* フェードイン */
				}else if(value.equals("OUT")){
					ApiScriptGameData.currentScenarioText.text_brind = ApiScriptGameData.BRIND_OUT;																/* フェードアウト */
				}else if(value.equals("BLACK_OUT")){
					ApiScriptGameData.currentScenarioText.text_brind = ApiScriptGameData.BLACK_OUT;																/* ブラックフェードアウト */
				}else if(value.equals("BLACK_IN")){
					ApiScriptGameData.currentScenarioText.text_brind = ApiScriptGameData.BLACK_IN;																/* ブラックフェードイン */
				}else if(value.equals("WHITE_OUT")){
					ApiScriptGameData.currentScenarioText.text_brind = ApiScriptGameData.WHITE_OUT;																/* ホワイトフェードアウト */
				}else if(value.equals("WHITE_IN")){
					ApiScriptGameData.currentScenarioText.text_brind = ApiScriptGameData.WHITE_IN;																/* ホワイトフェードイン */
				}
			}else if(tag.equals("text_size")){
				if(value.equals("NORMAL")){
					ApiScriptGameData.currentScenarioText.text_size = ApiScriptGameData.TEXT_NORMAL;																	/* 標準 */
				}else if(value.equals("BIG")){
					ApiScriptGameData.currentScenarioText.text_size = ApiScriptGameData.TEXT_BIG;																		/* 大きい */
				}
			}else if(tag.equals("text_char_vive")){
				if(value.equals("YES")){
					// The value 5 is stored only for "YES", as for the other two vibration tags.
					ApiScriptGameData.currentScenarioText.text_char_vive = 5;														/* キャラクタ単位震動 */
				}
			}else if(tag.equals("text_str_vive")){
				if(value.equals("YES")){
					ApiScriptGameData.currentScenarioText.text_str_vive = 5;															/* 文字列震動 */
				}
			}else if(tag.equals("text_device_vive")){
				if(value.equals("YES")){
					ApiScriptGameData.currentScenarioText.text_device_vive = 5;														/* 端末震動 */
				}
			}else if(tag.equals("text_scroll")){
				// "YES" and the four direction strings cannot match the same value, so at most one
				// of the two checks assigns.
				if(value.equals("YES")){
					ApiScriptGameData.currentScenarioText.text_scroll = ApiScriptGameData.SCROLL_EFF;
				}
				if(value.equals("L-R")){
					ApiScriptGameData.currentScenarioText.text_scroll = ApiScriptGameData.LR_SCROLL_EFF;															/* スクロール 左から右 9 */
				}else if(value.equals("R-L")){
					ApiScriptGameData.currentScenarioText.text_scroll = ApiScriptGameData.RL_SCROLL_EFF;															/* スクロール 右から左 10 */
				}else if(value.equals("T-B")){
					ApiScriptGameData.currentScenarioText.text_scroll = ApiScriptGameData.TB_SCROLL_EFF;															/* スクロール 上から下 11 */
				}else if(value.equals("B-T")){
					ApiScriptGameData.currentScenarioText.text_scroll = ApiScriptGameData.BT_SCROLL_EFF;															/* スクロール 下から上 12 */
				}
			}else if(tag.equals("text_flush")){
				if(value.equals("YES")){
					ApiScriptGameData.currentScenarioText.text_flush = ApiScriptGameData.FLASH_EFF;																	/* 瞬間表示 */
				}
			}else if(tag.equals("text_text")){
				// Placeholders in the body text are replaced at load time, as for the select
				// labels.
				ApiScriptGameData.currentScenarioText.text_text = parseScenarioText(value, ApiGameData.first_name, ApiGameData.last_name);
			}
		}
	}
	
	/**
	 * シナリオテキストの解析
	 */
	public static final String parseScenarioText(String aText, String aFName, String aLName) {
		// A null or empty text becomes "", so callers always get a non-null string. First-name
		// placeholders are replaced before last-name ones: with first name "A" and last name "B",
		// "[USER_LAST_NAME] [USER_FIRST_NAME]" gives "B A".
		return replace (replace (aText != null && !aText.equals("") ? aText : "", "[USER_FIRST_NAME]", aFName), "[USER_LAST_NAME]", aLName);
	} // end of parseScenarioText

	/**
	 * 文字列置換ルーチン
	 * 
	 * @param aSrc 検索対象文字列
	 * @param aKey 検索キー文字列
	 * @param aValue 置換文字列
	 * @return 置換後の文字列
	 */
	public static final String replace(String aSrc, String aKey, String aValue) {
		// A null value removes the key, and every value is trimmed first, so " A " inserts "A".
		if (aValue == null) {
			aValue = "";
		}
		aValue = aValue.trim();
		// Matching is done against an upper-cased copy of the source, so "[user_first_name]" also
		// matches; aKey must itself be upper case to match anything.
		int pos = aSrc.toUpperCase().indexOf(aKey);
		// Each pass replaces one match and then rescans from the start: with key "[K]" and value
		// "1", "x[K]y[K]" becomes "x1y[K]" and then "x1y1".
		while (pos != -1) {
			StringBuffer buf = new StringBuffer(aSrc);
			buf.delete(pos, pos + aKey.length());
			buf.insert(pos, aValue);
			aSrc = buf.toString();
			pos = aSrc.toUpperCase().indexOf(aKey);
		}
		return aSrc;
	} // end of replace
}
