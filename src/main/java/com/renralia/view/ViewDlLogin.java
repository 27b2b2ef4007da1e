/*
 * Drives the login and data-download steps of the start-up menu: each static method checks the
 * shared flags or the stored account, then moves on by calling MainView.setMenuMode or
 * setNextGameMode. Dialog steps are posted to the activity's handler and finish in their button
 * callbacks, which set the next mode and clear the shared isProcess flag. The flags are public
 * static state read across steps, and several are saved with ApiPreferences.saveLoginFlag right
 * after they change.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.ent.g.white.en.AppKoiGame;
import com.renralia.ent.g.white.en.MainView;
import com.renralia.ent.g.white.en.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewDlLogin {
    /**
     * Set by the first-launch branch of getFirstStart; while false, that branch runs.
     */
    public static boolean isfirstFlg = false;
    /**
     * True after the first launch or after Yes in confirmBrowserOKDialog; isDlAccept branches on
     * it.
     */
    public static boolean isBrowserStartFlg = false;
    public static boolean isIdPassFlg = true;
    /**
     * Set on Yes in dataDLDialog; forceUpdateCheck picks its next mode from it.
     */
    public static boolean isDataDLFlg = false;
    public static boolean isCacheFlg = false;
    // Guards against running a step again while one is in progress
    public static boolean isProcess = false;
    
    /***********
	 * First start: reports the install conversion on the first launch
	 ***********/
    public static void getFirstStart() {
    	// Runs before the test below; the first-launch branch then sets the flags and saves them
    	// with saveLoginFlag.
    	ApiPreferences.loadLoginFlag();
		if(isfirstFlg == false){
			isBrowserStartFlg = true;
			isfirstFlg = true;
			// Saving right after setting the flags keeps this branch to a single launch, as long
			// as the stored flags are loaded back on later runs.
			ApiPreferences.saveLoginFlag();
			isProcess = false;
			
	    	 JSONObject Jsondata = new JSONObject();
	    	 // Stays empty if a put throws, since the append below is then skipped, so the request
	    	 // goes out with an empty parameter.
	    	 String JsondataString = "";
	      	 String extarnalAdUrl = ApiPackageMgr.getAppKoiGame().getString(R.string.contents_package);
				try {
					Jsondata.put("appver", ApiActivityMgr.getVersionName());
					Jsondata.put("dlap_uid", ApiGameData.account);
					Jsondata.put("extarnalAdUrl", extarnalAdUrl);
				// Appending the object uses its JSON text form; that text then goes through
				// ApiConnectMgr.pass before being placed in the query.
				JsondataString += Jsondata;
				JsondataString = ApiConnectMgr.pass(JsondataString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			AppKoiGame.setUri("http://ads.example/white_en/cgi-bin/ad_install_conversion/ad_install_conversion.cgi?ada=" + JsondataString);
			// Game mode 14 follows the conversion request on the first launch; later launches go
			// to game mode 17 instead.
			ApiPackageMgr.getMainView().setNextGameMode(14);
		}else{
			ApiPackageMgr.getMainView().setNextGameMode(17);
			isProcess = false;
		}
	} 
    
    /*************
     * Asks whether to receive push notifications
     *************/
    public static void confirmPushInfoDialog() {
        // The busy flag stops a second dialog from being queued while one is open; the button
        // callbacks clear it again.
        if (!isProcess) {
            isProcess = true;
            // The dialog is built inside a Runnable posted to the activity's handler, so it is
            // created and shown on that handler's thread, not the caller's.
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                public void run() {
                    AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
                    alertDialogBuilder.setMessage(define.CONF_PUSH);
                    alertDialogBuilder.setPositiveButton(define.COMMON_YES,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainView.setMenuMode(2);
                            isProcess = false;
                        }
                        
                    });
                    alertDialogBuilder.setNegativeButton(define.COMMON_NO,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainView.setMenuMode(10);
                            isProcess = false;
                        }
                        
                    });
                    // Not cancelable, so the dialog can only close through a button, and every
                    // button clears isProcess; a back-press dismissal would leave the flag set and
                    // block later steps.
                    alertDialogBuilder.setCancelable(false);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    
                }
            });
            
        }
    }
    
    /*************
     * Asks whether the browser may be started
     *************/
    public static void confirmBrowserOKDialog() {
        if (!isProcess) {
            isProcess = true;
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                public void run() {
                    AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
                    alertDialogBuilder.setMessage(define.CONF_BROWSER);
                    alertDialogBuilder.setPositiveButton(define.COMMON_YES,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainView.setMenuMode(3);
                            // Set and saved only on Yes, so isDlAccept later routes to menu mode 8
                            // rather than mode 2.
                            isBrowserStartFlg = true;
                            ApiPreferences.saveLoginFlag();
                            isProcess = false;
                        }
                        
                    });
                    alertDialogBuilder.setNegativeButton(define.COMMON_NO,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainView.setMenuMode(10);
                            isProcess = false;
                        }
                        
                    });
                    alertDialogBuilder.setCancelable(false);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        }
    }
    /****************************
     * Chooses the next menu depending on whether an account is registered
     ****************************/
    public static void isIDPASSRegisted() {
        if (!isProcess) {
            isProcess = true;
            // Any non-null account, even an empty string, counts as registered here.
            if (ApiGameData.account != null) {
                MainView.setMenuMode(9);
                isProcess = false;
            } else {
                MainView.setMenuMode(6);
                isProcess = false;
            }
        }
    }
    
    /*************************************************************
     * Moves on to the data download menu
     *************************************************************/
    public static void isDownloaded() {
    	// Only moves on when no other step is in progress.
    	if (!isProcess) {
            MainView.setMenuMode(11);
        	isProcess = false;
        }
    }
    /************************************************************
     * Asks whether to download the data
     ************************************************************/
    public static void dataDLDialog() {
        if (!isProcess) {
            isProcess = true;
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                public void run() {
                    AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
                    alertDialogBuilder.setMessage(define.CONF_DL);
                    alertDialogBuilder.setPositiveButton(define.COMMON_YES,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainView.setMenuMode(11);
                            // Set and saved so that forceUpdateCheck later picks menu mode 4
                            // rather than 5.
                            isDataDLFlg = true;
                            ApiPreferences.saveLoginFlag();
                            isProcess = false;
                        }
                        
                    });
                    alertDialogBuilder.setNegativeButton(define.COMMON_NO,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainView.setMenuMode(10);
                            isProcess = false;
                        }
                        
                    });
                    alertDialogBuilder.setCancelable(false);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        }
    }
    /***********************************
     * Opens the account edit page in the web view
	 ***********************************/
	public static void IDPASSRegistWeb()  {
		if (!isProcess) {
			isProcess = true;
		 	// The query is built as appver=<version>&<send_web_data>&wv_flag=1; with version "1.2"
		 	// the text appended to url_edit_account starts "appver=1.2&".
		 	ViewWebSite.setUri(ApiDlConnectData.url_edit_account+"appver" + "=" + ApiActivityMgr.getVersionName() + "&" +
		 			ApiGameData.send_web_data + "&" + "wv_flag"+ "=1");
		  	ApiPackageMgr.getMainView().setNextGameMode(11);
		 	isProcess = false;
		}
	}
	
	/*****************************************************
	 * Chooses the next menu depending on whether the browser was accepted
	 *****************************************************/
	public static void isDlAccept() {
		if (!isProcess) {
			// isBrowserStartFlg is true after the first launch or after Yes in
			// confirmBrowserOKDialog.
			if(isBrowserStartFlg == true){
				MainView.setMenuMode(8);
				isProcess = false;
			}else{
				MainView.setMenuMode(2);
				isProcess = false;
			}
		}
	}
	
	/******************************************************
	 * Chooses the next menu depending on whether an account is cached
	******************************************************/
	public static void isCache() {
		if (!isProcess) {
			 isProcess = true;
			 // Same split as isIDPASSRegisted: no account leads to menu mode 6, any account to
			 // mode 9.
			 if(ApiGameData.account == null){
				 MainView.setMenuMode(6);
				 isProcess = false;
			 }else{
				 MainView.setMenuMode(9);
				 isProcess = false;
			 }
		 }
	}
	
	/*****************************************************
	 * WEB Login
	******************************************************/
	public static void LoginWeb() {
		if (!isProcess) {
			isProcess = true;
		  	// The base is rebuilt from define.URL_DOMAIN on each call and ends in "?", so the
		  	// parameters appended below form the query string.
		  	ApiDlConnectData.url_login_top = define.URL_DOMAIN + "/login_top/?";
		  	ViewWebSite.setUri(ApiDlConnectData.url_login_top + "appver" + "=" + ApiActivityMgr.getVersionName() + "&" + ApiGameData.send_web_data);
		  	// Both web-page steps hand over to game mode 11 after setting the page to open.
		  	ApiPackageMgr.getMainView().setNextGameMode(11);
		 	isProcess = false;
		}
	}
    
    /********************
     * Tells the user to restart and closes the activity
     ********************/
    public static void restartDialog() {
        if (!isProcess) {
            isProcess = true;
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                public void run() {
                    AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
                    alertDialogBuilder.setMessage(define.CONF_RESTART);
                    alertDialogBuilder.setPositiveButton(define.COMMON_YES,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cleared before finish, since the static flag keeps its value after
                            // the activity closes.
                            isProcess = false;
                            ApiActivityMgr.getActivity().finish();
                        }
                        
                    });
                    alertDialogBuilder.setCancelable(false);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        }
    }
	/****************
	 * Starts fetching the download list
	****************/
	public static void dataDL() {
        if (!isProcess) {
            isProcess = true;
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                public void run() {
                	// A new list object is made on each call and started with four arguments, of
                	// which only the last, the text "5", is set.
                	ApiPackageMgr.getMainView().gamedlgameObj = new ViewDlGetDownloadList();
                	ApiPackageMgr.getMainView().gamedlgameObj.
                	execute(new String[] { null, null, null, String.valueOf(5) });
                }
            });
       }
	}
    
    /********************************************
     * Runs the forced update check, then picks the next menu
     ********************************************/
    public static void forceUpdateCheck() {
        // Runs without the isProcess guard; the forced update check comes first, then isDataDLFlg
        // picks menu mode 4 when true and mode 5 otherwise.
        MainView.forceUpdate();
        if(isDataDLFlg != true){
            MainView.setMenuMode(5);
        }else{
            MainView.setMenuMode(4);
        }
    }
}
