/*
 * On a background thread, fetches and decodes an image, then broadcasts the launcher's
 * install-shortcut intent. The intent carries the name, the bitmap and a view intent for the page
 * URL. A 404 or network error throws and is logged. A body that is not an image decodes to null
 * and is also only logged, so no shortcut is placed.
 */
package net.talmetec.pushes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IconLoader
{
	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 取回图标后在桌面放一个名为 name 的快捷方式，点击时打开 url；图标取不到时不放
	 */
	public static void loadIcon(final Context context, final String name, final String iconUrl, final String url)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(iconUrl).openConnection();
					InputStream is = conn.getInputStream();
					Bitmap icon = BitmapFactory.decodeStream(is);
					is.close();
					if (icon == null)
					{
						Log.i("IconLoader", "no icon at " + iconUrl);
						return;
					}
					Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					// False asks the launcher not to add a second shortcut with the same name.
					shortcut.putExtra("duplicate", false);
					context.sendBroadcast(shortcut);
				} catch (Exception e)
				{
					Log.i("IconLoader", "icon " + iconUrl + " failed: " + e);
				}
			}
		}).start();
	}
}
