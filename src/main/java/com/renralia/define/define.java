/*
 * Holds app-wide settings as statics: studio, language and environment, server URLs built from the
 * game.server.url system property, preference keys, response keys and user-facing message strings.
 * Static fields initialise in textual order, so ENVIRONMENT is set before PREF_USERID reads its
 * index. init must run with an Activity before any message field is read. It sets the language,
 * reads the content domains and fills every message field from string resources. Each message
 * field is matched by reflection to the MessageId constant of the same name.
 */
package com.renralia.define;

import android.app.Activity;

import com.renralia.ent.g.white.en.R;

/**
 * 定義クラス.
 * 言語・スタジオ・動作環境、接続先URL、プリファレンスキー、応答データのキー、メッセージ文字列.
 */
public class define {
	private define() {
	}

	// ↓言語・スタジオ・動作環境
	/** Language.ENGLISH のコンストラクタが読むため、Language より先に初期化される static final にする */
	public static final Studio STUDIO = Studio.SF;
	/** 言語(init で設定する) */
	public static Language LANGUAGE;
	/** 言語コード(init で設定する) */
	public static int LANGUAGE_TYPE;
	/** 英語の言語コード */
	public static final int ENGLISH = 1;
	/** 動作環境 */
	public static final Environment ENVIRONMENT = Environment.ACTUAL;

	// ↓接続先
	/** ゲームサーバのアドレス. システムプロパティ game.server.url で設定する */
	private static final String SERVER = System.getProperty("game.server.url", "http://localhost:8080");
	/** 接続先ドメインのテンプレート(引数: CONTENTS_SUB_DOMAIN, CONTENTS_DOMAIN) */
	public static final String[] URL_DOMAIN_LIST = { SERVER, SERVER, SERVER };
	/**
	 * A mutable domain that starts at the server address.
	 */
	public static String URL_DOMAIN = SERVER;
	public static String CONTENTS_DOMAIN;
	public static String CONTENTS_SUB_DOMAIN;
	/** メールアドレス登録(引数: pass(アカウント), pass(メールアドレス)) */
	public static final String[] URL_MAIL_REGIST = {
		SERVER + "/cgi-bin/appli/mail_regist.cgi?dlap_uid=%s&mail=%s",
		SERVER + "/cgi-bin/appli/mail_regist.cgi?dlap_uid=%s&mail=%s",
		SERVER + "/cgi-bin/appli/mail_regist.cgi?dlap_uid=%s&mail=%s" };
	/** メール登録の送信先 */
	public static final String[] URL_MAIL_TO = { "mailto:regist@localhost", "mailto:regist@localhost", "mailto:regist@localhost" };

	// ↓プリファレンスキー
	public static final String[] PREF_USERID_LIST = { "USERID", "USERID_TEST", "USERID_STG" };
	/**
	 * Picks the key for the current environment from the three-entry list by ENVIRONMENT's index.
	 */
	public static String PREF_USERID = PREF_USERID_LIST[ENVIRONMENT.getIdx()];

	// ↓応答データのキー・課金パラメータ
	public static final String UPDATEFLAG_PARAM = "update_flag";
	public static final String MAINTENANCE_FLAG_PARAM = "maintenance_flag";
	public static final String AD_GGL_PARAM = "ggl_";

	// ↓メッセージ
	public static String redownloadStr = "Game data is damaged. Please download it again.";
	/**
	 * Read directly from its own resource in init, not through MessageId.
	 */
	public static String INCORRECT_NAME_MSG;
	/**
	 * init fills these by reflection, so each must stay public static and spelled exactly like its
	 * MessageId constant. A field with no matching constant is never set and stays null.
	 */
	public static String COMMON_YES, COMMON_NO, COMMON_OK, COMMON_PURCHASE;
	public static String APPLI_ERROR, CONNECT_ERROR, CONNECT_RETRY, CONNECT_MEMORY_CHECK, UNEXPECTED_ERROR;
	public static String CONF_BROWSER, CONF_DL, CONF_PUSH, CONF_RESTART;
	public static String EXPRESSION_GOOGLEPLAY_MSG, EXPRESSION_WEBSITE_MSG, FORCEUPDATE_MSG;
	public static String GameCancel_MSG, GameConfirm_MSG, GameEnd_MSG;
	public static String IMG_SAVE_COMPLETE, IMG_SAVE_TITLE;
	public static String MAILER_ACTIVATE_MSG, MAIL_ADDRESS_NULL_ERROR, MAIL_ADDRESS_REGIST_ERROR, MAIL_REGISTRATION_COMPLETE, MAIL_SUBJECT;
	public static String NAME_CHARACTER_ERROR, NOTIFICATION_MESSAGE;
	public static String PROGRESS_DLLIST_MSG, PROGRESS_SCENARIO_MSG, PROGRESS_SCREEN_MSG, PROGRESS_WEB_MSG;
	public static String PURCHASE_MSG, REVIEW_NG_MSG, REVIEW_OK_MSG, REVIEW_TITLE_MSG;

	/**
	 * 初期化. 言語を決め、メッセージ文字列をリソースから取得する.
	 * MessageId は LANGUAGE を読んで ID を決めるため、LANGUAGE を先に設定する.
	 */
	public static void init(Activity activity) {
		LANGUAGE = Language.ENGLISH;
		// The numeric code follows from the chosen language.
		LANGUAGE_TYPE = LANGUAGE.getCode();
		CONTENTS_SUB_DOMAIN = activity.getString(R.string.contents_sub_domain);
		CONTENTS_DOMAIN = activity.getString(R.string.contents_domain);
		INCORRECT_NAME_MSG = activity.getString(R.string.incorrect_name_msg_en);
		// getField finds only public fields, and set(null, ...) works because each field is
		// static.
		for (MessageId id : MessageId.values()) {
			try {
				// An id of 0 stores an empty string instead of looking up a resource.
				define.class.getField(id.name()).set(null, id.getId() == 0 ? "" : activity.getString(id.getId()));
			} catch (NoSuchFieldException e) {
				// define に対応する文字列を持たないメッセージ
			} catch (IllegalAccessException e) {
				// An inaccessible field is a coding error, so it is rethrown unchecked instead of
				// being skipped.
				throw new IllegalStateException(e);
			}
		}
	}
}
