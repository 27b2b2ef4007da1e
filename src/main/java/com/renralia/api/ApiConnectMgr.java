/*
 * Sends blocking HTTP GET and form POST requests and returns the whole response body as bytes. On
 * any failure it raises one of two shared error counters in ApiGameData and rethrows as an
 * IOException, leaving the retry or error dialog to the caller. A POST carries the JSON text as
 * the single form field ada. Two helpers read one line of a newline-separated response and
 * hex-encode a string for URLs.
 */
package com.renralia.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * サーバ接続管理.
 * 失敗時は呼び出し側のリトライ判定用カウンタを増やして例外を投げる(ダイアログは呼び出し側が出す).
 */
public class ApiConnectMgr {
	private ApiConnectMgr() {
	}

	/** GET で取得した応答の本体を返す */
	public static byte[] httpGetData(String url, boolean codeFlg, int errorCode) throws Exception {
		// A null body is what makes connect send a GET.
		return connect(url, null, errorCode);
	}

	/** JSON をパラメータ ada として POST し、応答の本体を返す */
	public static byte[] httpPostData(String url, boolean codeFlg, int errorCode, JSONObject data) throws Exception {
		// The JSON text is percent-encoded, in Shift_JIS when codeFlg is set and UTF-8 otherwise,
		// so the body is plain ASCII and the US-ASCII conversion below loses nothing.
		String body = "ada=" + URLEncoder.encode(String.valueOf(data), codeFlg ? "Shift_JIS" : "UTF-8");
		return connect(url, body.getBytes("US-ASCII"), errorCode);
	}

	private static byte[] connect(String url, byte[] body, int errorCode) throws Exception {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			if (body != null) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
			}
			// Integer division keeps only the status class: 200 to 299 give 2, while 304 gives 3
			// and 404 gives 4, and both of those fail.
			if (con.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + con.getResponseCode());
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			// Reads in 8 KiB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			con.disconnect();
			return buf.toByteArray();
		} catch (Exception e) {
			// バージョン確認・メンテナンス確認は専用のカウンタで判定する
			if (errorCode == 3013 || errorCode == 3060) {
				// Codes 3013 and 3060 count toward updateErrorCount and every other code toward
				// connectErrorCount. Both counters stop at 3: a count of 3 stays 3.
				ApiGameData.updateErrorCount = Math.min(3, ApiGameData.updateErrorCount + 1);
			} else {
				ApiGameData.connectErrorCount = Math.min(3, ApiGameData.connectErrorCount + 1);
			}
			// The cause keeps the original exception, such as a timeout or the HTTP status error
			// above.
			throw new IOException("connect error " + errorCode + " " + url, e);
		}
	}

	/** 改行区切りの応答から div 番目の項目を返す(無ければ空文字) */
	public static String webDataGetString(byte[] b, int div) throws Exception {
		if (b == null) {
			return "";
		}
		// Lines split on LF or CRLF, and String.split drops trailing empty fields.
		String[] fields = new String(b, ApiGameData.ConnectCodeFlg ? "SJIS" : "UTF-8").split("\r?\n");
		// An index past the end gives an empty string. For example, "a\nb" with div 2 returns "".
		return div < fields.length ? fields[div] : "";
	}

	/** URL・メール本文に入れられる形(UTF-8 の16進表記)にする */
	public static String pass(String plain) {
		if (plain == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte c : plain.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			// Masking with 0xff stops negative bytes from sign-extending, so each byte is exactly
			// two lowercase hex digits. For example, "A" gives "41", and é (UTF-8 c3 a9) gives
			// "c3a9".
			sb.append(String.format("%02x", c & 0xff));
		}
		return sb.toString();
	}
}
