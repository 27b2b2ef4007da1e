/*
 * Runs the in-game screen of a scripted story player. It works entirely on shared static state in
 * ApiScriptGameData and ApiGameData: setupGame and gameScenarioInit load the current sheet, draw
 * paints each frame, and controlGameKeyEvent advances the text on input. Progress is tracked as a
 * bit set in gameStatus. Effect classes report completion through effectAllEnd, and the EFFIN_END
 * and EFFOUT_END bits it sets are what unblock draw and input. Advancing runs controlGameKeyEvent,
 * then isSetTextIndex, then gameScenarioInit; at the end of the story it leads to relGame, which
 * frees every bitmap and table. Confirmed choices are stored as byte pairs in select_selected and
 * read back by transNextScenarioSheet.
 */
package com.renralia.view;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.debug.DebugPrintScript;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.draw.DrawBg;
import com.renralia.draw.DrawChara;
import com.renralia.draw.DrawSelectStr;
import com.renralia.draw.DrawText;
import com.renralia.draw.DrawTextWnd;
import com.renralia.effect.EffectBlinkImages;
import com.renralia.effect.EffectBrind;
import com.renralia.effect.EffectFadeBlack;
import com.renralia.effect.EffectFadeWhite;
import com.renralia.effect.EffectFlash;
import com.renralia.effect.EffectScrollBg;
import com.renralia.effect.EffectVibrateChara;
import com.renralia.effect.EffectVibratePhone;
import com.renralia.script.ScriptConvertGameData;

import java.util.Hashtable;

public class ViewGame {

    /**
     * Graphics target stored by the constructor and shared by the static methods; gameScenarioInit
     * reads its dSizeX and dSizeY scale factors, so a ViewGame must exist before those lines run.
     */
    private static ApiGraphics gra;
    /**
     * Bit set of GAME_STATUS flags. Apart from the full reset in setupGame, it changes only
     * through setGameStatus and resetGameStatus.
     */
    private static int gameStatus = ApiScriptGameData.GAME_STATUS_NONE_BIT;
    /**
     * Per-instance character shake effect. draw passes it vibratorTime each frame and copies its
     * left and right x positions back into charLXpos and charRXpos.
     */
    private EffectVibrateChara vibrateCharacter;
    /**
     * Countdown passed through characterVibrator on every frame that is not fading in;
     * gameScenarioInit restores it to VIBRATOR_TIME_MAX for each sheet.
     */
    private static int vibratorTime = ApiScriptGameData.VIBRATOR_TIME_MAX;
    /**
     * Set to true by the end-of-game Runnable posted in isSetTextIndex, after the game dialog is
     * destroyed.
     */
    private static boolean viewGameEndFlg = false;
    /**
     * Latch that keeps draw calling EffectVibratePhone.vibratePhone until it returns true;
     * gameScenarioInit clears it for each sheet.
     */
    private static boolean vibrator_flag = false;
    /**
     * Frame countdown for the skip icon. The icon is drawn while the value is 5 or less and
     * refilled to SKIPBLINKTIME at 0; starting from 0, the first frame makes it -1, draws the
     * icon, then refills it.
     */
    private static int skipBlinkTime;
    /**
     * Frame countdown for the blink after a choice; gameScenarioInit sets it to BLINKTIME and draw
     * decrements it while GAME_SELECTBLINK_BIT is set.
     */
    private static int blinkTime;
    /**
     * Read by effectAllEnd: while true in scriptAppFlag mode, the in-effect phase is not marked
     * finished.
     */
    private static boolean scrollFlg;

    /**
     * Drawable names that setGameImages resolves through getDrawableIdFromActivity for the choice
     * button, the two arrows and img_mark_hayaokuri.
     */
    private static final String BUTTON_CHOICE = "button_choice";
    private static final String BUTTON_ARROW_UP = "button_arrow_up";
    private static final String BUTTON_ARROW_DOWN = "button_arrow_down";
    private static final String BUTTON_SPEED = "speed";

    /**
     * Stores aGra in the static gra field, so the most recently constructed instance decides the
     * graphics that the static methods use.
     */
    public ViewGame(ApiGraphics aGra) {

        gra = aGra;
        vibrateCharacter = new EffectVibrateChara();

    }

    /**
     * ORs bits in and leaves existing bits set; a status of 0b0100 with aStatus 0b0001 becomes
     * 0b0101.
     */
    public static void setGameStatus(int aStatus) {
        gameStatus |= aStatus;
    }

    /**
     * True only when every bit in aStatus is set. A mask of 0b0011 against status 0b0001 gives
     * false here, while isAboutGameStatus gives true; a mask of 0 always gives true.
     */
    public static boolean isGameStatus(int aStatus) {
        return ((gameStatus & aStatus) == aStatus);
    }

    /**
     * True when any bit in aStatus is set; a mask of 0 always gives false.
     */
    public static boolean isAboutGameStatus(int aStatus) {
        return ((gameStatus & aStatus) != 0);
    }

    /**
     * Clears only the bits in aStatus with AND NOT and leaves every other bit as it was.
     */
    public static void resetGameStatus(int aStatus) {
        gameStatus &= ~aStatus;
    }

    /**
     * Resumes play at the saved position in ApiGameData. It clears every status bit, copies the
     * saved game text, sheet and line into the script cursor, loads settings, images and the
     * sheet, then seeds the history. A failure while loading preferences or writing history shows
     * error dialog 1038, and setup continues.
     */
    public static void setupGame() {

        ViewDlIndicator.removeIndicator(); //インジケータを明示的に消します。

        gameStatus = ApiScriptGameData.GAME_STATUS_NONE_BIT;

        ApiScriptGameData.sptGameTextNo = ApiGameData.play_game_text_id;
        ApiScriptGameData.sptScnarioTextNo = ApiGameData.play_scenario_text_id;
        ApiScriptGameData.sptTextLine = ApiGameData.play_text_line_id;
        // Number of characters of the current line revealed so far; 0 starts the line from the
        // beginning, and controlGameKeyEvent jumps it to scenario_text_length.
        ApiScriptGameData.textStrCnt = 0;

        try {
            ApiPreferences.loadSettingPrefer();
        } catch (Exception e) {
            e.printStackTrace();
            ApiErrorDialog.CreateDialog(1038);
        }

        setGameImages();

        // gameScenarioInit reads the cursor fields assigned above, so it must come after them.
        gameScenarioInit();

        // The history is emptied before the first entry is added, so the log starts at the resumed
        // line.
        ViewDlOptHistory.initHistory();

        try {
            //テキストモード
            if (ApiScriptGameData.game_currentScenarioText.text_mode != 1) {
                // Sheets with text_mode 1 are not recorded; the same test hides the text window
                // and text in draw.
                ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo,
                        ApiScriptGameData.sptScnarioTextNo, ApiScriptGameData.sptTextLine);
            }

            EffectBlinkImages.setSkipIcon();

        } catch (Exception e) {
            e.printStackTrace();
            ApiErrorDialog.CreateDialog(1038);
        }

        // Marks a game as running and starts every setup with auto skip and text scroll turned
        // off.
        ApiScriptGameData.is_game_flag = true;
        ApiScriptGameData.is_play_flag = true;
        ApiScriptGameData.auto_skip_flag = false;
        ApiScriptGameData.text_scroll_flag = false;

        System.gc();
    }

    /**
     * ゲーム画面イメージを設定します。<br>
     */
    public static void setGameImages() {

        // Each image loads only when its slot is null, so repeated calls keep loaded bitmaps;
        // relGame nulls them, which makes the next setup load them again.
        if (ApiScriptGameData.bmp_select == null) {
            ApiScriptGameData.bmp_select = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_CHOICE));
        }

        if (ApiScriptGameData.bmp_allow_up == null) {
            ApiScriptGameData.bmp_allow_up = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_ARROW_UP));
        }

        if (ApiScriptGameData.bmp_allow_down == null) {
            ApiScriptGameData.bmp_allow_down = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_ARROW_DOWN));
        }

        if (ApiScriptGameData.img_mark_hayaokuri == null) {
            ApiScriptGameData.img_mark_hayaokuri = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_SPEED));
        }

    }

    /**
     * Ends a game. It stops BGM, recycles every bitmap the game screen holds and drops the
     * scenario and resource tables, so drawing again needs setupGame first. Which character
     * bitmaps are freed depends on scriptAppFlag: the per-layer arrays when it is nonzero,
     * otherwise the single left and right slots, and those only while a sheet is loaded.
     */
    public static void relGame() {

        ApiMediaMgr.stopSoundBgm();

        ApiScriptGameData.gameScenarioTbl = new Hashtable<>();

        // 立ち絵をリサイクルします。
        if (ApiScriptGameData.scriptAppFlag != 0) {
            // Walks layers 0 to LAYER_MAX-1. Each bitmap is recycled and then set to null, so
            // later null checks never reach a recycled bitmap.
            for (int i = 0; i < ApiScriptGameData.LAYER_MAX; i++) {
                if (ApiScriptGameData.cg_accessory1Img[i] != null) {
                    ApiScriptGameData.cg_accessory1Img[i].recycle();
                    ApiScriptGameData.cg_accessory1Img[i] = null;
                }

                if (ApiScriptGameData.cg_charImgL30[i] != null) {
                    ApiScriptGameData.cg_charImgL30[i].recycle();
                    ApiScriptGameData.cg_charImgL30[i] = null;
                }

                if (ApiScriptGameData.cg_charImgR30[i] != null) {
                    ApiScriptGameData.cg_charImgR30[i].recycle();
                    ApiScriptGameData.cg_charImgR30[i] = null;
                }

                if (ApiScriptGameData.cg_accessory2Img[i] != null) {
                    ApiScriptGameData.cg_accessory2Img[i].recycle();
                    ApiScriptGameData.cg_accessory2Img[i] = null;
                }
            }
        } else {
            if (ApiScriptGameData.game_currentScenarioText != null) {
                // cg_backImg1 is also freed in this branch; the background block below then finds
                // it null and skips it.
                if (ApiScriptGameData.cg_backImg1 != null) {
                    ApiScriptGameData.cg_backImg1.recycle();
                    ApiScriptGameData.cg_backImg1 = null;
                }

                if (ApiScriptGameData.cg_charImgL != null) {
                    ApiScriptGameData.cg_charImgL.recycle();
                    ApiScriptGameData.cg_charImgL = null;
                }

                if (ApiScriptGameData.cg_charImgLB != null) {
                    ApiScriptGameData.cg_charImgLB.recycle();
                    ApiScriptGameData.cg_charImgLB = null;
                }

                if (ApiScriptGameData.cg_charImgR != null) {
                    ApiScriptGameData.cg_charImgR.recycle();
                    ApiScriptGameData.cg_charImgR = null;
                }

                if (ApiScriptGameData.cg_charImgRB != null) {
                    ApiScriptGameData.cg_charImgRB.recycle();
                    ApiScriptGameData.cg_charImgRB = null;
                }
            }
        }

        // 背景イメージをリサイクルします。
        if (ApiScriptGameData.cg_backImg1 != null) {
            // Runs in both modes; when the branch above already freed this slot, the null test
            // skips it.
            ApiScriptGameData.cg_backImg1.recycle();
            ApiScriptGameData.cg_backImg1 = null;
        }

        if (ApiScriptGameData.cg_backImg2 != null) {
            ApiScriptGameData.cg_backImg2.recycle();
            ApiScriptGameData.cg_backImg2 = null;
        }

        if (ApiScriptGameData.bmp_textWndImg != null) {
            ApiScriptGameData.bmp_textWndImg.recycle();
            ApiScriptGameData.bmp_textWndImg = null;
        }

        // セレクトボタン等をリサイクルします。
        if (ApiScriptGameData.bmp_select != null) {
            // The choice and arrow images loaded by setGameImages are freed here, so setupGame
            // must reload them through setGameImages.
            ApiScriptGameData.bmp_select.recycle();
            ApiScriptGameData.bmp_select = null;
        }

        if (ApiScriptGameData.bmp_allow_up != null) {
            ApiScriptGameData.bmp_allow_up.recycle();
            ApiScriptGameData.bmp_allow_up = null;
        }

        if (ApiScriptGameData.bmp_allow_down != null) {
            ApiScriptGameData.bmp_allow_down.recycle();
            ApiScriptGameData.bmp_allow_down = null;
        }

        if (ApiMenuData.bg_img != null) {
            // Menu background and history title bitmaps are released along with the game images.
            ApiMenuData.bg_img.recycle();
            ApiMenuData.bg_img = null;
        }

        if (ApiMenuData.title_history != null) {
            ApiMenuData.title_history.recycle();
            ApiMenuData.title_history = null;
        }

        if (ApiScriptGameData.img_mark_hayaokuri != null) {
            ApiScriptGameData.img_mark_hayaokuri.recycle();
            ApiScriptGameData.img_mark_hayaokuri = null;
        }

        // イメージアセット情報をクリアします。
        if (ApiScriptGameData.gameResTbl != null) {
            // Resource tables are cleared before their references are dropped.
            ApiScriptGameData.gameResTbl.clear();
            ApiScriptGameData.gameResTbl = null;
        }

        if (ApiScriptGameData.gameResPos != null) {
            ApiScriptGameData.gameResPos.clear();
            ApiScriptGameData.gameResPos = null;
        }

        if (ApiScriptGameData.gameResSize != null) {
            ApiScriptGameData.gameResSize = null;
        }

        // シナリオ情報をクリアします。
        if (ApiScriptGameData.gameScenarioTbl != null) {
            // This is the empty table assigned at the start of this method; it is cleared and
            // nulled here.
            ApiScriptGameData.gameScenarioTbl.clear();
            ApiScriptGameData.gameScenarioTbl = null;
        }

        if (ApiScriptGameData.imageNames != null) {
            ApiScriptGameData.imageNames.clear();
            ApiScriptGameData.imageNames = null;
        }

        if (ApiScriptGameData.soundNames != null) {
            ApiScriptGameData.soundNames.clear();
            ApiScriptGameData.soundNames = null;
        }

        if (ApiScriptGameData.currentGameText != null) {
            // These scenario references are only dropped, not cleared.
            ApiScriptGameData.currentGameText = null;
        }

        if (ApiScriptGameData.currentScenarioText != null) {
            ApiScriptGameData.currentScenarioText = null;
        }

        if (ApiScriptGameData.game_currentGameText != null) {
            ApiScriptGameData.game_currentGameText = null;
        }

        System.gc();
    }

    /**
     * ゲームシナリオの初期化<br>
     */
    public static void gameScenarioInit() {

        // A game text id of 0 means no saved position, so play starts at game text 1 and that
        // value is written back to play_game_text_id.
        if (ApiGameData.play_game_text_id == 0) {
            ApiScriptGameData.sptGameTextNo = 1;
            ApiGameData.play_game_text_id = ApiScriptGameData.sptGameTextNo;
        }

        // Game texts are keyed by the decimal string of their number, so 3 looks up "3". A missing
        // key leaves game_currentGameText null and returns before any image or counter is touched.
        ApiScriptGameData.game_currentGameText = ApiScriptGameData.gameScenarioTbl.get(Integer.toString(ApiScriptGameData.sptGameTextNo));
        if (ApiScriptGameData.game_currentGameText == null) {
            return;
        }

        // Frees the previous sheet's character images with the same scriptAppFlag split as
        // relGame. cg_backImg1 is left to the unconditional block below.
        if (ApiScriptGameData.scriptAppFlag != 0) {
            for (int i = 0; i < ApiScriptGameData.LAYER_MAX; i++) {
                if (ApiScriptGameData.cg_accessory1Img[i] != null) {
                    ApiScriptGameData.cg_accessory1Img[i].recycle();
                    ApiScriptGameData.cg_accessory1Img[i] = null;
                }

                if (ApiScriptGameData.cg_charImgL30[i] != null) {
                    ApiScriptGameData.cg_charImgL30[i].recycle();
                    ApiScriptGameData.cg_charImgL30[i] = null;
                }

                if (ApiScriptGameData.cg_charImgR30[i] != null) {
                    ApiScriptGameData.cg_charImgR30[i].recycle();
                    ApiScriptGameData.cg_charImgR30[i] = null;
                }

                if (ApiScriptGameData.cg_accessory2Img[i] != null) {
                    ApiScriptGameData.cg_accessory2Img[i].recycle();
                    ApiScriptGameData.cg_accessory2Img[i] = null;
                }
            }
        } else {
            if (ApiScriptGameData.game_currentScenarioText != null) {
                if (ApiScriptGameData.cg_charImgL != null) {
                    ApiScriptGameData.cg_charImgL.recycle();
                    ApiScriptGameData.cg_charImgL = null;
                }

                if (ApiScriptGameData.cg_charImgLB != null) {
                    ApiScriptGameData.cg_charImgLB.recycle();
                    ApiScriptGameData.cg_charImgLB = null;
                }

                if (ApiScriptGameData.cg_charImgR != null) {
                    ApiScriptGameData.cg_charImgR.recycle();
                    ApiScriptGameData.cg_charImgR = null;
                }

                if (ApiScriptGameData.cg_charImgRB != null) {
                    ApiScriptGameData.cg_charImgRB.recycle();
                    ApiScriptGameData.cg_charImgRB = null;
                }
            }
        }

        // Both backgrounds are always freed before the new sheet is looked up.
        if (ApiScriptGameData.cg_backImg1 != null) {
            ApiScriptGameData.cg_backImg1.recycle();
            ApiScriptGameData.cg_backImg1 = null;
        }

        if (ApiScriptGameData.cg_backImg2 != null) {
            ApiScriptGameData.cg_backImg2.recycle();
            ApiScriptGameData.cg_backImg2 = null;
        }

        // Fetches sheet number sptScnarioTextNo from the current game text.
        ApiScriptGameData.game_currentScenarioText = ApiScriptGameData.game_currentGameText
                .getScenarioText(ApiScriptGameData.sptScnarioTextNo, 1);

        // With no sheet found, the method returns after the images have been freed, and counters
        // and status bits keep their old values.
        if (ApiScriptGameData.game_currentScenarioText == null) {
            return;
        }

        ApiScriptGameData.backImgX = 0;
        // gra.dSizeY * 0 always evaluates to 0; both coordinates are set again further down.
        ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0);

        // For scrolling sheets with cg_backImg1 loaded, a second background is loaded whose name
        // comes from text_backImg by replacing the character before the first '.'. In
        // scriptAppFlag mode, a name containing 'a' anywhere gets 'b' there, otherwise a name
        // containing 'b' gets 'a'.
        if (ApiScriptGameData.game_currentScenarioText.text_scroll != 0) {
            if (ApiScriptGameData.scriptAppFlag != 0) {

                if (ApiScriptGameData.cg_backImg1 != null) {
                    if (ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf("a") != -1) {
                        // Trace for "bg01a.png": indexOf(".") is 5, substring(0, 4) is "bg01", and
                        // appending "b" plus ".png" gives "bg01b.png". The name needs a '.' with
                        // at least one character before it, or substring throws outside the try.
                        String buf = ApiScriptGameData.game_currentScenarioText.text_backImg.substring(0, ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".") - 1);
                        buf = buf.concat("b" + ApiScriptGameData.game_currentScenarioText.text_backImg.substring(ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")));
                        try {
                            ApiScriptGameData.cg_backImg2 = ApiScriptGameData.game_currentGameText.getScenarioBitmap(buf);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ApiErrorDialog.CreateDialog(1038);
                        }
                    } else if (ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf("b") != -1) {
                        String buf = ApiScriptGameData.game_currentScenarioText.text_backImg.substring(0, ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".") - 1);
                        buf = buf.concat("a" + ApiScriptGameData.game_currentScenarioText.text_backImg.substring(ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")));
                        try {
                            ApiScriptGameData.cg_backImg2 = ApiScriptGameData.game_currentGameText.getScenarioBitmap(buf);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ApiErrorDialog.CreateDialog(1038);
                        }
                    }
                }

            } else {
                // Outside scriptAppFlag mode, only SCROLL_EFF loads a second background, and
                // always as the 'b' variant.
                if (ApiScriptGameData.cg_backImg1 != null && ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.SCROLL_EFF) {
                    String buf = ApiScriptGameData.game_currentScenarioText.text_backImg.substring(0, ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".") - 1);
                    buf = buf.concat("b" + ApiScriptGameData.game_currentScenarioText.text_backImg.substring(ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")));
                    try {
                        ApiScriptGameData.cg_backImg2 = ApiScriptGameData.game_currentGameText.getScenarioBitmap(buf);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ApiErrorDialog.CreateDialog(1038);
                    }
                }
            }
        }

        // Resets choice state for the new sheet: first option highlighted, select_ok at -1, and
        // the blink countdown refilled.
        ApiScriptGameData.textStrCnt = 0;
        ApiScriptGameData.selectedIndex = 0;
        ApiScriptGameData.selectCount = 0;
        ApiScriptGameData.selectViewIdx = 0;
        ApiScriptGameData.select_ok = -1;
        ApiScriptGameData.noSelectCount = ApiScriptGameData.NO_SELECT_COUNT;
        ApiScriptGameData.onSelectBlinkEffect = false;
        ApiScriptGameData.noSelect = false;
        blinkTime = ApiScriptGameData.BLINKTIME;

        // Counts the non-empty entries before the first empty one. For {"A","B","",...} the loop
        // sets 1, then 2, then 3, and the decrement leaves 2. If every entry is filled, the count
        // is select.length; if the first entry is empty, it stays 0.
        if (!ApiScriptGameData.game_currentGameText.select[0].equals("")) {
            for (int i = 0;
                 i < ApiScriptGameData.game_currentGameText.select.length;
                 i++) {
                ApiScriptGameData.selectCount = i + 1;
                if (ApiScriptGameData.game_currentGameText.select[i].equals("")) {
                    ApiScriptGameData.selectCount--;
                    break;
                }
            }
        }

        // Restarts the brind position and the flash counter for the new sheet.
        ApiScriptGameData.game_brindPos = 0;
        ApiScriptGameData.flashCount = ApiScriptGameData.FLASH_TIME_MAX;

        vibratorTime = ApiScriptGameData.VIBRATOR_TIME_MAX;
        vibrator_flag = false;

        // Puts the characters back at their default x positions and drops any shake offset.
        ApiScriptGameData.charLXpos = ApiScriptGameData.CHARA_LEFT_XPOS;
        ApiScriptGameData.charRXpos = ApiScriptGameData.CHARA_RIGHT_XPOS;

        // BLACK_IN starts fadeColor at 0 and BLACK_OUT at 255; any other mode keeps the previous
        // value.
        switch (ApiScriptGameData.game_currentScenarioText.text_brind) {
            case ApiScriptGameData.BLACK_IN:
                ApiScriptGameData.fadeColor = 0;
                break;
            case ApiScriptGameData.BLACK_OUT:
                ApiScriptGameData.fadeColor = 255;
                break;
            default:
                break;
        }

        // The sheet starts in text display with the in, out and text-end bits cleared. EFFIN_END
        // is not cleared here; isSetTextIndex clears it when moving to a new sheet, which lets
        // draw run that sheet's in-effect.
        setGameStatus(ApiScriptGameData.GAME_STATUS_DISPTEXT_BIT);

        resetGameStatus(ApiScriptGameData.GAME_EFFIN_BIT
                | ApiScriptGameData.GAME_EFFOUT_BIT
                | ApiScriptGameData.GAME_STATUS_DISPTEXTEND_BIT);

        ApiScriptGameData.backImgX = 0;
        ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0);
        ApiScriptGameData.backImgX2 = 0;
        ApiScriptGameData.backImgY2 = (int) (gra.dSizeY * 0);

        // Each of the four scroll modes reads cg_backImg1, so that image must be loaded when
        // text_scroll names one of them.
        if (ApiScriptGameData.game_currentScenarioText.text_scroll != 0) {
            if (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.LR_SCROLL_EFF) {
                // The first background starts one scaled width off-screen and the second starts on
                // the opposite side. With a 640-pixel image and dSizeX 1.5, backImgX is 960 and
                // backImgX2 is -960; RL swaps the signs, and TB and BT do the same with heights.
                ApiScriptGameData.backImgX = 0 + (int) (ApiScriptGameData.cg_backImg1.getWidth() * gra.dSizeX);
                ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0);

                ApiScriptGameData.backImgX2 = 0 - (int) (ApiScriptGameData.cg_backImg1.getWidth() * gra.dSizeX);
                ApiScriptGameData.backImgY2 = (int) (gra.dSizeY * 0);
            } else if (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.RL_SCROLL_EFF) {
                ApiScriptGameData.backImgX = 0 - (int) (ApiScriptGameData.cg_backImg1.getWidth() * gra.dSizeX);
                ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0);

                ApiScriptGameData.backImgX2 = 0 + (int) (ApiScriptGameData.cg_backImg1.getWidth() * gra.dSizeX);
                ApiScriptGameData.backImgY2 = (int) (gra.dSizeY * 0);
            } else if (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.TB_SCROLL_EFF) {
                ApiScriptGameData.backImgX = 0;
                ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0) + (int) (ApiScriptGameData.cg_backImg1.getHeight() * gra.dSizeY);

                ApiScriptGameData.backImgX2 = 0;
                ApiScriptGameData.backImgY2 = (int) (gra.dSizeY * 0) - (int) (ApiScriptGameData.cg_backImg1.getHeight() * gra.dSizeY);
            } else if (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.BT_SCROLL_EFF) {
                ApiScriptGameData.backImgX = 0;
                ApiScriptGameData.backImgY = (int) (gra.dSizeY * 0) - (int) (ApiScriptGameData.cg_backImg1.getHeight() * gra.dSizeY);

                ApiScriptGameData.backImgX2 = 0;
                ApiScriptGameData.backImgY2 = (int) (gra.dSizeY * 0) + (int) (ApiScriptGameData.cg_backImg1.getHeight() * gra.dSizeY);
            }
        }

        //bgm
        if (ApiScriptGameData.game_currentScenarioText.text_voice.length() != 0) {

            // text_voice is used as the BGM name when it contains '.'. If sound is off, nothing
            // changes and any BGM already playing continues; an empty name or one without '.'
            // stops the BGM.
            String bgm = ApiScriptGameData.game_currentScenarioText.text_voice;
            int bgm_ogg = bgm.indexOf(".");
            if (bgm_ogg != -1) {

                if (ApiGameData.SoundFlg == true) {
                    ApiMediaMgr.startSoundBgm(bgm);
                }

            } else {
                ApiMediaMgr.stopSoundBgm();
            }

        } else {
            ApiMediaMgr.stopSoundBgm();
        }

        // Caches the line at sptTextLine, which must be within texts. Its length is the target
        // that controlGameKeyEvent compares textStrCnt against.
        ApiScriptGameData.current_scenario_text = ApiScriptGameData.game_currentScenarioText.texts[ApiScriptGameData.sptTextLine];
        ApiScriptGameData.scenario_text_length = ApiScriptGameData.game_currentScenarioText.texts[ApiScriptGameData.sptTextLine].length();

        System.gc();
    }


    // 定期的に呼ばれる
    public void draw(ApiGraphics aGra) {
        // Layers are painted back to front: background, characters, window, text, choices,
        // effects, then overlays. Each call paints over the ones before it.
        DrawBg.drawBg(aGra);

        // Shakes and phone vibration run only while no in-effect is active.
        if (!isGameStatus(ApiScriptGameData.GAME_EFFIN_BIT)) {
            if (!vibrator_flag) {
                vibrator_flag = EffectVibratePhone.vibratePhone(vibrator_flag);
            }

            vibratorTime = vibrateCharacter.characterVibrator(vibratorTime);

            ApiScriptGameData.charRXpos = vibrateCharacter.getRightXpos();
            ApiScriptGameData.charLXpos = vibrateCharacter.getLeftXpos();
        }

        DrawChara.drawCharacter(aGra);

        // text_mode 1 sheets show neither the text window nor the text.
        if (ApiScriptGameData.game_currentScenarioText.text_mode != 1) {
            DrawTextWnd.drawTextWnd(aGra);
        }

        // Text is drawn only while none of the in-effect, out-effect or choice bits are set.
        if (!isAboutGameStatus(ApiScriptGameData.GAME_EFFIN_BIT | ApiScriptGameData.GAME_EFFOUT_BIT |
                ApiScriptGameData.GAME_SELECT_BIT)) {
            if (ApiScriptGameData.game_currentScenarioText.text_mode != 1) {
                DrawText.drawText(aGra);
            }
        }

        if (isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {

            // Auto skip is forced off on every frame that shows choices.
            ApiScriptGameData.auto_skip_flag = false;

            // Paints an opaque black area (alpha 0xFF) behind the choice list.
            aGra.setColor(0xFF000000);
            aGra.fillRop(0, (int) (0.0F * gra.dSizeY), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, 220);
            // The return button loses its listeners while choices are shown; they are restored
            // when the blink after a choice ends.
            if (ViewDlGame.buttonReturn != null) {
                ViewDlGame.buttonReturn.setOnTouchListener(null);
                ViewDlGame.buttonReturn.setOnClickListener(null);
            }
            DrawSelectStr.drawSelectString(aGra);
        }

        // After a choice, blinkTime counts down frames. At 0, or at once when noStopFlag is 2, the
        // choice bits are cleared, the button listeners are restored and gameScenarioInit loads
        // the sheet picked by decideSelectStr.
        if (isGameStatus(ApiScriptGameData.GAME_SELECTBLINK_BIT)) {
            blinkTime--;
            if ((blinkTime <= 0) || (ApiGameData.noStopFlag == 2)) {
                ApiScriptGameData.sptTextLine = 0;

                resetGameStatus(ApiScriptGameData.GAME_SELECT_BIT | ApiScriptGameData.GAME_SELECTBLINK_BIT);

                if (ViewDlGame.buttonReturn != null) {
                    ViewDlGame.buttonReturn.setOnTouchListener(ViewDlGame.buttonOnTouchListener);
                    ViewDlGame.buttonReturn.setOnClickListener(ViewDlGame.buttonGameMenuOnClickListener);
                }

                gameScenarioInit();
            }
        }

        // drawEffectIn runs on every frame until effectAllEnd sets EFFIN_END.
        if (!isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT)) {
            drawEffectIn(aGra);
        }

        // The out-effect keeps drawing while EFFOUT is set, even after EFFOUT_END.
        if (isGameStatus(ApiScriptGameData.GAME_EFFOUT_BIT)) {
            drawEffectOut(aGra);
        }

        //テキスト早送り情報表示
        if (ApiGameData.ThrowTextFlg) {
            // x is GAME_DRAW_AREA_X minus the scaled value of 2.5 image widths less speedDisplayX.
            // With an area of 720, a width of 40, speedDisplayX 20 and dSizeX 1, that is 720 -
            // (100 - 20) = 640.
            gra.drawImage(ApiScriptGameData.img_mark_hayaokuri,
                    ApiGameData.GAME_DRAW_AREA_X - (int) ((ApiScriptGameData.img_mark_hayaokuri.getWidth() * 2.5 - ApiGameData.speedDisplayX) * gra.dSizeX),
                    (int) (ApiGameData.speedDisplayY * gra.dSizeY), 0.85F * gra.dSizeX);
        }

        if (ApiScriptGameData.auto_skip_flag) {
            skipBlinkTime--;
            if (skipBlinkTime <= 5) {
                // Centers the skip icon; with an area width of 720, an icon width of 200 and
                // dSizeX 1, x is (720 - 200) / 2 = 260.
                gra.drawImage(EffectBlinkImages.img_skip,
                        (ApiGameData.GAME_DRAW_AREA_X - (int) (EffectBlinkImages.img_skip.getWidth() * gra.dSizeX)) / 2,
                        (ApiGameData.GAME_DRAW_AREA_Y - (int) (EffectBlinkImages.img_skip.getHeight() * gra.dSizeY)) / 2);
            }

            if (skipBlinkTime <= 0) {
                skipBlinkTime = ApiScriptGameData.SKIPBLINKTIME;
            }
        }

        // The script debug overlay needs both the debug bit and a debuggable build.
        if (isGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT)) {
            if (ApiTraceLog.isDebuggable()) {
                DebugPrintScript.debugPrint(aGra);
            }
        }
    }

    /*
     * ゲームキーイベント制御
     */
    public void controlGameKeyEvent() {

        // Input is ignored during the blink after a choice, while any in-effect bit is set, and
        // while an out-effect runs unfinished.
        if (isGameStatus(ApiScriptGameData.GAME_SELECTBLINK_BIT)) {
            return;
        }

        if (isAboutGameStatus(ApiScriptGameData.GAME_EFFIN_BIT)) {
            return;
        }

        if (isGameStatus(ApiScriptGameData.GAME_EFFOUT_BIT) && (!isGameStatus(ApiScriptGameData.GAME_EFFOUT_END_BIT))) {
            return;
        }

        // On the last line of a WHITE_OUT sheet, isEffectOutFlag starts the out-effect and this
        // press is used up; input resumes once effectAllEnd sets EFFOUT_END.
        if ((!isGameStatus(ApiScriptGameData.GAME_EFFOUT_END_BIT)) && isEffectOutFlag()) {
            return;
        }

        // A press while the line is still typing reveals all of it, and the next press advances.
        if (ApiScriptGameData.textStrCnt < ApiScriptGameData.scenario_text_length) {
            ApiScriptGameData.textStrCnt = ApiScriptGameData.scenario_text_length;

        } else if (!ApiScriptGameData.text_scroll_flag) {
            // GAME_CONNECT stops advancing once the end-of-game path has started.
            if (!isGameStatus(ApiScriptGameData.GAME_CONNECT_BIT)) {
                // isSetTextIndex returns false only after ending the game, so the reload is
                // skipped then. Otherwise gameScenarioInit rebuilds the state for the new cursor,
                // including textStrCnt and the status bits. When isSetTextIndex only set
                // GAME_SELECT_BIT, the cursor is unchanged and no history is written.
                if (isSetTextIndex()) {
                    gameScenarioInit();

                    try {
                        //バックログ書き込み
                        if (!isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)) {
                            //テキストモード
                            if (ApiScriptGameData.game_currentScenarioText.text_mode != 1) {
                                ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo,
                                        ApiScriptGameData.sptScnarioTextNo, ApiScriptGameData.sptTextLine);
                            }
                        }
                    } catch (Exception e) {
                        ApiErrorDialog.CreateDialog(1038);
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With text_scroll_flag set, the press moves on to remain_scenario_text within the
            // same line and restarts the reveal from 0.
            ApiScriptGameData.textStrCnt = 0;
            //次のテキストへ
            ApiScriptGameData.current_scenario_text = ApiScriptGameData.remain_scenario_text;
            ApiScriptGameData.scenario_text_length = ApiScriptGameData.current_scenario_text.length();
        }
    }


    /*
     * 画面インエフェクト実行
     */
    private void drawEffectIn(ApiGraphics aGra) {
        // The background scroll runs on every in-phase frame whatever text_brind is. Then one of
        // brind, white or black runs, and the flash runs only when none of those three apply.
        EffectScrollBg.scrollBackground(aGra);

        if (ApiScriptGameData.game_currentScenarioText.text_brind == ApiScriptGameData.BRIND_IN) {
            EffectBrind.EffectBrindIn(aGra);
        } else if (ApiScriptGameData.game_currentScenarioText.text_brind == ApiScriptGameData.WHITE_IN) {
            EffectFadeWhite.EffectFadeWhiteIn();
        } else if (ApiScriptGameData.game_currentScenarioText.text_brind == ApiScriptGameData.BLACK_IN) {
            EffectFadeBlack.EffectFadeBlackIn();
        } else {
            if (ApiScriptGameData.game_currentScenarioText.text_flush == ApiScriptGameData.FLASH_EFF) {
                EffectFlash.drawFlash(aGra);
            }
        }
    }


    /*
     * 画面アウトエフェクト実行
     */
    private void drawEffectOut(ApiGraphics aGra) {
        // Only the three OUT modes draw anything; any other text_brind draws nothing here.
        switch (ApiScriptGameData.game_currentScenarioText.text_brind) {
            case ApiScriptGameData.BLACK_OUT:
                EffectFadeBlack.EffectFadeBlackOut();
                break;
            case ApiScriptGameData.BRIND_OUT:
                EffectBrind.EffectBrindOut(aGra);
                break;
            case ApiScriptGameData.WHITE_OUT:
                EffectFadeWhite.EffectFadeWhiteOut();
                break;
            default:
                break;
        }
    }

    /*
     * エフェクトアウトフラグチェック
     */
    private boolean isEffectOutFlag() {
        try {
            if (ApiScriptGameData.sptTextLine + 1 == ApiScriptGameData.game_currentScenarioText.texts.length) {
                switch (ApiScriptGameData.game_currentScenarioText.text_brind) {
                    case ApiScriptGameData.WHITE_OUT:
                        setGameStatus(ApiScriptGameData.GAME_EFFOUT_BIT);
                        return true;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1038);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * アルファー値があるエフェクトが全て終了したか<br>
     *
     * @param type エフェクトタイプ<br>
     */
    public static void effectAllEnd(int type) {
        // Called as effects finish. The in-types end the in-phase by clearing EFFIN and setting
        // EFFIN_END, unless a background scroll holds it open; the out-types set EFFOUT_END. The
        // first in-type call that is not held ends the phase.
        switch (type) {
            case ApiScriptGameData.TYPE_BRIND_IN:
            case ApiScriptGameData.TYPE_BG_SCROLL:
            case ApiScriptGameData.TYPE_BLACK_IN:
            case ApiScriptGameData.TYPE_WHITE_IN:
            case ApiScriptGameData.TYPE_FLASH:
                if (ApiScriptGameData.scriptAppFlag != 0) {
                    int text_scroll = ApiScriptGameData.game_currentScenarioText.text_scroll;
                    if (scrollFlg) {
                        return;
                    }
                } else {
                    // Outside scriptAppFlag mode, a SCROLL_EFF sheet with a second image or a
                    // background wider than the area waits until backImgX + GAME_DRAW_AREA_X <= 0.
                    // With an area of 720, -700 gives 20 and keeps waiting; -720 ends the phase.
                    if (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.SCROLL_EFF) {
                        if (ApiScriptGameData.cg_backImg2 != null
                                || ApiScriptGameData.cg_backImg1.getWidth() > ApiGameData.GAME_DRAW_AREA_X) {
                            if (ApiScriptGameData.backImgX + ApiGameData.GAME_DRAW_AREA_X > 0) {
                                return;
                            }
                        }
                    }
                }

                resetGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
                setGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT);
                break;
            case ApiScriptGameData.TYPE_BRIND_OUT:
            case ApiScriptGameData.TYPE_BLACK_OUT:
            case ApiScriptGameData.TYPE_WHITE_OUT:
                setGameStatus(ApiScriptGameData.GAME_EFFOUT_END_BIT);
                break;
            default:
                break;
        }
    }

    /**
     * 次のテキストのインデックスを設定します<br>
     */
    private boolean isSetTextIndex() {
        // Moves the cursor one of three ways: to the next line; to the next sheet, or into choice
        // mode on the select_begin_id sheet; or to the next game text, or to the end of the game.
        // It returns false only on the end-of-game path; an exception shows dialog 1038 and
        // returns true.
        try {
            if (ApiScriptGameData.game_currentScenarioText.texts.length > ApiScriptGameData.sptTextLine + 1) {
                //	次のテキストを設定
                ApiScriptGameData.sptTextLine++;
                ApiScriptGameData.textStrCnt = 0;

            } else {
                if (ApiScriptGameData.game_currentGameText.texts.size() > ApiScriptGameData.sptScnarioTextNo + 1
                        && !ApiScriptGameData.game_currentScenarioText.isEnd) {
                    // The sheet whose text_no equals select_begin_id enters choice mode and leaves
                    // the cursor on that sheet, so draw shows the choices.
                    if (ApiScriptGameData.game_currentScenarioText.text_no.equals(ApiScriptGameData.game_currentGameText.select_begin_id)) {
                        setGameStatus(ApiScriptGameData.GAME_SELECT_BIT);
                    } else {
                        ApiScriptGameData.textStrCnt = 0;
                        ApiScriptGameData.sptScnarioTextNo++;
                        ApiScriptGameData.sptTextLine = 0;

                        // Clearing the effect bits, EFFIN_END included, lets the next sheet play
                        // its in-effect from the start.
                        resetGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT
                                | ApiScriptGameData.GAME_EFFIN_BIT
                                | ApiScriptGameData.GAME_EFFOUT_BIT
                                | ApiScriptGameData.GAME_EFFOUT_END_BIT);

                        ApiScriptGameData.game_brindPos = 0;
                        ApiScriptGameData.fadeColor = 0;
                    }
                } else {

                    String nextObjId = "";

                    // An empty next_no ends the game. Sound is turned off, and GAME_CONNECT blocks
                    // further presses.
                    if ((ApiScriptGameData.game_currentGameText.next_no.equals("")
                            && nextObjId.equals(""))) {
                        ApiScriptGameData.auto_skip_flag = false;

                        //今ゲーム中のsound再生をやめます。
                        ApiGameData.SoundFlg = false;
                        ApiMediaMgr.stopSoundBgm();

                        setGameStatus(ApiScriptGameData.GAME_CONNECT_BIT);

                        Thread.sleep(100);

                        ApiGameData.set_flag = 1;
                        // The Runnable runs through mHandler. It starts a ViewGameProgress with
                        // {null, null, null, "5"}, clears the play flags and destroys the game
                        // dialog.
                        ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ApiPackageMgr.getMainView().gameProgressObj = new ViewGameProgress();
                                ApiPackageMgr.getMainView().gameProgressObj.execute(new String[]{null, null, null, String.valueOf(5)});

                                ApiScriptGameData.auto_skip_flag = false;

                                //end of gameflag
                                ApiScriptGameData.is_play_flag = false;
                                ApiMenuData.setting_flag = false;

                                ViewDlGame.destroy();
                                viewGameEndFlg = true;
                            }
                        });

                        Thread.sleep(200);

                        //GAME終了時の処理を記述します。
                        relGame();

                        // After the bitmaps are released, the main view is switched to mode 7.
                        ApiPackageMgr.getMainView().setNextGameMode(7);

                        return false;
                    } else {
                        transNextScenarioSheet();
                        ApiScriptGameData.sptScnarioTextNo = 0;
                        ApiScriptGameData.sptTextLine = 0;
                        gameScenarioInit();
                        System.gc();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ApiErrorDialog.CreateDialog(1038);
        }

        return true;
    }

    /**
     * 次シートへ遷移<br>
     */
    private void transNextScenarioSheet() {


        //次へいきます。
        if (!ApiScriptGameData.game_currentGameText.next_no.equals("")) {
            // next_no must parse as an int; a NumberFormatException reaches the catch in
            // isSetTextIndex.
            ApiScriptGameData.sptGameTextNo = Integer.parseInt(ApiScriptGameData.game_currentGameText.next_no);
        }


        //select　文を検索し、　「変化する次へ」　指定がある場合、参照して、sptGameTextNoを更新します。
        for (int select = 0; select < ApiGameData.select_selected.length; select += 2) {
            // select_selected holds pairs of game text number and choice number plus 1, and a
            // second byte of 0 ends the list. For {5, 2, 0, 0} with scenario_no "5", sptGameTextNo
            // becomes select_next_no[1].
            if (ApiGameData.select_selected[select + 1] == 0) {
                break;
            }

            if (ApiGameData.select_selected[select] == Integer.parseInt(ApiScriptGameData.game_currentGameText.scenario_no)) {

                ApiScriptGameData.sptGameTextNo = Integer.parseInt(ApiScriptGameData.game_currentGameText.select_next_no[ApiGameData.select_selected[select + 1] - 1]);

                break;
            }
        }

    }

    /**
     * The four markers CLEAR, TICKET_U, NOT_FOUND and TICKET_E each reset play data to type 0, an
     * empty name and id "0". Any other value is kept as the scenario id with the current type and
     * name. The result is saved, and then preparePlayGameScenario is called.
     */
    public static void downLoadNextScenario(String aNextScenario) {

        int gstory_type_id = ApiGameData.gstory_type_id;
        String scenario_name = ApiGameData.game_name;
        String scenario_id = aNextScenario;
        try {

            if (aNextScenario.equals("CLEAR")) {
                gstory_type_id = 0;
                scenario_name = "";
                scenario_id = "0";
            } else if (aNextScenario.equals("TICKET_U")) {
                gstory_type_id = 0;
                scenario_name = "";
                scenario_id = "0";
            } else if (aNextScenario.equals("NOT_FOUND")) {
                gstory_type_id = 0;
                scenario_name = "";
                scenario_id = "0";
            } else if (aNextScenario.equals("TICKET_E")) {
                gstory_type_id = 0;
                scenario_name = "";
                scenario_id = "0";
            }
        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1038);
            e.printStackTrace();
        }

        ApiPreferences.initPreferencePlayData(gstory_type_id, scenario_name, scenario_id);
        try {
            // The mid flag is cleared before saveScenarioStatus writes the status.
            ApiGameData.scenario_mid_flag = false;
            ApiPreferences.saveScenarioStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
            ApiErrorDialog.CreateDialog(1038);
        }

        // The download flag is set to 0 and saved before the scenario is prepared.
        ApiGameData.download_scenario_flag = 0;
        ApiPreferences.saveDownloadScenarioFlag();


        ScriptConvertGameData.preparePlayGameScenario(); //解凍呼び出し
    }

    /**
     * セレクト文字列決定します<br>
     */
    public void decideSelectStr() {

        // Records the confirmed choice and points the cursor at the chosen sheet. draw loads that
        // sheet through gameScenarioInit when the blink ends.
        ApiScriptGameData.onSelectBlinkEffect = true;
        setGameStatus(ApiScriptGameData.GAME_SELECTBLINK_BIT);

        //選択分岐シナリオ配列に要素を追加します。
        int ii;
        // Writes [sptGameTextNo, selectedIndex + 1] into the first pair whose first byte is 0;
        // game text 5 with choice index 1 stores {5, 2}. The byte casts wrap values above 127, so
        // 200 becomes -56. A full array records nothing.
        for (ii = 0; ii < ApiGameData.select_selected.length - 1; ii += 2) {

            if (ApiGameData.select_selected[ii] == 0) {
                ApiGameData.select_selected[ii] = (byte) ApiScriptGameData.sptGameTextNo;
                ApiGameData.select_selected[ii + 1] = (byte) (ApiScriptGameData.selectedIndex + 1);
                break;
            }
        }


        // select_id holds 1-based sheet numbers, so "4" makes sptScnarioTextNo 3.
        int nextScene = Integer.parseInt(ApiScriptGameData.game_currentGameText.select_id[ApiScriptGameData.selectedIndex]);

        ApiScriptGameData.sptScnarioTextNo = nextScene - 1;
        ApiScriptGameData.sptTextLine = 0;

        // The text_mode test still reads the sheet that showed the choices, because the chosen
        // sheet is not loaded yet.
        if (ApiScriptGameData.game_currentScenarioText.text_mode != 1) {
            ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo,
                    ApiScriptGameData.sptScnarioTextNo, ApiScriptGameData.sptTextLine);
        }

    }


}
