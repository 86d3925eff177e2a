/*
 * Public mutable fields pairing a URL, name and picture paths with loaded bitmaps and a show type.
 */
package net.talmetec.pushes.adsproxy.vo;

import android.graphics.Bitmap;

public class SelfVO{
	public static final String full = "full";
	public static final String banner = "banner";
	public String url;
	public String name;
	public String fullPic;
	public String bannerPic;
	public String spreadPic;
	/**
	 * Defaults to the full constant, so unset items use the full picture mode.
	 */
	public String curShowType = full;
	public String autoInstallIcon;
	public Bitmap fullBitmap;
	public Bitmap bannerBitmap;
}
