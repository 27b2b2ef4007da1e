/*
 * Names each download dialog view and binds it to the view class chosen by define.LANGUAGE, so
 * callers reach the right language variant through one constant. Each constructor looks up the
 * class's init, draw and backButtonPressed methods by reflection once, and the dispatch methods
 * call them with a null receiver, which works only for static methods. A method the class lacks
 * makes its call do nothing, or return true for backButtonPressed.
 */
package com.renralia.define;

import com.renralia.api.ApiGraphics;

import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ダウンロードで使用するView列挙型.
 * 英語への切り替えを行う為に使用する.
 *
 */
public enum ViewDl {
	// ↓宣言
	/** プレイヤー名変更 */
	CHANGE_PLAY_NAME(define.LANGUAGE.getViewDlChangePlayName()),
	/** サインアップでのプレイヤー名を登録 */
	MENU_SIGN_UP_NAME(define.LANGUAGE.getViewDlMenuSignUpName()),
	/** メール情報 */
	MAIL_INFO(define.LANGUAGE.getViewDlMailInfo()),
	/** メール情報(一度のみ) */
	MAIL_INFO_ONCE(define.LANGUAGE.getViewDlMailInfoOnce());

	// ↓メンバ変数
    /** 各View呼び出しでコードを書き直さなくても言語の切り替えが行えるようにする */
	private Class<? extends Object> viewClass;
	/** クラス内のメソッド保持 */
	private Map<MethodName, Method> methodMap;
	/** 対応するViewのメソッド名 */
    private enum MethodName { init, draw, backButtonPressed }
    /** コンストラクタ */
    private ViewDl(Class<? extends Object> viewClass) {
    	// Only methods that were found go into the map, so "key present" means "method exists".
    	methodMap = new LinkedHashMap<MethodName, Method>();
    	for (MethodName methodName : EnumSet.allOf(MethodName.class)) {
    		try {
				// init and draw are public methods taking a single ApiGraphics parameter, and
				// backButtonPressed takes none. A missing method is skipped, and its call later
				// does nothing.
				methodMap.put(methodName, methodName == MethodName.backButtonPressed ? viewClass.getMethod(methodName.name())
						: viewClass.getMethod(methodName.name(), ApiGraphics.class));
			} catch (SecurityException e) {
				e.printStackTrace();
				// Throwing from an enum constructor fails class loading, and the first use of
				// ViewDl then raises ExceptionInInitializerError.
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				/* 未定義はスルー */
			}
    	}
    	this.viewClass = viewClass;
    }
    public Class<? extends Object> getViewClass() { return this.viewClass; }

    /** 各View初期化実行 */
    public void init(ApiGraphics aGra) {
    	try {
    		// If init is not static, invoke with null throws, and that exception comes back to the
    		// caller wrapped in a RuntimeException.
    		if (methodMap.containsKey(MethodName.init)) { methodMap.get(MethodName.init).invoke(null, aGra); }
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
    /** 各View描画 */
    public void draw(ApiGraphics aGra) {
    	try {
    		// This is the same dispatch as init. An absent draw method means nothing is drawn and
    		// no error is raised.
    		if (methodMap.containsKey(MethodName.draw)) { methodMap.get(MethodName.draw).invoke(null, aGra); }
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
    /** 戻るボタン押下時の処理. 未定義ならtrue */
    public boolean backButtonPressed() {
    	try {
    		// The result is cast to Boolean and unboxed, so a method that returns null fails here
    		// as a RuntimeException. A view with no such method yields true.
    		return (methodMap.containsKey(MethodName.backButtonPressed)) ?
    				(Boolean) methodMap.get(MethodName.backButtonPressed).invoke(null): true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
    }
}
