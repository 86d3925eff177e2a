/*
 * Wraps one SQLite database behind a process-wide singleton, so every caller shares a single
 * helper. getInstance creates the manager on the first call. Each data method then opens the
 * writable database through the helper, runs one operation and swallows any exception. Failure
 * shows only as a default result: null for query, -1 for replace and insertAll, and 0 for update,
 * delete and countRows. Most methods are synchronized on the single instance, which serialises
 * their database work.
 */
package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public final class DatabaseManager
{
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static DatabaseManager instance = null;

	private Context context = null;
	private DatabaseHelper dbHelper = null;

	/**
	 * Keeps the application context rather than the caller's, so a passed-in activity is not held.
	 * With a null context dbHelper stays null, and because the instance is cached, every later
	 * call returns its default result.
	 */
	private DatabaseManager(Context context)
	{
		if (context != null)
		{
			this.context = context.getApplicationContext();
			dbHelper = new DatabaseHelper(this.context);
		}
	}

	/**
	 * The context only matters on the first call; later calls return the cached manager whatever
	 * context they pass.
	 */
	public static synchronized DatabaseManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	/**
	 * 查询表中的记录，出错时返回null
	 * 
	 * @param table
	 *            表名
	 * @return Cursor
	 */
	public synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String sortOrder)
	{
		// Stays null when the helper is missing or the query throws, so callers must check for
		// null and close any returned cursor themselves.
		Cursor cursor = null;
		if (dbHelper != null)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try
			{
				cursor = db.query(table, columns, selection, selectionArgs,
						null, null, sortOrder);
			} catch (Exception e)
			{
			}
		}
		return cursor;
	}

	/**
	 * 插入或替换一条数据
	 */
	public synchronized long replace(String table, ContentValues values)
	{
		// db.replace itself returns -1 on failure, so -1 means failure whether it came from SQLite
		// or from the catch.
		long result = -1;
		if (dbHelper != null)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try
			{
				result = db.replace(table, null, values);
			} catch (Exception e)
			{
			}
		}
		return result;
	}

	/**
	 * 插入多行
	 * 
	 * @param table
	 *            表名
	 * @param list
	 *            数据集
	 * @return 最后一次插入的行id，-1 表示没有插入
	 */
	private synchronized long insertAll(String table, List list)
	{
		long result = -1;
		if (dbHelper != null)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// All inserts run in one transaction. If any insert throws, including a
			// ClassCastException from an element that is not ContentValues,
			// setTransactionSuccessful is skipped and endTransaction rolls every row back. An
			// empty list commits nothing and returns -1.
			db.beginTransaction();
			try
			{
				for (int i = 0; i < list.size(); i++)
				{
					// result is overwritten on each pass, so only the id of the last insert is
					// returned.
					result = db.insert(table, null, (ContentValues) list.get(i));
				}
				db.setTransactionSuccessful();
			} catch (Exception e)
			{
			} finally
			{
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * 删除表记录
	 */
	private synchronized int delete(String table, String whereClause,
			String[] whereArgs)
	{
		// Holds the number of rows removed; it is 0 when nothing matched or the delete threw.
		int number = 0;
		if (dbHelper != null)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try
			{
				number = db.delete(table, whereClause, whereArgs);
			} catch (Exception e)
			{
			}
		}
		return number;
	}

	/**
	 * 更新表记录
	 */
	public synchronized int update(String table, ContentValues values,
			String whereClause, String[] whereArgs)
	{
		int number = 0;
		if (dbHelper != null)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try
			{
				number = db.update(table, values, whereClause, whereArgs);
			} catch (Exception e)
			{
			}
		}
		return number;
	}

	/**
	 * 释放数据库
	 */
	private synchronized void close()
	{
		if (dbHelper != null)
		{
			// dbHelper itself is kept, so a later call to getWritableDatabase opens the database
			// again through it.
			dbHelper.close();
		}
	}

	// 统计表的行数
	private int countRows(String tablename)
	{
		Cursor cursor = null;
		int count = 0;
		if (dbHelper != null)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try
			{
				// count(*) yields exactly one row, so a single moveToNext reads it; any failure
				// leaves count at 0.
				cursor = db.rawQuery("select count(*) from " + tablename, null);

				if (cursor.moveToNext())
				{
					count = cursor.getInt(0);
				}
			} catch (Exception e)
			{
			} finally
			{
				// Closed in finally so the cursor is released even when reading it throws.
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}

		return count;
	}
}
