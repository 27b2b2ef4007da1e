/*
 * Tests the reader's text rules. read() builds a one-sheet scenario from raw XML pieces, stores
 * it, converts it and returns the sheet. The tests check how a step splits into pages and speaker
 * numbers, that a null choice point leaves the read value in place, and how the player's first and
 * last names replace placeholders, including when a name is null. setUp() fixes the activity, the
 * language and the names before each test, so a test that clears a name affects only its own run.
 */
package com.renralia.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Before;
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

/** The reader's rules for a step's text: how it splits into pages, and the player's name put in. */
@RunWith(RobolectricTestRunner.class)
public class ScriptReaderRulesTest {

	@Before
	public void setUp() {
		ApiActivityMgr.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		define.LANGUAGE = Language.ENGLISH;
		ApiGameData.first_name = "Ann";
		ApiGameData.last_name = "Lee";
	}

	/** Reads a one-sheet scenario whose view names, choice and single step are given. */
	private static ScriptGameText read(String names, String select, String text) throws Exception {
		// names and select are spliced in raw, so callers pass whole elements or an empty string.
		String xml = "<game><game_id>7</game_id>" + names + "<scenarios><scenario><scenario_no>1</scenario_no>" + select
				+ "<texts><text><text_no>1</text_no><text_backImg>bg01.png</text_backImg><text_text>" + text
				+ "</text_text></text></texts></scenario></scenarios></game>";
		ApiBitmapByte.saveFileData("SCENARIO_FILE", ScenarioFile.pack(xml, Collections.singletonMap("bg01.png", new byte[] { 1 })));
		// Asserting the conversion here makes a failed read fail the test at once, instead of
		// returning whatever sheet a previous read left.
		assertTrue(ScriptConvertGameData.convertGameData(2, 1, "s1"));
		return ApiScriptGameData.gameScenarioTbl.get("1");
	}

	@Test
	public void pagesSplitAtNextInAnyCaseFromTheirSpeakerMarkAndAShortLastPageIsDropped() throws Exception {
		// Tracing the input: each any-case [next] ends a page, and leading spaces are trimmed. The
		// stray x is dropped because a page starts at its speaker mark. The last page, Hi, is two
		// characters and is dropped. This leaves three pages with speakers 31, 0 and 1.
		ScriptScenarioText step = read("", "", "[31]After school. [next] [0]I see you.[NEXT]x[1]Hello there.[NEXT][1]Hi").texts.get(0);
		assertArrayEquals(new String[] { "After school.", "I see you.", "Hello there." }, step.texts);
		assertArrayEquals(new int[] { 31, 0, 1 }, step.headers);

		// a last page of six characters or more stays
		step = read("", "", "[31]After school.[NEXT][1]Hi, Ann").texts.get(0);
		// The last page here is seven characters long, so it is kept.
		assertArrayEquals(new String[] { "After school.", "Hi, Ann" }, step.texts);

		// a page without a speaker mark stays, with speaker 0
		step = read("", "", "[31]After school.[NEXT]Ren waves.").texts.get(0);
		assertArrayEquals(new String[] { "After school.", "Ren waves." }, step.texts);
		assertArrayEquals(new int[] { 31, 0 }, step.headers);
	}

	@Test
	public void anEmptyChoicePointKeepsThePointItHad() throws Exception {
		// The sheet just read becomes the current one, the one that pack works on.
		ApiScriptGameData.currentGameText = read("", "<select_a_point>3</select_a_point>", "[1]Hello there.");
		// an element with no inline string reaches the reader as null
		new ScriptWbxmlPack().pack("select_a_point", null);
		// The point 3 from the file survives the null value.
		assertEquals(3, ApiScriptGameData.currentGameText.select_point[0]);
	}

	@Test
	public void thePlayersNamesGoIntoSpeakerNamesChoicesAndText() throws Exception {
		ScriptGameText sheet = read("<view_name>[USER_LAST_NAME] [USER_FIRST_NAME]</view_name><view_name>Ren</view_name>",
				"<select_a>Call [user_first_name]</select_a><select_a_id>1</select_a_id><select_begin_id>1</select_begin_id>",
				"[1]There you are, [USER_FIRST_NAME] [USER_LAST_NAME].");
		// The first view name keeps the order written, last name and then first name, with the
		// space between them.
		assertEquals("Lee Ann", ApiScriptGameData.view_names[0]);
		assertEquals("Ren", ApiScriptGameData.view_names[1]);
		assertEquals("Call Ann", sheet.select[0]);
		assertEquals("There you are, Ann Lee.", sheet.texts.get(0).texts[0]);

		// a player without a name yet: the placeholders go
		ApiGameData.first_name = null;
		read("<view_name>[USER_FIRST_NAME]</view_name>", "", "[0]Hello, [USER_FIRST_NAME].");
		// With the first name null, each placeholder becomes empty while the text around it stays.
		assertEquals("", ApiScriptGameData.view_names[0]);
		assertEquals("Hello, .", ApiScriptGameData.gameScenarioTbl.get("1").texts.get(0).texts[0]);
	}
}
