/*
 * Fetches the account's advance-release ticket list and its completed list from the server.
 * getDlAheadTicketList posts the account id and retries through ApiGameData.connectErrorCount and
 * the reconnect dialog. It then unpacks each numbered entry into parallel public arrays indexed
 * from 0, with item_count as their length. getDlAheadTicketComplete sends the same id as a query
 * parameter and decodes the reply as an array; both call System.gc() at the end.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 先行配信データ
 */
public class ApiDlGetAheadTicketData {
	
	private static JSONObject ahead_ticket[] = null;
	
	/**
	 * Each successful fetch replaces these arrays with new ones sized to the reply, so an index
	 * valid after one fetch may be out of range after the next.
	 */
	public static String imageUrl[] = null;
	private static String ticketPrice[] = null;
	public static int ticketItemId[] = null;
	public static String producId[] = null;
	public static String display_flag[] = null;
	public static int item_count = 0;
	
	/*
	 * 先行配信チケットリスト取得
	 */
	public static void getDlAheadTicketList(){
		JSONObject play_data = null;
		byte[] buf = null ;
		
		JSONArray JsonSenddata = new JSONArray();
		JSONObject Jsondata = new JSONObject();
		
		try {
			Jsondata.put("dlap_uid",ApiGameData.account);
			JsonSenddata.put(Jsondata);
		}
		catch (Exception e) {
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (StackTraceElement ste : stackTraceElements) {
			}
			ApiErrorDialog.CreateDialog(1007);
		}
		
		/*リトライ実装*/
		while (3 != ApiGameData.connectErrorCount) {
			try {
 
				ApiTraceLog.LogD("b:"+Jsondata);
				buf = ApiConnectMgr.httpPostData(ApiDlConnectData.url_ahead_ticket_list , ApiGameData.ConnectCodeFlg, 3007,Jsondata);
				
				//bufがnullの場合はリトライ
				if (null == buf) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
			} catch(Exception e){
				ApiTraceLog.LogV("getDlAheadTicketList：Retry");
					//上限に達した場合はエラーダイアログを出して終了
					if (3 == ApiGameData.connectErrorCount) {
						ApiTraceLog.LogV("getDlAheadTicketList：Max Connect Limit...");
						ApiGameData.connectErrorCount = 0;
						ApiErrorDialog.CreateDialog(2007);
						e.printStackTrace();
						return;
					}
					
					/*
					 * 通信エラーダイアログを出して再接続を待つ
					 */
					ApiGameData.reconnectFlg = false;
					// reconnectFlg is cleared before the dialog so the spin below waits until it
					// becomes true again; if connectErrorFlg is then true the method returns
					// without parsing.
					ApiErrorDialog.CreateErrorDialog(2047, 3007);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg);
					
					if (ApiGameData.connectErrorFlg) {
						return;
					}
					continue;
			}
			break;
		}
		
		try {
			play_data = ApiCreateWiget.returnEncodingCode(buf);
			
			if(!(play_data == null))
			{
				ahead_ticket = new JSONObject[play_data.length()];	
				imageUrl  = new String[play_data.length()];
				ticketPrice  = new String[play_data.length()];
				ticketItemId  = new int[play_data.length()];
				producId  = new String[play_data.length()];
				display_flag  = new String[play_data.length()];
				
				item_count = play_data.length();	
				
				for(int i =0 ; i < play_data.length(); i++ )
				{
						// Entries are keyed "0", "1" and so on up to length minus one, so keys "0"
						// and "1" give item_count 2. A missing key makes optJSONObject return null
						// and the next read throw, which shows dialog 1007 with the arrays only
						// partly filled.
						ahead_ticket[i] = play_data.optJSONObject(String.valueOf(i));
						
						display_flag[i] = ahead_ticket[i].optString("display_flag");
						
						producId[i] = ahead_ticket[i].optString("product_id");
						
						imageUrl[i] = ahead_ticket[i].optString("image_url");
						
						ticketPrice[i] = ahead_ticket[i].optString("price");
						
						// optInt yields 0 when m_item_id is absent.
						ticketItemId[i] = ahead_ticket[i].optInt("m_item_id");			
				}			
			}	
		} catch (Exception e) {
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (StackTraceElement ste : stackTraceElements) {
			}
			ApiErrorDialog.CreateDialog(1007);
		}
		System.gc();
	}
	
	public static void getDlAheadTicketComplete(){
		byte[] buf = null ;
		
		JSONArray JsonSenddata = new JSONArray();
		JSONObject Jsondata = new JSONObject();
		JSONArray getdata = null;
		
		try {
			Jsondata.put("dlap_uid",ApiGameData.account);
			JsonSenddata.put(Jsondata);
		}
		catch (Exception e) {
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (StackTraceElement ste : stackTraceElements) {
			}
			ApiErrorDialog.CreateDialog(1007);
		}
		
		/*リトライ実装*/
		while (3 != ApiGameData.connectErrorCount) {
			try {
 
				ApiTraceLog.LogD("b:"+Jsondata);
				// Unlike the list request this is a GET with the account in the URL, and reaching
				// the limit breaks out to the parsing step instead of returning.
				buf = ApiConnectMgr.httpGetData(ApiDlConnectData.url_ahead_ticket_complete+"dlap_uid"+"="+ApiGameData.account, ApiGameData.ConnectCodeFlg, 3007);
				
				//bufがnullの場合はリトライ
				if (null == buf) {
					continue;
				}
				ApiGameData.connectErrorCount = 0;
			} catch(Exception e){
				ApiTraceLog.LogV("getDlAheadTicketComplete:Retry");
					//上限に達した場合はエラーダイアログを出して抜ける
					if (3 == ApiGameData.connectErrorCount) {
						ApiTraceLog.LogV("Max Connect Limit...");
						ApiGameData.connectErrorCount = 0;
						ApiErrorDialog.CreateDialog(2007);
						e.printStackTrace();
						break;
					}
					
					/*
					 * 通信エラーダイアログを出して再接続を待つ
					 */
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3007);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg);
					
					// When connectErrorFlg is true the loop breaks and parsing runs on whatever
					// buf holds, which may be null.
					if (!ApiGameData.connectErrorFlg) {
						continue;
					}
			}
			break;
		}
		
		try {
			getdata = ApiCreateWiget.returnEncodingCodeArrray(buf);
			
			if(!(getdata==null))
			{
				// getJSONObject throws on an empty array, which shows dialog 1007.
				getdata.getJSONObject(0);
			}
	
		} catch (Exception e) {
			StackTraceElement[] stackTraceElements = e.getStackTrace();
			for (StackTraceElement ste : stackTraceElements) {
			}
			ApiErrorDialog.CreateDialog(1007);
		}
		System.gc();
	}
}
