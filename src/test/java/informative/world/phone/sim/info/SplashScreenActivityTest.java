/*
 * Checks the splash screen. The title shows at once and nothing has started yet. After the wait,
 * draining the main looper lets the splash start HomeActivity and finish itself.
 */
package informative.world.phone.sim.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.romainpiel.shimmer.ShimmerTextView;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void showsTitleThenOpensHomeAndFinishes() throws Exception {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		ShimmerTextView title = (ShimmerTextView) splash.findViewById(R.id.text_marquee);
		assertEquals("Phone SIM Info", title.getText().toString());
		// No intent may be started before the delay passes.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Waits in real time past the splash's delay, then drains the main looper so anything
		// posted to it runs before the intent is read.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
