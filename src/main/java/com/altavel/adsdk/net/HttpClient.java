/*
 * Fetches a URL on a new thread and reads the whole body as UTF-8. The callback extracts a config
 * from it, and any non-null result goes to the listener. A non-200 status or any exception is only
 * logged, so the caller gets no sign of failure and nothing is stored.
 */
package com.altavel.adsdk.net;

import com.altavel.adsdk.download.ConfigListener;
import com.altavel.adsdk.utils.DebugLog;
import com.altavel.adsdk.utils.MiConfigCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient
{
	/**
	 * 在后台线程发起 GET 请求，响应交给 callback，得到的配置交给 listener；
	 * 请求失败时什么也不做
	 * 
	 * @param timeout
	 *            连接和读取的超时毫秒数，0 表示不超时
	 */
	public static void get(final String url, final int timeout,
			final MiConfigCallback callback, final ConfigListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					// getResponseCode sends the request. A redirect or error status stops here,
					// before any body is read.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					{
						DebugLog.info("HttpClient", url + " status " + conn.getResponseCode());
						return;
					}
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) > 0)
					{
						out.write(buffer, 0, len);
					}
					is.close();
					// An exception from the callback or the listener, a null callback included,
					// ends in the catch below and is only logged.
					String config = callback.onResponse(out.toString("UTF-8"));
					if (config != null)
					{
						listener.onConfig(config);
					}
				} catch (Exception e)
				{
					DebugLog.info("HttpClient", url + " failed: " + e);
				}
			}
		}).start();
	}
}
