/*
 * Exercises DatabaseManager's replace, query and update on table_records through Robolectric's
 * application. Three rows with sin 2, 3 and 1 go in. A sin >= 2 filter sorted descending must list
 * b then a. Setting url a's pkgName must change exactly one row, which the new filter then finds
 * alone.
 */
package com.altavel.adsdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
	private static ContentValues record(String url, int sin) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("sin", sin);
		// rpt is set in every row but plays no part in the filters.
		values.put("rpt", 1);
		return values;
	}

	private static String urlsOf(Cursor cursor) {
		StringBuilder urls = new StringBuilder();
		while (cursor.moveToNext()) {
			// Each query asks only for url, so that is column 0.
			urls.append(cursor.getString(0)).append(' ');
		}
		cursor.close();
		// The cursor is closed here, so callers don't leak it; trim drops the trailing space after
		// the last url.
		return urls.toString().trim();
	}

	@Test
	public void replaceQueryAndUpdateRecords() {
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		db.replace("table_records", record("a", 2));
		db.replace("table_records", record("b", 3));
		db.replace("table_records", record("c", 1));

		String[] url = { "url" };
		assertEquals("b a", urlsOf(db.query("table_records", url, "sin >= ?", new String[] { "2" }, "sin desc")));

		ContentValues pkg = new ContentValues();
		pkg.put("pkgName", "com.example.a");
		assertEquals(1, db.update("table_records", pkg, "url = ?", new String[] { "a" }));
		assertEquals("a", urlsOf(db.query("table_records", url, "pkgName = ?", new String[] { "com.example.a" }, null)));
	}
}
