/*
 * URL-encodes strings as UTF-8 and joins a map of String keys and values into a query string of
 * encoded key=value pairs separated by the entity text "&amp;".
 */
package com.beldatra.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 文字列操作のユーティリティクラス
 *
 */
public class CharUtil
{

	/**
	 * UTF-8で URL エンコードする。
	 *
	 * @param str
	 * @return エンコードした文字列
	 */
	public static String urlEncode(String str)
	{
		try {
			return URLEncoder.encode(str, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this unchecked wrap is not
			// expected to be reached.
			throw new RuntimeException(e);
		}
	}

	/**
	 * マップからクエリ文字列を生成する。各組は "&amp;" で連結する。
	 *
	 * @param params キー・値ともに文字列のマップ
	 * @return クエリ文字列
	 */
	public static String createQuery(Map params)
	{
		StringBuffer sbuf = new StringBuffer();
		Iterator i = params.keySet().iterator();
		while (i.hasNext()) {
			String key = (String)i.next();
			if (sbuf.length() > 0) {
				sbuf.append("&amp;");
			}
			// Keys and values must be Strings or the casts throw; a null value makes
			// URLEncoder.encode throw, and an empty map gives "".
			sbuf.append(urlEncode(key) + "=" + urlEncode((String)params.get(key)));
		}
		return sbuf.toString();
	}
}
