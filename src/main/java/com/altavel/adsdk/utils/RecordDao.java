/*
 * Reads and writes download records in table_records through the shared DatabaseManager, mapping
 * each row to and from a DownloadRecord. save inserts or updates a record by url, and
 * updateRecord, updateDeleteTimes and updateDayOfYear change selected columns. The getters select
 * by retry flag and delete count, by recent day of year, by url, by id or by package name. Every
 * method is static and synchronized on the class, so record operations do not overlap, and each
 * method closes the cursors it opens. A failed query shows up as an empty list or a null record
 * rather than an exception.
 */
package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.altavel.adsdk.DateUtil;

import java.util.ArrayList;

public final class RecordDao
{
	/**
	 * Returns the id of the existing row for this url after updating it. When no row matched or
	 * the lookup failed, it returns the id from replace instead; -1 means the write failed.
	 */
	public static synchronized long save(Context context,
			DownloadRecord newRecord)
	{
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		String[] selectionArgs =
		{ newRecord.url };
		Cursor cursor = dbManager.query("table_records", new String[]
		{ "" }, "url=?", selectionArgs,
				null);

		long newId = -1;
		if (cursor != null)
		{
			// Each match overwrites newId, so when several rows share the url, the last one's id
			// is used.
			while (cursor.moveToNext())
			{
				newId = cursor.getInt(0);
			}
			cursor.close();

			if (newId != -1)
			{
				ContentValues value = new ContentValues();
				value.put("url", newRecord.url);
				// pkgName is written only when non-empty, so an update keeps the stored package
				// name when the new record has none.
				if (!TextUtils.isEmpty(newRecord.pkgName))
					value.put("pkgName", newRecord.pkgName);
				value.put("cname", newRecord.cname);
				value.put("iaction", newRecord.iaction);
				value.put("", newRecord.apkmd5);
				value.put("downsucc", newRecord.downsucc);
				value.put("installsucc",
						newRecord.installsucc);
				value.put("appactive", newRecord.appactive);
				value.put("sin", newRecord.sin);
				value.put("", newRecord.rpt);
				value.put("appname", newRecord.appname);
				value.put("appicon", newRecord.appicon);
				value.put("dayOfYear", newRecord.dayofyear);

				// The where clause is newId turned into text, with no selection arguments.
				int effect = dbManager.update("table_records", value,
						"" + newId, null);
				DebugLog.info(
						"DatabaseUtils:insertRecord --> update ",
						"" + newId + " count " + effect);
				return newId;
			} else
			{
				ContentValues value = new ContentValues();
				value.put("url", newRecord.url);
				if (!TextUtils.isEmpty(newRecord.pkgName))
					value.put("pkgName", newRecord.pkgName);
				value.put("cname", newRecord.cname);
				value.put("iaction", newRecord.iaction);
				value.put("", newRecord.apkmd5);
				value.put("downsucc", newRecord.downsucc);
				value.put("installsucc",
						newRecord.installsucc);
				value.put("appactive", newRecord.appactive);
				value.put("sin", newRecord.sin);
				value.put("", newRecord.rpt);
				value.put("appname", newRecord.appname);
				value.put("appicon", newRecord.appicon);
				value.put("dayOfYear", newRecord.dayofyear);

				// replace returns the new row id, or -1 when SQLite or DatabaseManager reports
				// failure.
				newId = dbManager.replace("table_records", value);
				DebugLog.info(
						"DatabaseUtils:insertRecord --> insert ", "" + newId);
				return newId;
			}
		} else
		{
			// Reached when the lookup query returned null; the record is still written as a new
			// row.
			ContentValues value = new ContentValues();
			value.put("url", newRecord.url);
			if (!TextUtils.isEmpty(newRecord.pkgName))
				value.put("pkgName", newRecord.pkgName);
			value.put("cname", newRecord.cname);
			value.put("iaction", newRecord.iaction);
			value.put("", newRecord.apkmd5);
			value.put("downsucc", newRecord.downsucc);
			value.put("installsucc",
					newRecord.installsucc);
			value.put("appactive", newRecord.appactive);
			value.put("sin", newRecord.sin);
			value.put("", newRecord.rpt);
			value.put("appname", newRecord.appname);
			value.put("appicon", newRecord.appicon);
			value.put("dayOfYear", newRecord.dayofyear);

			newId = dbManager.replace("table_records", value);
			DebugLog.info(
					"DatabaseUtils:insertRecord --> else insert ", "" + newId);
			return newId;
		}
	}

	/**
	 * Writes only pkgName, filePath and dayOfYear for the given id. Returns that id, or -1 when
	 * the lookup query returned null.
	 */
	public static synchronized long updateRecord(Context context,
			DownloadRecord newRecord, long id)
	{
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		long newId = id;
		String selectionArgs[] =
		{ String.valueOf(id) };

		Cursor cursor = dbManager.query("table_records", new String[]
		{ "" }, "", selectionArgs, null);
		if (cursor != null)
		{
			// The cursor is only tested for non-null and then closed unread, so an id with no
			// matching row still goes on to the update.
			cursor.close();
			ContentValues value = new ContentValues();
			if (!TextUtils.isEmpty(newRecord.pkgName))
				value.put("pkgName", newRecord.pkgName);
			value.put("filePath", newRecord.filePath);
			value.put("dayOfYear", newRecord.dayofyear);

			int effect = dbManager.update("table_records", value,
					"" + newId, null);
			DebugLog.info(
					"DatabaseUtils:insertRecord --> updateRecord ",
					newRecord.filePath + "" + newId + " count " + effect
							+ newRecord.pkgName);
		} else
		{
			newId = -1;
		}

		return newId;
	}

	/**
	 * Returns records whose rpt is 1 and whose deltimes is at most 2; a row with deltimes 3, for
	 * example, is left out. The list is empty, never null, when the query fails.
	 */
	public static synchronized ArrayList getPendingRecords(Context context)
	{
		DatabaseManager dbManager = DatabaseManager.getInstance(context);

		String[] selectionArgs =
		{ "1" };
		Cursor cursor = dbManager
				.query("table_records", new String[]
					{
						"", "url",
						"pkgName",
						"filePath",
						"cname",
						"iaction",
						"",
						"downsucc",
						"installsucc",
						"appactive",
						"sin", "",
						"dayOfYear",
						"deltimes",
						"appname",
						"appicon" }, "rpt = ? and deltimes <= 2 ",
						selectionArgs, null);
		ArrayList result = new ArrayList();
		while (cursor != null && cursor.moveToNext())
		{
			// Rows whose first column reads -1 are skipped.
			if (cursor.getInt(0) != -1)
			{
				DownloadRecord dr = new DownloadRecord();
				dr.id = cursor.getLong(0);
				dr.url = cursor.getString(1);
				dr.pkgName = cursor.getString(2);
				dr.filePath = cursor.getString(3);
				dr.cname = cursor.getString(4);
				dr.iaction = cursor.getString(5);
				dr.apkmd5 = cursor.getString(6);
				dr.downsucc = cursor.getString(7);
				dr.installsucc = cursor.getString(8);
				dr.appactive = cursor.getString(9);
				dr.sin = cursor.getInt(10);
				dr.rpt = cursor.getInt(11);
				dr.dayofyear = cursor.getInt(12);
				// deltimes sits at index 13 here, which pushes appname and appicon to 14 and 15;
				// the other getters do not select this column.
				dr.delTimes = cursor.getInt(13);
				dr.appname = cursor.getString(14);
				dr.appicon = cursor.getString(15);
				result.add(dr);
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return result;
	}

	/**
	 * Selects rows stamped within the last three days. On day 100 the bound is 97, so rows with a
	 * dayOfYear of 97 or higher are returned.
	 */
	public static synchronized ArrayList getRecentRecords(Context context)
	{
		DatabaseManager dbManager = DatabaseManager.getInstance(context);

		String[] selectionArgs =
		{ String.valueOf(DateUtil.getDayOfYear()
				- 3) };
		Cursor cursor = dbManager
				.query("table_records", new String[]
					{
						"", "url",
						"pkgName",
						"filePath",
						"cname",
						"iaction",
						"",
						"downsucc",
						"installsucc",
						"appactive",
						"sin", "",
						"dayOfYear",
						"appname",
						"appicon" }, "dayOfYear >= ? ", selectionArgs,
						null);

		ArrayList result = new ArrayList();
		while (cursor != null && cursor.moveToNext())
		{
			if (cursor.getInt(0) != -1)
			{
				DownloadRecord dr = new DownloadRecord();
				dr.id = cursor.getLong(0);
				dr.url = cursor.getString(1);
				dr.pkgName = cursor.getString(2);
				dr.filePath = cursor.getString(3);
				dr.cname = cursor.getString(4);
				dr.iaction = cursor.getString(5);
				dr.apkmd5 = cursor.getString(6);
				dr.downsucc = cursor.getString(7);
				dr.installsucc = cursor.getString(8);
				dr.appactive = cursor.getString(9);
				dr.sin = cursor.getInt(10);
				dr.rpt = cursor.getInt(11);
				dr.dayofyear = cursor.getInt(12);
				// Without deltimes in this projection, appname and appicon sit at indexes 13 and
				// 14.
				dr.appname = cursor.getString(13);
				dr.appicon = cursor.getString(14);
				result.add(dr);
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return result;
	}

	/**
	 * Returns null for an empty url without querying. Otherwise it returns the last matching row,
	 * or null when none matched.
	 */
	private static synchronized DownloadRecord getRecordByUrl(Context context,
			String url)
	{
		DownloadRecord dr = null;
		if (TextUtils.isEmpty(url))
		{
			return null;
		}
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		String[] selectionArgs =
		{ url };
		Cursor cursor = dbManager.query("table_records", new String[]
		{ "", "url",
				"pkgName", "filePath",
				"cname", "iaction",
				"", "downsucc",
				"installsucc",
				"appactive", "sin",
				"", "dayOfYear" },
				"url=?", selectionArgs, null);
		while (cursor != null && cursor.moveToNext())
		{
			if (cursor.getInt(0) != -1)
			{
				// Only 13 columns are selected, so this method leaves id, appname and appicon
				// unset on the returned record.
				dr = new DownloadRecord();
				dr.url = cursor.getString(1);
				dr.pkgName = cursor.getString(2);
				dr.filePath = cursor.getString(3);
				dr.cname = cursor.getString(4);
				dr.iaction = cursor.getString(5);
				dr.apkmd5 = cursor.getString(6);
				dr.downsucc = cursor.getString(7);
				dr.installsucc = cursor.getString(8);
				dr.appactive = cursor.getString(9);
				dr.sin = cursor.getInt(10);
				dr.rpt = cursor.getInt(11);
				dr.dayofyear = cursor.getInt(12);
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return dr;
	}

	/**
	 * Stores delTimes for taskId; once the value exceeds 2, the row drops out of
	 * getPendingRecords.
	 */
	public static synchronized void updateDeleteTimes(Context context,
			long taskId, int delTimes)
	{
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		ContentValues value = new ContentValues();
		value.put("deltimes", delTimes);
		int effect = dbManager.update("table_records", value,
				"" + taskId, null);
		DebugLog.info(" doll", "updateTaskid " + effect);
	}

	/**
	 * Stamps each listed id with today's day of year, one update per id, which keeps those rows
	 * inside the getRecentRecords window. An empty list does nothing.
	 */
	public static synchronized void updateDayOfYear(Context context,
			ArrayList taskIds)
	{
		DatabaseManager dbManager = DatabaseManager.getInstance(context);

		for (int i = 0; i < taskIds.size(); i++)
		{
			ContentValues value = new ContentValues();
			value.put("dayOfYear", DateUtil.getDayOfYear());
			// Each element becomes the where clause text through string concatenation.
			int effect = dbManager.update("table_records", value,
					"" + taskIds.get(i), null);
			DebugLog.info(" doll", "updateDayOfYear " + effect);
		}

	}

	public static synchronized DownloadRecord getRecordById(Context context,
			long id)
	{
		DownloadRecord dr = null;
		// -1 is the failure value returned by save, so the method returns null at once without
		// querying.
		if (id == -1)
		{
			return null;
		}

		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		String selectionArgs[] =
		{ String.valueOf(id) };
		Cursor cursor = dbManager.query("table_records", new String[]
		{ "", "url",
				"pkgName", "filePath",
				"cname", "iaction",
				"", "downsucc",
				"installsucc",
				"appactive", "sin",
				"", "dayOfYear",
				"appname", "appicon" }, "",
				selectionArgs, null);
		while (cursor != null && cursor.moveToNext())
		{
			if (cursor.getInt(0) != -1)
			{
				// The returned record's id is not filled from column 0, and when several rows are
				// read, the last one wins.
				dr = new DownloadRecord();
				dr.url = cursor.getString(1);
				dr.pkgName = cursor.getString(2);
				dr.filePath = cursor.getString(3);
				dr.cname = cursor.getString(4);
				dr.iaction = cursor.getString(5);
				dr.apkmd5 = cursor.getString(6);
				dr.downsucc = cursor.getString(7);
				dr.installsucc = cursor.getString(8);
				dr.appactive = cursor.getString(9);
				dr.sin = cursor.getInt(10);
				dr.rpt = cursor.getInt(11);
				dr.dayofyear = cursor.getInt(12);
				dr.appname = cursor.getString(13);
				dr.appicon = cursor.getString(14);
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return dr;
	}

	/**
	 * Returns null for an empty package name. When several rows share the package, the last one
	 * read is returned.
	 */
	public static synchronized DownloadRecord getRecordByPkgName(
			Context context, String pkgName)
	{
		DownloadRecord dr = null;
		if (TextUtils.isEmpty(pkgName))
		{
			return null;
		}
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		String[] selectionArgs =
		{ pkgName };
		Cursor cursor = dbManager.query("table_records", new String[]
		{ "", "url",
				"pkgName", "filePath",
				"cname", "iaction",
				"", "downsucc",
				"installsucc",
				"appactive", "sin",
				"", "dayOfYear",
				"appname", "appicon" },
				"pkgName=?", selectionArgs, null);

		while (cursor != null && cursor.moveToNext())
		{
			if (cursor.getInt(0) != -1)
			{
				dr = new DownloadRecord();
				dr.url = cursor.getString(1);
				dr.pkgName = cursor.getString(2);
				dr.filePath = cursor.getString(3);
				dr.cname = cursor.getString(4);
				dr.iaction = cursor.getString(5);
				dr.apkmd5 = cursor.getString(6);
				dr.downsucc = cursor.getString(7);
				dr.installsucc = cursor.getString(8);
				dr.appactive = cursor.getString(9);
				dr.sin = cursor.getInt(10);
				dr.rpt = cursor.getInt(11);
				dr.dayofyear = cursor.getInt(12);
				dr.appname = cursor.getString(13);
				dr.appicon = cursor.getString(14);
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return dr;
	}
}
