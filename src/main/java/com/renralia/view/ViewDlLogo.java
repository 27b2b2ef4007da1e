/*
 * Runs the start-up logo screen: each draw call restores the account from preferences or take-over
 * data, clears to opaque black, then advances the logo counter, which switches menu and game modes
 * to leave the screen.
 */
package com.renralia.view;

import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTakeOverData;
import com.renralia.ent.g.white.en.MainView;

public class ViewDlLogo {
	private final int LOGO_COUNT = 0;
    private final int BLEND = 10;
    private int blend;
    private int count;

    public ViewDlLogo(){
    }
    private void destroy() {
    }
    
    public void draw(ApiGraphics g){
    	ApiPreferences.loadAplUid();
        //プリファレンスからデータ取得(登録の有無を確認)
        if(ApiGameData.account != null && ApiGameData.account.length() > 0){
        	if(ApiPreferences.loadCompFlag() == 0){
        		ApiTakeOverData.takeOverHttpPost();
        	}
        	ApiPreferences.loadPlayName();
        }else{
        	// With no stored account, an id longer than one character is taken over; shorter ones
        	// save the completion flag instead.
        	String aplUID = ApiTakeOverData.loadData();
        	if(aplUID.length() > 1){
        		ApiTakeOverData.takeOverData();
        	}else{
        		ApiPreferences.saveCompFlag();
        	}
        	ApiDlGetStatus.getUserId(aplUID);//ユーザー情報取得
        	if(ApiPreferences.loadCompFlag() == 0){
        		ApiTakeOverData.takeOverHttpPost();
        	}
        	
        }
    	g.setColor(0xFF000000);
    	g.clrea();
	    countDrawLogo(g);
    }
    /*****************
     * ロゴ表示のカウントとフェード
     *****************/
    private void countDrawLogo(ApiGraphics g) {
    	
       // count starts at 0, so the first call makes it 1, passes the count > 0 test and leaves the
       // screen.
       count++;
       if (count < -30) {
           if (blend < 0xFF) {
               blend += BLEND;
               if (0xFF < blend) {
                   blend = 0xFF;
               }
           }
       } else {
           if ((blend & 0xff) > 0) {
               if (blend >= BLEND) {
                   blend -= BLEND;
               } else {
                   blend = 0;
               }
           }
       }
       if (count > 0) {
           destroy();
           
           MainView.setMenuMode(0);
           ApiPackageMgr.getMainView().setNextGameMode(13);
       }

   }
	

}
