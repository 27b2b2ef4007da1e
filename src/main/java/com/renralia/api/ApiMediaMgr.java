/*
 * Wraps Android MediaPlayer in static state for three kinds of audio. The shared player mp serves
 * both plain sounds (set up, played, stopped and paused by resource) and BGM chosen by name, which
 * loops through a completion listener. Sound effects get their own players, which release
 * themselves when they finish. Menu-mode BGM has a separate looping player. The names in bgm and
 * menuBGM make a repeated start with the same name do nothing, and each stop clears its name so
 * the next start plays again. Because startSoundBgm and updateSoundData both replace mp, starting
 * one ends whatever the other had playing.
 */
package com.renralia.api;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;

import com.renralia.dialog.ApiErrorDialog;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 音楽再生などメディアの処理を制御するクラス
 *
 */
public class ApiMediaMgr implements OnCompletionListener{

	/**
	 * Shared by setApiMediaMgr, updateSoundData, playSound, stopSound, pauseSound, startSoundBgm
	 * and stopSoundBgm. Only one player is held here, and the previous one is released before a
	 * new one is assigned.
	 */
	private static MediaPlayer	   mp					 = null;
	/**
	 * Holds only the most recently started effect. Each startSoundEffect overwrites it, and every
	 * earlier effect player releases itself in its own completion listener.
	 */
	private static MediaPlayer	   soundplayer			 = null;
	/**
	 * Name given to the last successful-or-failed startSoundBgm, extension included; empty means
	 * no BGM, so any non-empty name will start playback.
	 */
	private static String bgm = "";

	// BGM
    private static MediaPlayer menuModeBGMPlayer = null;
    /**
     * Same role as bgm but for the menu-mode player; empty means nothing is playing there.
     */
    private static String menuBGM				 = "";
    
    // Sound path
    private final static String FILE_PATH_MUSIC		= "android.resource://" + ApiActivityMgr.getActivity().getPackageName() + "/";
    /**
     * Only ever reset to Uri.EMPTY, by the two stop methods.
     */
    private static Uri			 playMusicFile       = null;
  
    
    /**
     * 音楽プレイヤーのセットアップを行います。
     * 
     * @param resId 再生するBGMのリソースID
     */
    public static void setApiMediaMgr(int resId) {
        // Releasing first frees the native resources of the player being replaced;
        // MediaPlayer.create returns null on failure, so mp can be null afterwards, which
        // playSound, stopSound and pauseSound tolerate.
        if (mp != null) mp.release();
        mp = MediaPlayer.create(ApiActivityMgr.getActivity(), resId);
    }

    
    /**
     * 効果音を再生します。
     * 
     * @param aPlayID 再生する効果音のリソースID
     */
	public static void startSoundEffect(int aPlayID) {
        try {
        	// create loads and prepares the resource, so start can follow at once; if create
        	// returns null, the exception from start is swallowed by the empty catch and no sound
        	// plays.
        	soundplayer = MediaPlayer.create(ApiActivityMgr.getActivity(), aPlayID);
        	soundplayer.start();
        	
        	// On completion the player stops, resets and releases itself; soundplayer still refers
        	// to it afterwards, so that reference must not be used to restart it.
        	soundplayer.setOnCompletionListener(new OnCompletionListener() {
    			@Override
    			public void onCompletion(MediaPlayer mp) {
    				mp.stop();
    				mp.reset();
    				mp.release();
    			}
        	});
        }
        catch(Exception exp) {
         }
    }
	
	
    /**
     * 効果音を再生します。
     * 
     * @param fileName 再生する効果音ファイル
     */
	public static void startSoundEffect(String fileName) {
        try {
        	// A player built with new is unprepared, so the data source and prepare must come
        	// before start; the file is read from the app's private files through openFileInput.
        	soundplayer = new MediaPlayer();
    		
    		FileInputStream fis = ApiPackageMgr.getAppKoiGame().openFileInput(fileName);
    		soundplayer.setDataSource(fis.getFD());
    		// The descriptor may be closed once setDataSource returns, since the player has
    		// already taken what it needs from it.
    		fis.close();
        	
        	soundplayer.prepare();
        	soundplayer.start();
        	
        	soundplayer.setOnCompletionListener(new OnCompletionListener() {
    			@Override
    			public void onCompletion(MediaPlayer mp) {
    				mp.stop();
    				mp.reset();
    				mp.release();
    			}
        	});
        }
        catch(Exception exp) {
         }
    }
	
    //	mediamanagerを設定
    //	stype:リソースタイプ、aname:リソース名（拡張子なし）
    public static void setApiMediaMgr(String stype, String aname){
		// getIdentifier returns 0 when no resource matches the name and type.
		int resid = getResIdFromFileName(stype, aname);
    	if (mp != null) mp.release();
    	mp = MediaPlayer.create(ApiActivityMgr.getActivity(), resid);
    }
    
    //指定のリソースidを指定のタイプで取得
	public static int getResIdFromFileName( String type , String name){
		// Looks the name up under the given resource type, for example "raw", in this app's
		// package.
		return ApiActivityMgr.getContext().getResources().getIdentifier(name, type, ApiActivityMgr.getActivity().getPackageName());
	}
    
    //再生音を更新
    public static void updateSoundData(int aResID){
    	// Stopping first halts a sound that is still playing before its player is released; the
    	// new sound then starts straight away through playSound.
    	stopSound();
    	if (mp != null) mp.release();
    	// Clearing mp before create means that if create throws, mp is null instead of pointing at
    	// a released player.
    	mp = null;
        mp = MediaPlayer.create(ApiActivityMgr.getContext(), aResID);
        playSound();
    }
    //名前で指定する方
    public void updateSoundData(String sType , String aName){
    	stopSound();
    	if (mp != null) mp.release();
    	mp = null;
    	int res_id = getResIdFromFileName(sType, aName);
        mp = MediaPlayer.create(ApiActivityMgr.getContext(), res_id);
        playSound();
    }
    
    /**
     * Requires mp to be set; BGM started by startSoundBgm reports false here because it loops
     * through its listener, not setLooping.
     */
    public boolean isLooping() {
    	return mp.isLooping();
    }
      
    //音再生
    public static void playSound() {
    	// Does nothing when no player is set or it is already playing, so repeated calls don't
    	// restart the sound.
    	if(null != mp) {
            if(!mp.isPlaying()){
            	mp.start();
            }
    	}
        
    }
    //音ストップ
    public static void stopSound() {
        if(null != mp) {
            if(mp.isPlaying()){
            	// A stopped MediaPlayer can't start again until prepared, so prepare returns it to
            	// a startable state at the beginning; playSound afterwards plays from the start,
            	// unlike after pauseSound.
            	mp.stop();
                try {
                	mp.prepare();
                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    //音一時停止
    public static void pauseSound() {
        if(null != mp) {
            if(mp.isPlaying()) {
            	// pause keeps the position, so a later playSound resumes from there.
            	mp.pause();
            }
        }
    }
    
  
    // BGMを再生
  	public static void startSoundBgm(String abgmname) {
        // A null or empty name is the way to turn BGM off.
        if (abgmname == null || abgmname.equals("")) {
	        	stopSoundBgm();
	        	System.gc();
    		return;
        }
    	// The same name as the current one leaves the track running without restarting; e.g.
    	// startSoundBgm("bgm01.mp3") called twice starts it once.
    	if (!bgm.equals(abgmname)) {
    		//bgmを止める
	    	stopSoundBgm();
	        try {
	        	// mp is normally null after stopSoundBgm, so a new player is made here and then
	        	// released below before create replaces it.
	        	if (mp == null) mp = new MediaPlayer();
	        	//拡張子を除いた名前を取得
	            String readname="";
	            // Cuts at the first dot, e.g. "bgm01.mp3" becomes "bgm01", and a name without a
	            // dot is used whole.
	            if (abgmname.indexOf(".") > -1) {
		            int index = abgmname.indexOf(".");
		            readname = abgmname.substring(0, index);
		        } else {
		        	readname = abgmname;
		        }
	        	
	        	int resId = ApiBitmapByte.getRawIdFromActivity(readname);
	        	mp.release();
	    		mp = MediaPlayer.create(ApiActivityMgr.getActivity(), resId);
	
	    		//ループにして再生
	    		mp.setOnCompletionListener(new OnCompletionListener() {
	    			// Restarting on completion makes the track loop; stopSoundBgm removes this
	    			// listener before stopping so it can't restart.
	    			@Override
	    			public void onCompletion(MediaPlayer mp) {
	    				mp.start();
	    			}
	    		});
	    		mp.start();
	        }
	        catch (Exception e) {
	    		// Even after a failure bgm is set below, so a retry with the same name is ignored
	    		// until stopSoundBgm or another name clears it.
	    		e.printStackTrace();
	    	}
	    	bgm = abgmname;
    	}
    }
  	
   
 
  	@Override
  	public void onCompletion(MediaPlayer aMediaPlayer) {
  		if (!aMediaPlayer.equals(soundplayer)) {
  			aMediaPlayer.equals(bgm);
  		}
  	}
  	
    // BGMを停止
  	public static void stopSoundBgm() {
    	// If any step throws, the later steps are skipped, mp and bgm keep their values, and error
    	// dialog 1020 is shown.
    	try {
	    	if (mp != null) {
	    		//リスナーは切っておく。（切らないでいると無限ループする）
	    		mp.setOnCompletionListener(null);
	    		mp.pause();
	    	    mp.stop();
	    	    mp.reset();
	    	    mp.release();
	    	 	// With mp null, playSound, stopSound and pauseSound all do nothing until a new
	    	 	// player is set.
	    	 	mp = null;
	    		// Clearing the name lets a later startSoundBgm with the same name play it again.
	    		bgm = "";
	    		playMusicFile = Uri.EMPTY;
	    	    //メモリ解放
	    		System.gc();
	    	}
    	}catch (Exception e) {
    		e.printStackTrace();
    		ApiErrorDialog. CreateDialog(1020);
    	}
  	}
  	
  	// 再生中のBGM名を返す
  	static public String getPlayBGMName() {
    	return bgm;
  	}
  	
    // BGMを再生
  	// 再生中のmediaplayerが存在する場合、破棄する
  	public static void startMenuModeBGM(String bgmName) {
        // A null or empty name only stops the menu BGM.
        if (bgmName == null || bgmName.equals("")) {
	        	stopMenuModeBGM();
    		return;
        }
  		// The same name as the current menu BGM leaves it playing untouched.
  		if (!menuBGM.equals(bgmName)) {
  			stopMenuModeBGM();
  			
  	    	if (menuModeBGMPlayer == null ) {
  	    		menuModeBGMPlayer = new MediaPlayer();
  	    	}
  	    	try {
    		    int resId = ApiBitmapByte.getRawIdFromActivity(bgmName);
    		    // This replaces the player created just above, released first.
    		    menuModeBGMPlayer.release();
    		    menuModeBGMPlayer = MediaPlayer.create(ApiActivityMgr.getActivity(), resId);
    			// create returns a prepared player, so start can run at once.
    			menuModeBGMPlayer.start();
    			// ループにして再生
    			menuModeBGMPlayer.setOnCompletionListener(new OnCompletionListener() {
    				@Override
    				public void onCompletion(MediaPlayer mp) {
    					// Uses the field rather than the callback argument, so it restarts
    					// whatever player the field holds when the track ends; stopMenuModeBGM
    					// drops this listener before clearing the field.
    					menuModeBGMPlayer.start();
    				}	
    			});
    			ApiTraceLog.LogV("startMenuModeBGM");
  	    	}catch (Exception e) {
  	    		// The player is torn down on failure, yet menuBGM is still set below, so the same
  	    		// name is skipped on the next call.
  	    		e.printStackTrace();
  	    		stopMenuModeBGM();
  	    	}
  			menuBGM = bgmName;
  			System.gc();
  		}
  	}

  	// BGMを停止
  	public static void stopMenuModeBGM() {
    	try {
	    	if (menuModeBGMPlayer != null) {
	    		// Looping off and the listener removed mean nothing can restart the track while it
	    		// is being stopped and released.
	    		menuModeBGMPlayer.setLooping(false);
	    		menuModeBGMPlayer.setOnCompletionListener(null);
	    		menuModeBGMPlayer.pause();
	    		menuModeBGMPlayer.stop();
	    		menuModeBGMPlayer.reset();
	    		menuModeBGMPlayer.release();
	    	 	// Nulling the field lets the next startMenuModeBGM build a fresh player.
	    	 	setMenuModeBGMPlayer(null);
	    		menuBGM = "";
	    		playMusicFile = Uri.EMPTY;
	    		System.gc();
	    	}
    	}catch (Exception e){
    		e.printStackTrace();
    		ApiErrorDialog. CreateDialog(1020);
    	}
  	}
      
    /**
     * @return menuModeBGMPlayer
     */
    static public MediaPlayer getMenuModeBGMPlayer() {
    	return menuModeBGMPlayer;
    }

    /**
     * @param menuModeBGMPlayer セットする menuModeBGMPlayer
     */
    static public void setMenuModeBGMPlayer(MediaPlayer menuModeBGMPlayer) {
    	ApiMediaMgr.menuModeBGMPlayer = menuModeBGMPlayer;
    }
    
    /**
     * BGMを解放します。
     */
    static public void releaseModeBGMPlayer() {
    	// The menu player must be non-null. Like stopMenuModeBGM, this clears menuBGM, so a later
    	// startMenuModeBGM with the same name plays it again.
    	getMenuModeBGMPlayer().release();
    	setMenuModeBGMPlayer(null);
    	menuBGM = "";
    }

}
