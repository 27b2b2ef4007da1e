/*
 * Turns each message constant into an Android string resource id once, when the enum is first
 * loaded. Each key is passed through define.LANGUAGE.getMessageName and then looked up by
 * reflection as a field of R.string. The id is fixed at that point, so changing define.LANGUAGE
 * later does not affect ids that were already resolved. A key whose resource name is missing does
 * not stop loading: it prints a stack trace and leaves that constant with id 0.
 */
package com.renralia.define;

import com.renralia.ent.g.white.en.R;

/**
 * メッセージID列挙型.
 * ・言語ごとのリソース名は初期化時に抽象メソッドで決める.
 * → コンストラクターでリソースIDを取得し、IDを持つようにした.
 *
 */
public enum MessageId {
	// ↓宣言
	/** ダイアログボタン用.はい */
	COMMON_YES("common_yes"),
	/** ダイアログボタン用.いいえ */
	COMMON_NO("common_no"),
	/** ダイアログ用.OK */
	COMMON_OK("common_ok"),
	/** ネットワークエラー */
	CONNECT_ERROR("connect_error"),
	/** リトライを促す */
	CONNECT_RETRY("connect_retry"),
	/** メモリチェック */
	CONNECT_MEMORY_CHECK("connect_memory_check"),
	/** アプリケーションエラー */
	APPLI_ERROR("appli_error"),
	/** システムエラー */
	UNEXPECTED_ERROR("unexpected_error"),
	/** カテゴリ */
	TITLE_NAME_CATEGORY("title_name_category"),
	/** Interrupt */
	TITLE_NAME_INTERRUPT("title_name_interrupt"),
	/** 環境設定 */
	TITLE_NAME_SETTING("title_name_setting"),
	/** メール履歴 */
	TITLE_NAME_HISTORY("title_name_history"),
	/** Web読み込み中 */
	PROGRESS_WEB_MSG("progress_web_msg"),
	/** シナリオ情報更新中 */
	PROGRESS_SCENARIO_MSG("progress_scenario_msg"),
	/** 接続中 */
	PROGRESS_CONNECT_MSG("progress_connect_msg"),
	/** シーン情報更新中 */
	PROGRESS_SCREEN_MSG("progress_screen_msg"),
	/** DLList読み込み中 */
	PROGRESS_DLLIST_MSG("progress_dllist_msg"),
	/** NewComing読み込み中 */
	PROGRESS_NEW_DATA_MSG("progress_new_data_msg"),
	/** 画像保存タイトル */
	IMG_SAVE_TITLE("img_save_title"),
	/**
	 * The constants from here on follow the same rule: the string passed to the constructor is the
	 * base resource name before any language suffix is added.
	 */
	PROGRESS_IMAGE_MSG("progress_image_msg"),

	CONF_RESTART("conf_restart"),
	CONF_PUSH("conf_push"),
	CONF_BROWSER("conf_browser"),
	CONF_DL("conf_dl"),
	MAIL_SUBJECT("mail_subject"),
	MES_GAMEDATA_DOWNLOAD("mes_gamedatadata_download"),

	/** キャラ選択のストーリーボタンの説明テキスト */
	Dl_CHARA_CHOICE_STORY_BUTTON_EXPLANATION("dl_chara_choice_story_button_explanation"),
	/** 絆ストーリー購入ボタンの説明テキスト */
	Dl_CHARA_CHOICE_RELATION_BUTTON_EXPLANATION("dl_chara_choice_relation_button_explanation"),

	/** メインストーリー購入ボタンの説明テキスト */
	MAIN_STORY_BUY_BUTTON_EXPLANATION("main_story_buy_button_explanation"),

	/**
	 * These three reuse the naming pattern of MAIN_STORY_BUY_BUTTON_EXPLANATION, and each one's
	 * key is its own name in lower case.
	 */
	ANOTHER_STORY_BUY_BUTTON_EXPLANATION("another_story_buy_button_explanation"),
	EPILOGUE_STORY_BUY_BUTTON_EXPLANATION("epilogue_story_buy_button_explanation"),
	ANOTHER_EPILOGUE_STORY_BUY_BUTTON_EXPLANATION("another_epilogue_story_buy_button_explanation"),

	/* ボタンの説明 */
	/** Season1タブ */
	SEASON1_TAB_BUTTON_EXPLANATION("season1_tab_button_explanation"),
	/** Season2タブ */
	SEASON2_TAB_BUTTON_EXPLANATION("season2_tab_button_explanation"),
	/** Season3タブ */
	SEASON3_TAB_BUTTON_EXPLANATION("season3_tab_button_explanation"),
	/** SubStoryタブ */
	SUBSTORY_TAB_BUTTON_EXPLANATION("substory_tab_button_explanation"),
	/** UnDeliveredタブ */
	UNDELIVERED_TAB_BUTTON_EXPLANATION("undelivered_tab_button_explanation"),
	/** Deliveredタブ */
	DELIVERED_TAB_BUTTON_EXPLANATION("delivered_tab_button_explanation"),
	/** つづきからのボタンの説明 */
	CONTINUE_BUTTON_EXPLANATION("continue_button_explanation"),
	/** キャラクター選択ボタンの説明 */
	CHARA_SELECT_BUTTON_EXPLANATION("chara_select_button_explanation"),
	/** プロローグボタンの説明 */
	PROLOGUE_BUTTON_EXPLANATION("prologue_button_explanation"),
	/** チュートリアルプロローグボタンの説明 */
	TUTO_PROLOGUE_BUTTON_EXPLANATION("tuto_prologue_button_explanation"),
	/** ストーリー一覧ボタンの説明 */
	STORY_LIST_BUTTON_EXPLANATION("story_list_button_explanation"),
	/** ストーリー購入ボタンの説明 */
	Dl_TITLE_STORY_BUTTON_EXPLANATION("dl_title_story_button_explanation"),
	/** カタログボタンの説明 */
	CATALOG_BUTTON_EXPLANATION("catalog_button_explanation"),
	/** ヘルプボタンの説明 */
	HELP_BUTTON_EXPLANATION("help_button_explanation"),
	/** 登録情報ボタンの説明 */
	INFO_BUTTON_EXPLANATION("info_button_explanation"),
	/** 設定ボタンの説明 */
	SETTING_BUTTON_EXPLANATION("setting_button_explanation"),
	/** Season01ボタンの説明 */
	SEASON01_BUTTON_EXPLANATION("season01_button_explanation"),
	/** ゲーム終了 */
	GameEnd_MSG("game_end_msg"),
	/** キャンセル */
	GameCancel_MSG("game_cancel_msg"),
	/** OKダイアログ */
	GameConfirm_MSG("game_confirm_msg"),
	/** 通知メッセージ */
	NOTIFICATION_MESSAGE("notification_message"),
	/** アップデート適用を促すメッセージ */
	FORCEUPDATE_MSG("forceupdate_msg"),

	/** 既読ボタンの説明 */
	READ_BUTTON_EXPLANATION("read_button_explanation"),
	/** 画面フリックの説明 */
	FLICK_BUTTON_EXPLANATION("flick_button_explanation"),
	/** 画像表示ボタンの説明 */
	VIEW_IMAGE_BUTTON_EXPLANATION("view_image_button_explanation"),

	/** メールアドレス未入力エラー */
	MAIL_ADDRESS_NULL_ERROR("mail_address_null_error"),
	/** メールアドレス登録エラー */
	MAIL_ADDRESS_REGIST_ERROR("mail_address_regist_error"),
	/** 名前入力エラー */
	NAME_CHARACTER_ERROR("name_character_error"),

	/** メーラー起動時メッセージ */
	MAILER_ACTIVATE_MSG("mailer_activate_msg"),
	/** 購入確認ボタンテキスト */
	COMMON_PURCHASE("common_purchase"),
	/** 購入確認メッセージ */
	PURCHASE_MSG("purchase_msg"),
	/** 動作確認Webサイトの表記 */
	EXPRESSION_WEBSITE_MSG("expression_website_msg"),
	/** Google Playストア利用者用の表記 */
	EXPRESSION_GOOGLEPLAY_MSG("expression_googleplay_msg"),
	/**
	 * Like every constant here, this is resolved in the constructor as soon as the enum loads, not
	 * when it is first used.
	 */
	MAIL_REGISTRATION_COMPLETE("mail_registration_complete"),
	/** レビュー確認ダイアログのタイトル */
	REVIEW_TITLE_MSG("review_title_msg"),
	/** レビュー確認ダイアログの「はい」 */
	REVIEW_OK_MSG("review_ok_msg"),
	/** レビュー確認ダイアログの「あとで」 */
	REVIEW_NG_MSG("review_ng_msg"),
	/**
	 * The semicolon ends the constant list. Each constant above has already been resolved through
	 * the constructor by the time any of them can be used.
	 */
	IMG_SAVE_COMPLETE("img_save_complete");

	// ↓メンバ変数
	private int id;
	/** コンストラクタ. 言語別のリソース名からR.stringのIDを取得する(取得失敗時は0) */
	private MessageId(String key) {
		// A single failure is absorbed here so that one missing resource cannot stop MessageId
		// from loading and break every other message.
		try {
			// getField finds only public fields, and because the field is static the object passed
			// to getInt is ignored. For example, if STUDIO is EBISU and LANGUAGE is ENGLISH,
			// COMMON_OK reads R.string.common_ok_en.
			id = R.string.class.getField(define.LANGUAGE.getMessageName(key)).getInt(R.string.class);

		} catch (Exception e) {
			// This catches NoSuchFieldException when no resource has the language-specific name,
			// as well as anything thrown by getMessageName.
			e.printStackTrace();
			// Android never assigns 0 as a resource id, so a caller can test getId() == 0 to
			// detect a message that failed to resolve.
			id = 0;
		}
	}
    public int getId() { return id; }
}
