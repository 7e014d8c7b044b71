/*
 * Opens store pages and shares this app's link. Rating passes the activity's own package to
 * openStore, which first tries the market scheme. When no activity handles that, openStore starts
 * the web store page instead. Sharing sends "app name: web store link" as plain text through a
 * chooser.
 */
package informative.world.phone.sim.info;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RatingClass {
	/**
	 * Prefix for web store pages; a package name is appended to it both in openStore's fallback
	 * and in ShareApp's text.
	 */
	static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

	public static void RateApp(Activity activity)
	{
		openStore(activity, activity.getPackageName());
	}

	public static void openStore(Context context, String packageName)
	{
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			// No market app installed, fall back to the web store
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(STORE_LINK + packageName)));
		}
	}

	public static void ShareApp(Context context)
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// The text reads as the app_name string, a colon and space, then STORE_LINK followed by
		// the package name.
		share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + ": "
				+ STORE_LINK + context.getPackageName());
		Intent chooser = Intent.createChooser(share, context.getString(R.string.share));
		// Started from the application context, so it needs a task of its own.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
