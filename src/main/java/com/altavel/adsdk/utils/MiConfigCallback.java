/*
 * Turns a response into a config by trimming whitespace; a blank response means no config.
 */
package com.altavel.adsdk.utils;

public final class MiConfigCallback
{
	// 从响应中取出配置，空响应没有配置时返回null
	public String onResponse(String response)
	{
		String config = response.trim();
		return config.length() == 0 ? null : config;
	}
}
