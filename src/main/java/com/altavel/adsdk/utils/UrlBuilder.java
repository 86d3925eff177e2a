/*
 * Builds one query pair and form-encodes only the value, so "a b&c" becomes key=a+b%26c.
 */
package com.altavel.adsdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlBuilder
{
	// 返回 key=value，value 经过 URL 编码
	public static String toQueryPair(String key, String value)
	{
		try
		{
			return key + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
