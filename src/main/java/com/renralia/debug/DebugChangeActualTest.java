/*
 * Builds the server endpoint URLs from the domain template chosen by the current environment, then
 * reads the data URI of the intent that started the game and picks the next screen from it. The
 * URL strings go into static fields of ApiDlConnectData, and the parsed link values (view_id,
 * send_web_data, account, genre_id) go into static fields of ApiGameData. Routing works by calling
 * MainView.setMenuMode and setNextGameMode on the main view. The URLs must be built before the
 * link is parsed, because the view_id 40 branch reads one of them.
 */
package com.renralia.debug;

import android.net.Uri;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.view.ViewWebSite;

/**
 * デバッグ用Class実働確認用
 */
public class DebugChangeActualTest {
	private DebugChangeActualTest() {
	}

	public static void setConnectUrl() {
		// The template at the environment's index is filled with the sub-domain and the domain.
		// This must come first, because every assignment below copies URL_DOMAIN as it is at that
		// moment.
		define.URL_DOMAIN = String.format(define.URL_DOMAIN_LIST[define.ENVIRONMENT.getIdx()], define.CONTENTS_SUB_DOMAIN, define.CONTENTS_DOMAIN);
		// Uses the same environment index as the domain, so the user-id preference key matches the
		// selected server.
		define.PREF_USERID = define.PREF_USERID_LIST[define.ENVIRONMENT.getIdx()];

		// Each endpoint is the domain plus a fixed path; the fields that still hold %s
		// placeholders are format templates, not finished URLs.
		ApiDlConnectData.url_user_check = define.URL_DOMAIN + "/appli/user_check/?";
		ApiDlConnectData.url_play_history = define.URL_DOMAIN + "/appli/get_play_history/?";
		ApiDlConnectData.url_get_status = define.URL_DOMAIN + "/cgi-bin/appli/get_status.cgi";
		ApiDlConnectData.url_get_news_script = define.URL_DOMAIN + "/cgi-bin/appli/get_news_script.cgi";

		ApiDlConnectData.url_get_list = define.URL_DOMAIN + "/appli/get_list/?";
		ApiDlConnectData.url_get_item_list = define.URL_DOMAIN + "/appli/get_item_list/?";


		ApiDlConnectData.url_set_status = define.URL_DOMAIN + "/cgi-bin/appli/user_play_check.cgi";
		ApiDlConnectData.url_get_scenario = define.URL_DOMAIN + "/cgi-bin/appli/appli_get_scenario.cgi";
		ApiDlConnectData.url_get_scenario_extra = define.URL_DOMAIN + "/cgi-bin/appli/appli_get_scenario_substory.cgi";
		ApiDlConnectData.url_get_userId = define.URL_DOMAIN + "/cgi-bin/appli/user_id_create.cgi";
		ApiDlConnectData.url_play_check = define.URL_DOMAIN + "/cgi-bin/appli/play_check/?";
		ApiDlConnectData.url_play_check_web = define.URL_DOMAIN + "/cgi-bin/appli/web_play_check/?";
		ApiDlConnectData.url_request_params = define.URL_DOMAIN + "/cgi-bin/appli/get_request_params/?";
		ApiDlConnectData.url_script_dl = define.URL_DOMAIN + "/script/";
		ApiDlConnectData.url_image_dl = define.URL_DOMAIN + "/init/";
		ApiDlConnectData.url_download_list = define.URL_DOMAIN + "/cgi-bin/appli/appli_download_list.cgi";
		ApiDlConnectData.url_get_data = define.URL_DOMAIN + "/cgi-bin/appli/get_status.cgi";
		ApiDlConnectData.url_edit_account = define.URL_DOMAIN + "/edit_account/?";
		ApiDlConnectData.url_login_top = define.URL_DOMAIN + "/login_top/?";
		ApiDlConnectData.url_question_top = define.URL_DOMAIN + "/question_top/?";

		ApiDlConnectData.url_regist_entry_mail_input = define.URL_DOMAIN + "/cgi-bin/appli/user_chapter.cgi";
		ApiDlConnectData.url_genre_list_data = define.URL_DOMAIN + "/cgi-bin/appli/appli_get_genre.cgi";
		ApiDlConnectData.url_chapter = define.URL_DOMAIN + "/cgi-bin/appli/user_chapter_base.cgi?dlap_uid=%s&gstory_id=%s&start_rec=%s&route=%s&main_flag=%s&dm=%s";
		ApiDlConnectData.url_get_user_payment = "";
		ApiDlConnectData.url_story_list = define.URL_DOMAIN + "/appli/get_story_list/?";
		ApiDlConnectData.url_ahead_ticket_list = define.URL_DOMAIN + "/appli/item/ahead_ticket/list/?";
		ApiDlConnectData.url_ahead_ticket_complete = define.URL_DOMAIN + "/php/billing/comfirm_ggl_receipt.php/?";
		ApiDlConnectData.url_ahead_ticket_use = define.URL_DOMAIN + "/appli/item/ahead_ticket/use/?";
		ApiDlConnectData.url_appli_save_lead = define.URL_DOMAIN + "/appli/save_lead/?";
		ApiDlConnectData.url_get_story_list = define.URL_DOMAIN + "/appli/get_story_list/?";


		ApiDlConnectData.url_mail_address = define.URL_DOMAIN + "/regist/entrymail_input/?";

		ApiDlConnectData.url_album = define.URL_DOMAIN + "/still_chara_list/?";

		ApiDlConnectData.url_mail_check = define.URL_DOMAIN + "/appli/check_mail/?";
		ApiDlConnectData.url_rule_preca = define.URL_DOMAIN + "/rule_preca/?";
		ApiDlConnectData.url_question_account = define.URL_DOMAIN + "/question_account/?";
		ApiDlConnectData.url_setting_top = define.URL_DOMAIN + "/setting_top/?";
		ApiDlConnectData.url_help = define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi?tf=question_1";
		ApiDlConnectData.url_mailmag_cancel = define.URL_DOMAIN + "/mail_magazine/cancel_input/?";
		ApiDlConnectData.url_appli_ios_review_check = define.URL_DOMAIN + "/appli/ios_review_check/?";
		ApiDlConnectData.url_buy_check = define.URL_DOMAIN + "/cgi-bin/item/item_buy_check.cgi?dlap_uid=%s&product_id=%s";
		ApiDlConnectData.url_news = define.URL_DOMAIN + "/cgi-bin/appli/pg.cgi?tf=%s&dlap_uid=%s";
		ApiDlConnectData.url_personal_info = define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi?tf=mailregist_privacy";
		ApiDlConnectData.url_scene_extra = define.URL_DOMAIN + "/cgi-bin/appli/user_scene_list.cgi?dlap_uid=%s&gstory_id=%s";
		ApiDlConnectData.url_substory_scenario = define.URL_DOMAIN + "/cgi-bin/appli/get_first_scenario_id.cgi";
		ApiDlConnectData.url_appli_check_version = define.URL_DOMAIN + "/cgi-bin/appli/appli_check_version.cgi";

		ApiDlConnectData.url_appli_check_maintenance = define.URL_DOMAIN +"/cgi-bin/appli/appli_check_maintenance.cgi";
		ApiDlConnectData.url_view_maintenance = define.URL_DOMAIN +"/cgi-bin/appli/view_maintenance.cgi";
		ApiDlConnectData.url_story_expression = define.URL_DOMAIN + "/cgi-bin/appli/appli_get_scenario_type.cgi";
		ApiDlConnectData.url_appli_get_end_item = define.URL_DOMAIN + "/cgi-bin/appli/appli_get_end_item.cgi";
		// A launch with no data gives a null Uri, which String.valueOf turns into "null". That
		// text matches neither test below, so it falls through to game mode 19.
		Uri uri = ApiPackageMgr.getAppKoiGame().getIntent().getData();
		String urlString = String.valueOf(uri);

		AppKoiGame.billingFlg = false; // 課金処理中の判定フラグ
		// Links skip the logo, which loads the player's names; the status call needs them.
		ApiPreferences.loadPlayName();

		// Exact match on a fixed marker string, not a URL.
		if(urlString.equals("CHARCTOR_SELECT_SKIP")){
			ApiPackageMgr.getMainView();
			// Loads the saved after-purchase data before buyEndFlag is checked, so menu mode 33 is
			// replaced by 35 only when a purchase was completed. The flag is cleared so this
			// happens only once.
			ApiPreferences.loadReturnAfterBuyData();
			MainView.setMenuMode(33);
		    //購入完了したフラグが立っていたら処理を行う
		    if(ApiMenuData.buyEndFlag == 1){
		    		ApiMenuData.buyEndFlag = 0;
		    		ApiGameData.startrec = "15";
				MainView.setMenuMode(35);
		    }
		    ApiPackageMgr.getMainView().setNextGameMode(4);
		}else{
			//Intentの取得データがこのActivity宛てのURLならば処理を行う
	        if (urlString.startsWith(ApiActivityMgr.getActivity().getPackageName())){
	            //起動要求があった場合、更新情報を表示する必要ありとする
	        	ApiGameData.showNewsFlag = true;

	        	// A link launch marks the update information as already shown.
	        	ApiGameData.updateInformationFlag = 0;
	        	ApiGameData.showedUpdateInfo = true;
	            //データ展開(view_idを取得)
	            if(urlString.indexOf("?") == -1){
	            	if(urlString.indexOf("&") == -1){
			            //パラメータ無しの場合、末尾までをview_idとする
		            	ApiGameData.view_id = urlString.substring(
			            		urlString.indexOf(AppKoiGame.view_id) + AppKoiGame.view_id.length(), urlString.length());
	            	}else{
	            		// Example: marker + "65&app_id=abc" gives view_id "65" and webData
	            		// "app_id=abc". webparam1 becomes "app_id", so send_web_data becomes "abc"
	            		// (the first value plus any later pairs). If webData has no '=',
	            		// substring(0, -1) throws StringIndexOutOfBoundsException.
	            		ApiGameData.view_id = urlString.substring(
	            				urlString.indexOf(AppKoiGame.view_id) + AppKoiGame.view_id.length(), urlString.indexOf("&"));


						String webData = urlString.substring(
								urlString.indexOf("&") + 1, urlString.length());
						String webparam1 = webData.substring(
								0, webData.indexOf("="));
						ApiGameData.send_web_data = webData.substring(
								webData.indexOf(webparam1) + webparam1.length() + 1,
								webData.length());
						ApiTraceLog.LogD("ApiGameData.send_web_data::" + ApiGameData.send_web_data);
	            	}
	            }else{
		            //view_idの取得
		            ApiGameData.view_id = urlString.substring(
		            		urlString.indexOf(AppKoiGame.view_id) + AppKoiGame.view_id.length(), urlString.indexOf("?"));

		            //購入結果データ取得 dlap_uid=xxxx&filename=xxx.xml＆order_id=xxxxx&method=xxxx＆after_id=xx&gstory_id=xx
		        	String webData = urlString.substring(urlString.indexOf("?") + 1,
							urlString.length());
		            // This tests the whole URL for '&', not webData. Because webparam1 is a prefix
		            // of webData, send_web_data keeps the entire query, names included. For
		            // example, "?dlap_uid=1&x=2" gives "dlap_uid=1&x=2". With no '&',
		            // send_web_data keeps its earlier value.
		            if(urlString.indexOf("&") != -1){
		        		String webparam1 = webData.substring(
			            		0, webData.indexOf("="));
		        		ApiGameData.send_web_data = webData.substring(
			            		webData.indexOf(webparam1),
			            		webData.length());
		        	}
	            }
	            // view_id is compared as a string, so "04" does not match "4".
	            if (ApiGameData.view_id.equals("4")){//view_id=4 フリートークTOPページ
					MainView.setMenuMode(0);
					ApiPackageMgr.getMainView().setNextGameMode(4);

	            }else if(ApiGameData.view_id.equals("5")){//view_id=5 商品購入
	            	// Unlike the shared parse above, this also captures a query with only one
	            	// parameter. An empty query leaves send_web_data unchanged.
	            	if(urlString.indexOf("?") != -1){
	            		String webData = urlString.substring(urlString.indexOf("?") + 1, urlString.length());
	            		if(webData != null && !webData.equals("")){
		            		String webparam1 = webData.substring(
		            				0, webData.indexOf("="));
		            		ApiGameData.send_web_data = webData.substring(
		            				webData.indexOf(webparam1),
		            				webData.length());
	            		}
	            	}
					MainView.setMenuMode(9);
					ApiPackageMgr.getMainView().setNextGameMode(13);

	            }else if(ApiGameData.view_id.equals("6")){//view_id=6 アカウント連携 dlap_uid=xxxx&tutorial_flg=x
	            	// Takes the text after the dlap_uid marker up to the next '&'. For example,
	            	// marker + "abc&tutorial_flg=1" gives "abc". It is set before saveAplUid is
	            	// called.
	            	ApiGameData.account = urlString.substring(
		            		urlString.indexOf(AppKoiGame.dlap_uid) + AppKoiGame.dlap_uid.length(), urlString.length()).split("&")[0];
	            	ApiPreferences.saveAplUid();
					MainView.setMenuMode(4);
					ApiPackageMgr.getMainView().setNextGameMode(13);

	            }else if(ApiGameData.view_id.equals("12")){//view_id=12 アンケート
					MainView.setMenuMode(0);

	            }else if(ApiGameData.view_id.equals("20")){//	view_id=20 テーマ別一覧 genre_id=xx&dlap_uid=xx
	            	if(urlString.indexOf("genre_id=") != -1){
	            		// For "genre_id=12&dlap_uid=x" this gives 12. A non-numeric value throws
	            		// NumberFormatException. When the parameter is missing, genre_id keeps its
	            		// earlier value.
	            		ApiGameData.genre_id = Integer.valueOf(urlString.substring(
	            				urlString.indexOf("genre_id=") + "genre_id=".length()).split("&")[0]);
	            	}

					MainView.setMenuMode(6);
					ApiPackageMgr.getMainView().setNextGameMode(4);

	            }else if(ApiGameData.view_id.equals("26")){//	view_id=26 ルート選択画面
					MainView.setMenuMode(20);
					ApiPackageMgr.getMainView().setNextGameMode(4);

	            }else if(ApiGameData.view_id.equals("40")){//	view_id=40	メルマガ登録解除ページ
					// Depends on url_mailmag_cancel having been built earlier in this same method.
					ViewWebSite.setUri(ApiDlConnectData.url_mailmag_cancel);
					ApiPackageMgr.getMainView().setNextGameMode(11);

	            }else if(ApiGameData.view_id.equals("65")){//	view_id=65	ストーリポップ表示 account=xxx(dlap_uid)&app_id=xxx&view_id=65
	            	ApiGameData.game_name = "";
                	// The app name comes from send_web_data, whose form depends on the link shape.
                	// From the '&' form it is a bare value such as "abc". From the '?' form it is
                	// the whole query text.
                	ApiGameData.app_name = ApiGameData.send_web_data;
                	ApiGameData.set_flag = 0;
                	ApiPackageMgr.getMainView().setNextGameMode(6);

                }else if(ApiGameData.view_id.equals("66")){//	view_id=66	通常課金ストーリー選択画面
                	ApiPackageMgr.getMainView();
            		MainView.setMenuMode(0);
					ApiPackageMgr.getMainView().setNextGameMode(17);
                }else{
                	// データ無し
                	if(ApiGameData.showNewsFlag){
            			ApiGameData.showNewsFlag = false;
                	}
					ApiPackageMgr.getMainView().setNextGameMode(19);
                }
	        }else{
	        	ApiPackageMgr.getMainView();
				// A URL not addressed to this package gets the same next mode as an unknown
				// view_id.
				ApiPackageMgr.getMainView().setNextGameMode(19);
	        }
		}
	}
}
