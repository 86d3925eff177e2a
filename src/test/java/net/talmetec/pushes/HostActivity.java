package net.talmetec.pushes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;

import net.talmetec.pushes.adsproxy.vo.SelfVO;

/** The host app's part, as in the README: sets UMPushMain up and asks it for a splash, a full and a banner ad. */
public class HostActivity extends Activity {
	// the host's own ad server: its self-served ads' pictures and its data-log address
	static String adServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));

		SelfVO ad = new SelfVO();
		ad.name = "Demo";
		ad.url = adServer + "/demo.apk";
		ad.fullPic = adServer + "/full.png";
		ad.bannerPic = adServer + "/banner.png";
		ad.autoInstallIcon = "no";
		ArrayList<SelfVO> selfAds = new ArrayList<SelfVO>();
		selfAds.add(ad);

		UMPushMain.init(this, "gdtApp", "gdtBanner", "gdtFull", "gdtSpread", "wanzhuanKey",
				"baiduApp", "baiduSpread", "baiduFull", "baiduBanner", selfAds, adServer + "/log");
		UMPushMain.showSpread(); // a full ad follows when the splash closes
		UMPushMain.showBanner(5); // bottom, centred
	}
}
