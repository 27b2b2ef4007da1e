/*
 * Holds the request endpoints and server status codes shared by the download and account classes
 * as static fields. Every URL field starts as null and is read directly by the request helpers.
 * For example, the version check posts to url_appli_check_version, the ticket list posts to
 * url_ahead_ticket_list and the download list is fetched from url_download_list. The constants
 * below them are fixed codes and index positions.
 */
package com.renralia.api;

public class ApiDlConnectData {
	
	/**
	 * Each URL is null until assigned; a request built from one before then passes null, or the
	 * text "null" where the value is joined into a string.
	 */
	public static String url_chapter = null;															//メインメニュー：チュートリアルのHTTP
	public static String url_rule_preca = null;															//メインメニュー：ルールのHTTP
	public static String url_help = null;																//メインメニュー：ヘルプのHTTP
	public static String url_user_check = null;															//ログイン時:HTTP
	public static String url_mail_check = null;															//登録時:ユーザー登録時のメールアドレスHTTP
	public static String url_setting_top = null;														//設定：設定のHTTP
	public static String url_ahead_ticket_use = null;													//先行配信：シナリオ開放のHTTP
	public static String url_ahead_ticket_list = null;													//先行配信：先行配信リストのHTTP URL
	public static String url_edit_account = null;														//設定：アカウント編集のHTTP
	public static String url_buy_check = null;															//購入処理：購入チェックのHTTP
	public static String url_mailmag_cancel = null;														//設定：メルマガ配信停止のHTTP
	public static String url_download_list = null;														//設定：ダウンロードリストのHTTP
	public static String url_news = null;																//メインメニュー：お知らせのHTTP
	public static String url_scene_extra = null;														//シーンエクストラHTTP
	public static String url_story_list = null;															//ストーリーリストHTTP
	public static String url_get_story_list = null;														//ストーリーリスト取得
	public static String url_get_item_list = null;														//アイテムリスト取得
	public static String url_mail_address = null;														//DLサイトのWebView
	public static String url_appli_save_lead = null;													//アプリ：開始プレイ DB更新
	public static String url_get_list = null;															//リスト取得
	public static String url_personal_info = null;														//設定：個人情報
	public static String url_get_genre	= null;															//スタンプゲット画面
	public static String url_get_data	= null;															//スタンプリアルタイムリスト取得
	public static String url_set_status	= null;															//スタンプ使用可能化
	public static String url_get_status	= null;															//スタンプ使用可能チェック
	public static String url_get_scenario = null;														//シーンシナリオ取得
	public static String url_get_scenario_extra = null;												//制服ドレス取得
	public static String url_get_news_script = null;													//INFOメッセージ取得
	public static String url_appli_get_end_item = null;													//アプリ終了
	public static String url_play_check = null;															//プレイチェックのHTTP
	public static String url_play_check_web = null;														//プレイチェックのWEB
	public static String url_question_top = null;														//設定：お問い合わせ
	public static String url_question_account = null;													//設定：お問い合わせ：初回入会
	public static String url_album	= null;																//アルバムのHTTP
	public static String url_image_dl = null;															//特定シーン画像ダウンロード
	public static String url_script_dl = null;															//シナリオダウンロード
	public static String url_login_top = null;															//LoginTOPHTTP
	public static String url_appli_check_version = null;												//アプリ:バージョンチェック
	public static String url_request_params = null;														//アプリ:HTTPリクエスト時のグローバルパラメータ
	public static String url_appli_check_maintenance = null;											//アプリ:メンテナンスチェック
	/**
	 * The ticket-complete request appends "dlap_uid=" and the account straight onto this value, so
	 * it must already end with the query separator.
	 */
	public static String url_ahead_ticket_complete = null;												//先行配信：開放済みシナリオ一覧
	public static String url_play_history = null ;														//プレイ履歴
	public static String url_regist_entry_mail_input = null; 											//登録: メール登録画面
	public static String url_genre_list_data = null;													//メインメニュー：ソーシャルメニューHTTP
	public static String url_view_maintenance = null;													//メンテナンス画面
	public static String url_substory_scenario = null;													//サブストーリー閲覧のHTTP
	public static String url_get_user_payment = null;													//ユーザーの課金情報取得
	public static String url_appli_ios_review_check = null;												//iosのレビューチェック
	public static String url_get_userId = null;															//ユーザーID取得HTTP
	public static String url_story_expression = null;													//ストーリーの表情設定
	
	public static final int CODE_IS_USER_MEMBER = 1;										//ユーザーステータス
	
	/**
	 * WVFLAG_VALUE, APPFLAG_VALUE and SETFLAG_VALUE all equal 1, so a value matching one matches
	 * all three; only the name tells which meaning is meant.
	 */
	public static final int WVFLAG_VALUE = 1;

	public static final int APPFLAG_VALUE = 1;
	
	public static final int SETFLAG_VALUE = 1;

	/**
	 * Kept as the string "1" rather than an int, so it has to be compared with equals against
	 * string values, not with ==.
	 */
	public static final String CODE_PLAY_LIMIT_OFF = "1";

	/**
	 * FST_HIERARCHY_TARGET and FST_HIERARCHY_POS are both 0 and SND_HIERARCHY_POS is 1, which are
	 * zero-based positions for the first and second level.
	 */
	public static final int FST_HIERARCHY_TARGET = 0;										//ダウンロード階層一つ目のターゲット先
	public static final int FST_HIERARCHY_POS = 0;											//ダウンロード階層一つ目のターゲット位置
	public static final int SND_HIERARCHY_POS = 1;											//ダウンロード階層二つ目のターゲット位置

	/**
	 * These codes are plain strings, so matching them depends on exact text, including case; the
	 * ticket id stays a String even though it is all digits.
	 */
	public static final String CODE_SCENARIO_TICKET = "TICKET_U";							//先行配信ミニゲームのステータス管理
	public static final String CODE_SCENARIO_TICKET_ID = "99999999";						//先行配信ミニゲームのアクションID
	public static final String CODE_SCENARIO_CLEAR = "CLEAR";								//CLEAR
	public static final String CODE_ERROR_SCENARIO = "NOT_FOUND";							//シナリオを開けなかった場合
	public static final String CODE_ERROR_TICKET = "TICKET_E";								//チケット使用エラー
	
	public static final String PREFERENCE_NO_SCENARIO_ID = "0" ;							//シナリオの番号がない
	
	public static int MailAdress = 0;														//メールアドレスの状態

}
