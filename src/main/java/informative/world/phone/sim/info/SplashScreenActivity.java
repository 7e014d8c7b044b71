/*
 * Shows a splash screen whose title gets a font from the app's assets and a shimmer animation. A
 * background thread then waits, closes this activity and opens HomeActivity. The thread starts
 * only after the view is set up, so the shimmer runs while it sleeps.
 */
package informative.world.phone.sim.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class SplashScreenActivity extends Activity {
	ShimmerTextView text_splashtitle;
	Shimmer shimmer;
	Typeface typeface;

	private static long SLEEP_TIME = 5;

	private class IntentLauncher extends Thread {
		@Override

		public void run() {
			try {
				Thread.sleep(500 * SLEEP_TIME);
				Intent homeIntent = new Intent(SplashScreenActivity.this,
						HomeActivity.class);
				startActivity(homeIntent);
				SplashScreenActivity.this.finish();
			} catch (Exception e) {
				while (true) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	private static String TAG = SplashScreenActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.splashscreen);
			// The cast needs the text_marquee view in the layout to be a ShimmerTextView, because
			// both the font and the shimmer act on it.
			text_splashtitle = (ShimmerTextView) findViewById(R.id.text_marquee);

			// If this asset fails to load, the outer catch skips the rest of onCreate, so the
			// timer thread never starts.
			typeface = Typeface.createFromAsset(getAssets(), "Parkvane.ttf");
			text_splashtitle.setTypeface(typeface);

			shimmer = new Shimmer();
			shimmer.start(text_splashtitle);

			// Show the splash for three seconds, then open the home screen
			new Thread() {

				@Override
				public void run() {
					try {
						// The sleep runs on this worker thread, not the UI thread, so the shimmer
						// keeps animating during the wait.
						sleep(3000);
						
						SplashScreenActivity.this.finish();
						Intent homeIntent = new Intent(
								SplashScreenActivity.this, HomeActivity.class);
						startActivity(homeIntent);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}.start();

		} catch (Exception e) {
			e.toString();
		}

	}
}
