// Stand-in for the GDT ad SDK's banner size (the SDK itself is not rebuilt here).
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
