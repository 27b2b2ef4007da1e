/*
 * Runs the download-list step as an AsyncTask. onPreExecute inflates a layout position and chooses
 * either a progress view or an update-message view. doInBackground fetches the list with retries,
 * downloads each newer image or audio file and records its version. onProgressUpdate drives the
 * bar, and onPostExecute moves on to the next game mode and releases the views. The view choice,
 * the gating of progress updates and the choice of cleanup method all rest on one test comparing
 * the saved update date with ApiGameData.updateDate. The widget fields and the completion flag are
 * static and shared across runs, which is why onPreExecute resets the flag.
 */
package com.renralia.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBinaryFromServer;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.MessageId;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

import java.util.Set;

import org.json.JSONObject;

/**
 * ダウンロードに関する一覧取得に関するクラス
 *
 */
public class ViewDlGetDownloadList extends AsyncTask<String, Integer, String>{
	
	/**
	 * Keys are "data" plus a two-digit index: i=3 gives "data03" through this format, and i=12
	 * gives "data12" through the next one.
	 */
	private static final String DATA_ONE_FIGURE = "data0%d";	//JSONObjectのKEY
	private static final String DATA_TWO_FIGURES = "data%2d";	//JSONObjectのKEY
	
	private static final String PRE_MAX_PERCENT = "99　%";
	private static final String MAX_PERCENT = "100　%";
	private static final String NOW_PERCENT = "　%";
	/**
	 * onProgressUpdate shows 100 only for an exact 100 and caps any other value above 99 at 99, so
	 * per-file steps that overshoot never show completion early.
	 */
	private static final int maxPercentValue = 100;
	private static final int preMaxPercentValue = 99;
	
	private final String EXTENSION_MP3 = ".mp3";
	private final String EXTENSION_OGG = ".ogg";
	private final String EXTENSION_DAT = ".dat";
	private final String EXTENSION_JPG = ".jpg";
	private final String EXTENSION_PNG = ".png";
	private final String EXTENSION_BMP = ".bmp";
	
	public static boolean redownloadFlg = true;
	
	private static TextView dlListText;
	private static TextView updateText;
	//レイアウトのposition
	private int progressBarId;
	private int updateDate;
	
	ProgressBar progressBar = null;
	private static TextView parsent = null;
	private static boolean dldata_compleate_flg = false;
	
	@Override
	protected void onPreExecute() {
		try{
			super.onPreExecute();
			// an earlier run's success does not count for this one
			dldata_compleate_flg = false;
			// updateDateの取得
			updateDate = ApiPreferences.loadUpdateDate();
			
			//初回ダウンロードフラグに応じてレイアウトのpositionを指定
			if(ApiPreferences.loadFirstDownloadFlag() == 1){
				// Position 9 is used when the saved first-download flag is 1, otherwise 28;
				// destroy later removes this same position.
				progressBarId = 9;
			}else{
				progressBarId = 28;
			}
			AppKoiGame.setInflater(progressBarId);
			
			
			// Update mode applies only when the saved date is older than the server date and above
			// -1; a saved -1 or lower, or a date that is not older, takes the normal download
			// view.
			if(updateDate < ApiGameData.updateDate){
				if(updateDate > -1){
					//更新
					setUpdateImageDlViewObject();
				}else{
					//通常のダウンロード
					setViewObject();
				}
			}else{
				//通常のダウンロード
				setViewObject();
			}
			
			ApiPreferences.loadPlayName();
			
			// 古いバージョンのセーブデータの削除
			if(!ApiPreferences.loadOldVersionKeyDeleteStatus()) {
				// Runs once: the helper saves a status that makes this check false on later runs.
				removeOldVersionKeyFromPreference();
			}
			
		}catch(Error e){
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		byte[] getByteData = null;
		JSONObject play_data = null;
		JSONObject getdata = null;
		
		/*-----ダウンロードリスト取得-------*/
		while (3 != ApiGameData.connectErrorCount) {
			try {
				getByteData = ApiConnectMgr.httpGetData(ApiDlConnectData.url_download_list + "?dlap_uid=" + ApiGameData.account, ApiGameData.ConnectCodeFlg, 3033);
				
				// A null response without an exception retries at once, without changing
				// connectErrorCount here.
				if(getByteData==null){
					continue;
				}
				
				//前回の接続回数エラーをリセット
				ApiGameData.connectErrorCount=0;
				break;
				
			} catch (Exception e) {
				//再接続回数が上限まで行った時
				if(3 == ApiGameData.connectErrorCount){
					
					//前回の接続回数エラーをリセット
					ApiGameData.connectErrorCount=0;
					ApiErrorDialog.CreateDialog(2033);
					e.printStackTrace();
					break;
				}else{
					//ダイアログ立ち上げ後の再接続ボタンが押されるまでループで待機
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3033);
					e.printStackTrace();
					// Spins on the background thread until another thread sets reconnectFlg.
					while(!ApiGameData.reconnectFlg){
						
					}
					
					//接続エラーフラグが立っていなければ再接続
					if(!ApiGameData.connectErrorFlg){
						continue;
					}else{
						break;
					}
					
				}
			}
		}
		
		try {

			/*-----JSONObjectを作成-------*/
			
			play_data = ApiCreateWiget.returnEncodingCode(getByteData);
			
			/*----ダウンロードリストの処理-----	*/
			
			if(play_data != null){
				
				// The arrays get length+1 slots so the loop can index entries 1 through length
				// directly; slot 0 is never filled.
				ApiGameData.img_thum_story = new String[play_data.length() + 1];
				ApiGameData.ver = new String[play_data.length() + 1];
				ApiGameData.ver_key = new String[play_data.length() + 1];
				
				for(int i = 1; i <= play_data.length(); i++){
					
					if(i < 10){
						getdata = play_data.optJSONObject(String.format(DATA_ONE_FIGURE, i));
					}else{
						getdata = play_data.optJSONObject(String.format(DATA_TWO_FIGURES, i));
					}
					ApiTraceLog.LogD("getdata=" + getdata);
					
					ApiGameData.img_thum_story[i] = getdata.optString("file_name");
					ApiGameData.ver[i] = getdata.optString("ver");
					ApiGameData.ver_key[i] = ApiGameData.img_thum_story[i];
					
					// The download happens only when the server's ver, parsed as an int, is
					// greater than this saved version and the name has no ".." path segment.
					int Tempver = ApiPreferences.loaddlDataVer(ApiGameData.ver_key[i]);
					
					/*--- デバッグ　ダウンロードデータ名 ---*/
					
					ApiTraceLog.LogV("***********getDL**********************");
					ApiTraceLog.LogV("ApiGameData.img_thum_story[" + i + "]:" + ApiGameData.img_thum_story[i]);
					ApiTraceLog.LogV("iGameData.ver[" + i + "] :" + ApiGameData.ver[i]); 
					ApiTraceLog.LogV("tempVer :" + Tempver);
					ApiTraceLog.LogV("*********************************");
					
					//セーブしてあるバージョンよりも新しかったらダウンロードを開始する
					if(Tempver < Integer.parseInt(ApiGameData.ver[i]) && isRelativeFileName(ApiGameData.img_thum_story[i])){
						
						ApiGameData.downloadListUpdateFlag = true;
						// Each step reports i/length*100 plus one file's share divided by 16 down
						// to 11, so the bar creeps forward within a file. With 4 files and i=2: 50
						// + 25/16 = 51.56 gives 51, and the /11 step gives 52.27, which is 52. At
						// i=length the value exceeds 100 and is shown as 99.
						publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 16)});
						ApiTraceLog.LogV("更新します");
						// 画像判定
						if( ApiGameData.img_thum_story[i].indexOf(EXTENSION_JPG) != -1 || 
								ApiGameData.img_thum_story[i].indexOf(EXTENSION_PNG) != -1 ||
									ApiGameData.img_thum_story[i].indexOf(EXTENSION_BMP) != -1){
							// 画像処理
							publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 15)});
							publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 14)});
							publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 13)});
							
							byte[] fileData = ApiGetBinaryFromServer.getBinaryFromImgName(ApiGameData.img_thum_story[i]);
							if(fileData == null){
								ApiTraceLog.LogV("データダウンロード失敗1");
								// Returning here leaves dldata_compleate_flg false, so
								// onPostExecute stays on this screen, and the shared arrays are
								// left filled.
								return null;
							}
							//パーセント表示
							publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 12)});
							
							// The version is saved after the file is written, so a failed write is fetched again.
							ApiBitmapByte.saveFileData(ApiGameData.img_thum_story[i], fileData);
							
							ApiPreferences.savedlDataVer(ApiGameData.ver_key[i], Integer.parseInt(ApiGameData.ver[i]));
							
							//パーセント表示
							publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 11)});
							
						}else if(ApiGameData.img_thum_story[i].indexOf(EXTENSION_MP3) != -1 
								|| ApiGameData.img_thum_story[i].indexOf(EXTENSION_OGG) != -1){
							// .MP3 or .OGG の場合
							publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 15)});
							publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 14)});
							publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 13)});
							
							byte[] fileData = ApiGetBinaryFromServer.getBinaryFromImgName(ApiGameData.img_thum_story[i]);
							
							if(fileData == null){
								ApiTraceLog.LogV("データダウンロード失敗2");
								return null;
							}
							
							//パーセント表示
							publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 12)});
							
							ApiBitmapByte.saveFileData(ApiGameData.img_thum_story[i], fileData);
							ApiPreferences.savedlDataVer(ApiGameData.ver_key[i], Integer.parseInt(ApiGameData.ver[i]));
							//パーセント表示
							publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 11)});
						}else{
							// 画像・音声以外は取得せず次へ
							continue;
						}
						System.gc();
					}else{
						// ここのプログレス制御は、新規のダウンロードとは別ルートなので注意！
						publishProgress(new Integer[]{(int)(((float)i / play_data.length())*100 + ((1.0f / play_data.length()) * 100) / 16)});
					}
					ApiGameData.img_thum_story[i] = null;
				}
				// Reached only when every entry finished without a null download or an exception.
				dldata_compleate_flg = true;
				ApiTraceLog.LogV("データダウンロード成功");
				publishProgress(new Integer[]{maxPercentValue});
				
				// Stores the server date so the next run compares against it; a date of -1 or
				// lower is not stored.
				if(ApiGameData.updateDate > -1){
					ApiPreferences.saveUpdateDate(ApiGameData.updateDate);
				}
			}
			
			if(play_data != null || getdata != null ){
				ApiGameData.img_thum_story = null;
				ApiGameData.ver = null;
				ApiGameData.ver_key = null;
			}
			
		} catch (Exception e) {
			StackTraceElement[] es = e.getStackTrace();
			for(StackTraceElement s : es){
			}
			// Any exception in list handling, including an unparsable ver, shows dialog 1033
			// instead of crashing the task.
			ApiErrorDialog.CreateDialog(1033);
		}
		System.gc();
		// The caller must pass at least four parameters; the fourth becomes the result.
		return params[3];
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// This is the exact negation of the update-mode test, so the bar is touched only when
		// setViewObject built it; in update mode progressBar and parsent are null.
		if(updateDate >= ApiGameData.updateDate || updateDate <= -1){
			if(values[0] == maxPercentValue){
				progressBar.setProgress(maxPercentValue);
				parsent.setText(MAX_PERCENT);
			}else if(values[0] > preMaxPercentValue){
				progressBar.setProgress(preMaxPercentValue);
				parsent.setText(PRE_MAX_PERCENT);
			}else{
				progressBar.setProgress(values[0]);
				parsent.setText(values[0] + NOW_PERCENT);
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		/**プロセスバーを消す*/
		if(dldata_compleate_flg){
			// A non-empty last_name leads to menu mode 0 and shows the spinner, and an empty one
			// leads to menu mode 31; both set next game mode 4.
			if(ApiGameData.last_name.length() > 0){
				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(4);
				ViewDlIndicator.setIndicator();
				redownloadFlg = true;
				ViewDlLogin.isProcess =  false;
			}else{
				MainView.setMenuMode(31);
				ApiPackageMgr.getMainView().setNextGameMode(4);
				ViewDlLogin.isProcess =  false;
			}
			// Same test as in onPreExecute, so the view set that was built is the one released.
			if(updateDate < ApiGameData.updateDate && updateDate > -1 ){
				cleanupUpdateImageDlViewObj();
			}else{
				cleanupViewObj();
			}
			// This flag is read in onPreExecute to choose the layout position on later runs.
			ApiPreferences.saveFirstDownloadFlag();
		}else{
			ApiTraceLog.LogV("データダウンロード失敗のため次の画面に遷移しない");
		}
		// プログレス解放
		destroy();
	}
	
	/**
	 * 画像のみ更新の場合、こちらのViewを使用する
	 */
	private void setUpdateImageDlViewObject(){
		/**プログレスバーを消す*/
		progressBar = (ProgressBar)AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);
		// The bar and percent text are hidden and dropped here, so only the update message
		// remains.
		progressBar = null;
		
		/**％を消す*/
		parsent = (TextView)AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.parsent);
		parsent.setVisibility(View.GONE);
		parsent = null;
		
		/**ダウンロード中のメッセージを消す*/
		dlListText = (TextView)AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.dlListText);
		dlListText.setVisibility(View.GONE);
		updateText = null;
		
		/**更新のメッセージを表示*/
		updateText = (TextView)AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.update);
		updateText.setText(MessageId.PROGRESS_NEW_DATA_MSG.getId());
		updateText.setVisibility(View.VISIBLE);
	}

	/**
	 * 画像のみアップデートリソースのオブジェクトを解放
	 */
	private void cleanupUpdateImageDlViewObj(){
		/**プログレスバーを消す*/
		AppKoiGame.cleanupView(progressBar);
		progressBar = null;

		AppKoiGame.cleanupView(parsent);
		parsent = null;

		if(dlListText != null){
		
			AppKoiGame.cleanupView(dlListText);
			dlListText = null;
		}
		AppKoiGame.cleanupView(updateText);
		updateText = null;
	}
	/**
	 * 通常のViewを表示
	 */
	private void setViewObject(){
		/**プログレスバーを表示させる*/
		progressBar = (ProgressBar)AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.progressBar1);
		progressBar.setProgressDrawable(ApiPackageMgr.getAppKoiGame().getResources().getDrawable(R.layout.progressbar));
		// A maximum of 100 matches the percentages reported from doInBackground.
		progressBar.setMax(maxPercentValue);
		progressBar.setProgress(0);
		
		/**プロセンテージを表す数字の設定*/
		parsent = (TextView)AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.parsent);
		
		/**ダウンロード中の文字を表示*/
		dlListText = (TextView)AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.dlListText);
		if(dlListText != null){
			dlListText.setText(define.PROGRESS_DLLIST_MSG);
		}
		
		/**更新の文字を表示*/
		updateText = (TextView)AppKoiGame.FrameLayoutMain[progressBarId].findViewById(R.id.update);
		updateText.setText(MessageId.PROGRESS_NEW_DATA_MSG.getId());
		// In the normal view the update text is set but kept invisible.
		updateText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 通常のViewのオブジェクトを解放
	 */
	private void cleanupViewObj() {

		progressBar.setProgressDrawable(null);	// プログレスバーの画像解除
		AppKoiGame.cleanupView(progressBar);
		progressBar = null;
		
		AppKoiGame.cleanupView(parsent);
		parsent = null;

		if(dlListText != null){
			dlListText.setText(null);
			AppKoiGame.cleanupView(dlListText);
		}
		updateText.setText(null);
		AppKoiGame.cleanupView(updateText);
	}
	
	/**
	 * ファイル名が親ディレクトリを参照していないか判定する
	 */
	private static boolean isRelativeFileName(String name){
		if(name == null){
			return false;
		}
		// Splits on '/' or '\' and rejects only a segment that is exactly "..": "img/../a.png"
		// gives false, while "a..b.png" gives true.
		for(String part : name.split("[/\\\\]")){
			if("..".equals(part)){
				return false;
			}
		}
		return true;
	}
	
	private void destroy(){
		// Removes the layout position inflated in onPreExecute; onPostExecute calls this whether
		// the download succeeded or not.
		AppKoiGame.removeInflater(progressBarId);
		AppKoiGame.resetInitdata();
		System.gc();
	}
	
	// セーブデータから古い型式の保存データを削除
	private void removeOldVersionKeyFromPreference() {
		Set<String> keyset = ApiPreferences.getAllPreferenceKeys();
		
		for(String key : keyset) {
			// Matches only "ver_key" followed by digits, so "ver_key12" is removed and "ver_keyA"
			// is kept.
			if(key.matches("ver_key[0-9]+")) {
				ApiTraceLog.LogD("************************ key:" + key);
				ApiPreferences.removePreferenceData(key);
			}
		}
		ApiPreferences.saveOldVersionKeyDeleteStatus();
	}	
}
