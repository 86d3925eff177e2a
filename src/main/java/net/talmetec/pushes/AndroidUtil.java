/*
 * Screen helpers that read the context's display density and its current orientation.
 */
package net.talmetec.pushes;

import android.content.Context;
import android.content.res.Configuration;

public class AndroidUtil
{
	// dp 转为像素
	public static int dip2px(Context context, float dpValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isLandscape(Context context)
	{
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
