/*
 * Reads a binary XML byte array and feeds each element to a ScriptWbxmlPack, which must be
 * registered with setScriptWbxmlPack before parse. parse finds the first 0x45 byte after the
 * header, uses the byte before it to set ApiScriptGameData.scriptAppFlag and so choose the tag
 * table, and reads the character set from offset 7. It then walks the body: each tag byte minus
 * 0x45 indexes the table, an optional inline string becomes the value passed to pack, and each
 * 0x01 byte pops the open-tag stack and calls endTag.
 */
package com.renralia.script;

import com.renralia.api.ApiScriptGameData;
import com.renralia.dialog.ApiErrorDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

/**
 * Wap Binary Xmlを解析できるようにするクラス
 */
public final class ScriptWbxmlParser {
	
	/**
	 * タグの始まりを意味するフラグ値
	 */
	final private static int TAG_START_CODE = 0x45;
	/**
	 * A byte of this value closes the innermost open tag.
	 */
	final private static int TAG_TERMINATE = 0x1;
	final private static int STREAM_TERMINATE = 0xFFFFFFFF;
	/* Codepageの番号をセットする命令を表す */
	final private static int SELECT_CODEPAGE = 0x0;
	/* 条件タグ */
	final private static int TAG_WITH_CONTENTS_AND_ATTRIBUTES = 0x00C0;	// タグに属性があるタグ
	
	/* インライン。文字列がXMLの中に普通に書いてある、くらいの認識 */
	final private static int INLINE_STRING_FOLLOWS = 0x03;
	final private static int INLINE_STRING_NULL_TERMINATE = 0x00;
	
	private int maxTagLength = 0; 
	
	private String[][] codePage = null; 
	private InputStream target = null; 
	private int currentCodePage = 0;
	private int treeDepth = 0; /* 現在のツリーの深さ */ 
	private Stack<String> tagStack = null;
	/**
	 * Overwritten by the header byte at offset 7; readS decodes text only when it is 17.
	 */
	private int charsetNo = 106; /* 文字コード番号 */
	private boolean parseCancel = false;
	
	/** 解析結果をxmlから作るクラス */
	private ScriptWbxmlPack wbxmlpack = null;
	
	public ScriptWbxmlParser(byte[] wbxml){
		target = new ByteArrayInputStream(wbxml);
	}

	/**
	 * 現在のデータの先頭が０x45であるコードを取得
	 * @param tag　 0x45が付いているとき
	 * @return 0x45を取り外したもの
	 */
	private int getCode(int tag){
		// Table index of a tag byte: 0x45 gives 0, 0x46 gives 1.
		return tag - TAG_START_CODE;
	}
	
	/**
	 * 文字情報を読み出す
	 * @return 読み出した文字列（Shift_JIS以外はnull）
	 * @throws IOException
	 */
	private String readS() throws IOException{
		int c = 0x00;
		String st = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for(;;){
			c = target.read();
			if( c == 0x00 || c == -1 ){
				//文字の終わり
				break;
			}
			out.write(c);
		}
		// Bytes are collected up to a 0x00 byte or the end of the stream. For any charset other
		// than 17 they are discarded and null is returned, so pack receives null values.
		if(charsetNo == 17){
			byte[] byteData = out.toByteArray();
			out.close();
			st = new String(byteData,"shift-jis");
		}
		return st;
	}
	
	/**
	 * CodePagesで定義された定数配列中の、tagで示す位置の文字列を取得する
	 * @param tag タグの位置
	 * @param codePage　コードページ番号
	 * @return　タグに該当する文字列
	 */
	private String getCurrentTag(int tag,int codePage) throws IOException{
		String ret ;
		// Both tables have only code page 0, so selecting any other page with a 0x00 instruction
		// ends the parse with this exception.
		if(	this.codePage.length > codePage && codePage >= 0 ){
			if(	this.codePage[codePage].length > tag && tag >= 0 ){
				ret = this.codePage[codePage][tag];
			}else{
				throw new IOException("Code "+ tag +" NOT exist in codePage "+ codePage +".");
			}
		}else{
			throw new IOException("CodePage "+ codePage +" NOT exist.");
		}
		return ret;
	}

	/** 
	 * parse 
	 */
	public void parse() throws IOException{
		int tag = 0;
		String tag_s = null;
		String current_s = null;
		
		if(wbxmlpack == null){
			throw new IOException("setGameDataMan not Called");
		}
		
		tagStack = new Stack<String> ();
		// ByteArrayInputStream ignores the mark limit, so each reset returns to offset 0 for the
		// next pass.
		target.mark(0);
		int i = 0;
		int data = -1;
		int firstTagPos = -1;
		
		// The body starts at the first 0x45 after offset 7. If none exists, firstTagPos stays -1, tag
		// stays -1 and parse returns early.
		while( (data = target.read()) != -1){
			if(firstTagPos == -1){
				if(i > 0x07){
					if(data == TAG_START_CODE){
						firstTagPos = i;
						break;
					}
				}
			}
			i++;
		}
		target.reset();
		i = 0;
		// Cleared first so a flag from an earlier parse does not carry over. If the byte just
		// before the first tag is 0xff, the 3.0 table and image arrays are used; any other byte
		// keeps the 2.3 ones.
		ApiScriptGameData.scriptAppFlag = 0;
		while( (data = target.read()) != -1){		
			if(i == firstTagPos-1){
				if(data == 0xff){
					/*
					 * スクリプト２．３の処理と分けるためのチェック
					 */
					ApiScriptGameData.scriptAppFlag = 1;
				}
				break;
			}
			i++;
		}
		target.reset();
		
		/* ヘッダを読み飛ばし、最初のタグの位置まで進める */
		tag = -1;
		// Consumes exactly the header, taking the byte at offset 7 as charsetNo.
		for( i = 0; i < firstTagPos; i++ ){
			if( i == 0x07 ){
				charsetNo = target.read();
			}else{
				tag = target.read();
			}
		}
		
		if(ApiScriptGameData.scriptAppFlag == 0){
			codePage = wbxmlpack.getCodePage23();
			maxTagLength = wbxmlpack.getCodePage23()[0].length;
		}else{
			codePage = wbxmlpack.getCodePage30();
			maxTagLength = wbxmlpack.getCodePage30()[0].length;
		}		 

		if(tag == -1){
			return;
		} 
		tag = target.read();	//次のタグを取得

		int val;
		while(tag != -1 && !parseCancel){
			switch(tag){
			case SELECT_CODEPAGE:
				/*current_codePageの設定*/
				currentCodePage = target.read();
				break;
			case TAG_TERMINATE:
				current_s = null;
				/* タグを閉じる*/
				tag_s = tagStack.pop();
				wbxmlpack.endTag(tag_s);
				tag = target.read();
				// Two closes in a row; when the second one empties the stack, the document is
				// finished.
				if(tag == TAG_TERMINATE){
					tag_s = tagStack.pop();
					wbxmlpack.endTag(tag_s);
					if(tagStack.size() == 0){
						//シナリオの終端を意味する
						tag = -1;
						continue;
					}
					break;
				}
				if(tagStack.size() == 0){
					//シナリオの終端を意味する
					tag = -1;
				}
				// The byte already read is not a close, so it is handled as the next tag without
				// another read.
				continue;
			default: 
				/*タグ名の取得*/
				boolean ignoreTag = false;
				tag_s = getCurrentTag(getCode(tag) ,currentCodePage);
				if((tag & TAG_WITH_CONTENTS_AND_ATTRIBUTES) == TAG_WITH_CONTENTS_AND_ATTRIBUTES ){
					
				}else{
					/*データの中身を取得*/
					if(getCode(tag) < maxTagLength){
						val = target.read();
						// A 0x03 byte starts a null-terminated inline string. For example, 0x46
						// 0x03 '1' '2' 0x00 0x01 packs game_id with "12" and then closes it.
						// Without 0x03, the byte just read is the next tag and the value is null.
						if(val == INLINE_STRING_FOLLOWS){
							try {
								current_s = readS();
							} catch (Exception e) {
								e.printStackTrace();
								ApiErrorDialog.CreateDialog(1029);
							}
							tag = target.read();
						}else{
							current_s = null;
							tag = val;
						}						
					}else{
						/* 範囲外のコードは無視する */
						ignoreTag = true;
						tag = target.read();
					}
				}
				if(!ignoreTag){
					tagStack.push(tag_s);
				}
				wbxmlpack.pack(tag_s,current_s);

				// An element followed directly by a close is ended here, so endTag sees it before
				// the next tag is read.
				if(tag == TAG_TERMINATE){
					/* タグを閉じる*/
					tag_s = tagStack.pop();
					wbxmlpack.endTag(tag_s);
					break;
				}
				continue;
			}
			tag = target.read();	//次のタグを取得
		}
	}
	
	/**
	 * 解析結果を投入するメソッドを持つクラスを登録する
	 * @param wbxmlpack
	 */
	public void setScriptWbxmlPack(ScriptWbxmlPack wbxmlpack){
		if( wbxmlpack == null ){
			throw new NullPointerException("setScriptWbxmlPack(null) is BAD code.");
		}
		this.wbxmlpack = wbxmlpack;
	}
	/**
	 * 数値を16進数の文字列に変換して返す
	 * @param num
	 * @return
	 */
	public String getHex(byte num){
		String[] st = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};
		// Masking with 0x0f after the shift drops sign extension, so (byte)0xC3 gives "C3".
		return st[(num >> 4) & 0x0f] + st[num & 0x0f];
	}

}
