package informative.world.phone.sim.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does Android's part as host, under Robolectric, and saves a picture of each screen.
 * Not part of the test run; see the README for its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		save(splash, "splash");
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();

		// The splash's intent names the next screen; start it as Android would.
		Intent intent = shadowOf(splash).getNextStartedActivity();
		Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(next, intent).setup().get();
		for (int i = 0; i < 40; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		save(home, "home");
	}

	static void save(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
