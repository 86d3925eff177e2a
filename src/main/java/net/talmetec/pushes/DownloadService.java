/*
 * Each start command downloads one file on its own thread into the app's external files directory
 * and then opens the package installer on it. A counter guarded by the service's lock tracks
 * downloads still running. Whether a download succeeds or fails it calls finished, so the service
 * stops itself when the last one ends. A failed download deletes its partial file.
 */
package net.talmetec.pushes;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载 downloadURL 指向的安装包到应用的外部文件目录，下载完打开系统安装程序；没有下载任务时停止
 */
public class DownloadService extends Service
{
	private static final String TAG = "DownloadService";
	private int downloading;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		final String name = intent.getStringExtra("downloadName");
		final String url = intent.getStringExtra("downloadURL");
		// The name is the URL's last path segment: .../app.apk is saved as app.apk, and two URLs
		// with the same last segment write to the same file.
		final File file = new File(getExternalFilesDir(null), url.substring(url.lastIndexOf("/") + 1));
		synchronized (this)
		{
			// The count goes up before the thread starts, so another download finishing first
			// cannot stop the service while this one is pending.
			downloading++;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream is = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					try
					{
						while ((len = is.read(buffer)) > 0)
						{
							out.write(buffer, 0, len);
						}
					} finally
					{
						out.close();
						is.close();
					}
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// NEW_TASK is needed to start an activity from a service's context.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
					Log.i(TAG, name + " downloaded to " + file);
				} catch (Exception e)
				{
					file.delete();
					Log.i(TAG, name + " download failed: " + e);
				}
				finished();
			}
		}).start();
		// If the system kills the process, the command is not redelivered.
		return START_NOT_STICKY;
	}

	private synchronized void finished()
	{
		if (--downloading == 0)
		{
			stopSelf();
		}
	}
}
