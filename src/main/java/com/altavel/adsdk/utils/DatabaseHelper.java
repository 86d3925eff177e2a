/*
 * Opens the SDK's SQLite file and creates its single download-record table when the file is first
 * made; there is one schema version, and an upgrade changes nothing.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "adsdk.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Only deltimes has a default (0). Every other column stays null when an insert leaves it
		// out, and _id grows with each new row.
		db.execSQL("create table table_records (_id integer primary key autoincrement,"
				+ " url text, pkgName text, filePath text, cname text, iaction text,"
				+ " downsucc text, installsucc text, appactive text, sin integer,"
				+ " rpt integer, dayOfYear integer, deltimes integer default 0,"
				+ " appname text, appicon text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
