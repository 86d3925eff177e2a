/*
 * Plain mutable holder for one download record. Most fields share names with the record table's
 * columns, and nothing here touches the database.
 */
package com.altavel.adsdk.utils;

// table_records 中的一条下载记录
public final class DownloadRecord
{
	public long id;
	public String url;
	public String pkgName;
	public String filePath;
	public String cname;
	public String iaction;
	public String apkmd5;
	public String downsucc;
	public String installsucc;
	public String appactive;
	public int sin;
	public int rpt;
	public int dayofyear;
	public int delTimes;
	public String appname;
	public String appicon;
}
