/*
 * Reads a whole scenario file once and checks each kind of data that convertGameData spreads over
 * ApiGameData and ApiScriptGameData: the game id, the view names with the player's name put in,
 * the sheet table keyed by scenario number, each step's pages and speaker marks, and the resource
 * sizes.
 */
package com.renralia.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.define.Language;
import com.renralia.define.define;
import com.renralia.stubs.ScenarioFile;

@RunWith(RobolectricTestRunner.class)
public class ScenarioReaderTest {

	@Test
	public void readsDownloadedScenarioFile() throws Exception {
		ApiActivityMgr.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		define.LANGUAGE = Language.ENGLISH;
		ApiGameData.first_name = "Ann";
		ApiGameData.last_name = "Lee";
		String xml = "<game><game_id>7</game_id><view_name>[USER_FIRST_NAME]</view_name><view_name>Ren</view_name>"
				+ "<scenarios><scenario><scenario_no>1</scenario_no><next_no>2</next_no><texts>"
				+ "<text><text_no>1</text_no><text_backImg>bg01.png</text_backImg><text_voice>bgm01.ogg</text_voice>"
				+ "<text_text>[0]Hello there.[NEXT][1]Welcome back, [USER_FIRST_NAME].</text_text></text>"
				+ "</texts></scenario></scenarios></game>";
		// The packed XML and one three-byte image are stored under SCENARIO_FILE, where the read
		// takes them from.
		ApiBitmapByte.saveFileData("SCENARIO_FILE", ScenarioFile.pack(xml, Collections.singletonMap("bg01.png", new byte[] { 1, 2, 3 })));

		assertTrue(ScriptConvertGameData.convertGameData(2, 1, "s1"));

		assertEquals(7, ApiGameData.game_id);
		assertEquals("Ann", ApiScriptGameData.view_names[0]);
		ScriptGameText sheet = ApiScriptGameData.gameScenarioTbl.get("1");
		assertEquals("2", sheet.next_no);
		ScriptScenarioText step = sheet.texts.get(0);
		// The single [NEXT] splits the text into two pages.
		assertEquals(2, step.texts.length);
		assertEquals("Welcome back, Ann.", step.texts[1]);
		// The mark [1] in front of the second page becomes that page's header.
		assertEquals(1, step.headers[1]);
		// Resource sizes are keyed by file name without its extension, so bg01 maps to the three
		// bytes stored.
		assertEquals(3, (int) ApiScriptGameData.gameResSize.get("bg01"));
	}
}
