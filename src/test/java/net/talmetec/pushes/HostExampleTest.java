/*
 * Builds HostActivity against a local server and checks what reaches the screen. setup starts the
 * GDT splash activity with the app and splash keys. The splash shows its text and finishes once
 * three seconds of main-looper time pass. The host then shows the GDT banner and the GDT full ad,
 * with the banner at bottom centre as position 5 asks. The two static helpers read an activity's
 * content frame and are shared with the other tests.
 */
package net.talmetec.pushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.talmetec.pushes.adsproxy.SpreadActivityGDT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs the README's example host: its splash, then the full ad that follows, and its banner reach the screen. */
@RunWith(RobolectricTestRunner.class)
public class HostExampleTest {
	@Test
	public void hostGetsSplashFullAndBanner() throws Exception {
		TestServer server = new TestServer();
		// An empty path gives the server's base URL, to which the host adds its own paths.
		HostActivity.adServer = server.url("");
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

		Intent splash = shadowOf(host).getNextStartedActivity();
		assertEquals(SpreadActivityGDT.class.getName(), splash.getComponent().getClassName());
		assertEquals("gdtApp", splash.getStringExtra("appKey"));
		assertEquals("gdtSpread", splash.getStringExtra("adKey"));

		ActivityController<SpreadActivityGDT> spread = Robolectric.buildActivity(SpreadActivityGDT.class, splash).setup();
		System.out.println("splash on screen: " + adTexts(spread.get()));
		assertEquals("[GDT splash]", adTexts(spread.get()).toString());
		// Advances the main looper's clock, running the delayed work that closes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(spread.get().isFinishing());
		spread.destroy();

		System.out.println("host on screen: " + adTexts(host));
		// The banner comes first because onCreate showed it before the splash closed; the full ad
		// was added afterwards.
		assertEquals("[GDT banner, GDT full]", adTexts(host).toString());
		// Child 0 is the FrameLayout the host set as its content view, so the banner is child 1.
		TextView banner = (TextView) content(host).getChildAt(1);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		server.stop();
	}

	static ViewGroup content(android.app.Activity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	/** The words on the ad views in the activity's content, in the order they were added. */
	static List<String> adTexts(android.app.Activity activity) {
		List<String> texts = new ArrayList<String>();
		ViewGroup content = content(activity);
		for (int i = 0; i < content.getChildCount(); i++) {
			// Only TextView children are listed, so layouts and image views are skipped.
			if (content.getChildAt(i) instanceof TextView) {
				texts.add(((TextView) content.getChildAt(i)).getText().toString());
			}
		}
		return texts;
	}
}
