/*
 * Drives HomeActivity under Robolectric through each button: the three detail screens, rating and
 * sharing. click() performs a click and returns the next intent home started. open() builds the
 * screen that intent names and returns it, so a test can read its details text. For the address
 * screen, tests feed a location and a geocoder result through Robolectric's shadows.
 */
package informative.world.phone.sim.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * JUnit makes a new instance per test, so each test starts from its own home.
	 */
	HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

	Intent click(int id) {
		home.findViewById(id).performClick();
		// Null when the click started nothing.
		return shadowOf(home).getNextStartedActivity();
	}

	// Starts the screen that a button's intent names, as Android would.
	Activity open(int button) throws Exception {
		Intent intent = click(button);
		// Loads the named class and requires it to be an Activity, then builds it with the same
		// intent.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	String details(Activity screen) {
		return ((TextView) screen.findViewById(R.id.details)).getText().toString();
	}

	@Test
	public void showsButtonsAndTextsWithWordsInTheAssetFont() {
		int[] ids = { R.id.btnphone, R.id.btnsimcard, R.id.btnaddress, R.id.ratetext, R.id.sharetext };
		String[] words = { "Phone Details", "SIM Details", "Address Details", "Rate Us", "Share App" };
		for (int i = 0; i < ids.length; i++) {
			TextView view = (TextView) home.findViewById(ids[i]);
			assertEquals(words[i], view.getText().toString());
			assertTrue(view.isShown());
			// Must be the very Typeface object held in home.typeface.
			assertSame(home.typeface, view.getTypeface());
		}
	}

	@Test
	public void rateOpensThisAppsStorePage() {
		Intent intent = click(R.id.ratetext);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The market intent is recorded as started, so the first URI openStore tries is the one
		// seen.
		assertEquals("market://details?id=informative.world.phone.sim.info", intent.getDataString());
	}

	@Test
	public void rateFallsBackToWebStoreWithoutMarketApp() {
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(RatingClass.STORE_LINK + "informative.world.phone.sim.info"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		// Only the web store intent resolves, to an activity in a package named browser.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
		// With activity checking on, starting an intent that nothing resolves throws
		// ActivityNotFoundException. The market intent therefore fails, and openStore's fallback
		// starts the web one.
		shadowOf(home.getApplication()).checkActivities(true);
		assertEquals(web.getData(), click(R.id.ratetext).getData());
	}

	@Test
	public void shareOpensChooserWithStoreLink() {
		Intent chooser = click(R.id.sharetext);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Only the end is checked, since the text starts with the app name from resources.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/details?id=informative.world.phone.sim.info"));
	}

	@Test
	public void phoneButtonShowsBuildDetails() throws Exception {
		ShadowBuild.setModel("Test Model");
		// Model sits between the Brand and Device lines, so the value is framed by newlines.
		assertTrue(details(open(R.id.btnphone)).contains("\nModel: Test Model\n"));
	}

	@Test
	public void simButtonShowsSimDetails() throws Exception {
		ShadowTelephonyManager sim = shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE));
		// PIN required must show as Locked, one of the three lock states SimInfo groups.
		sim.setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		sim.setSimOperatorName("Test Mobile");
		sim.setSimOperator("310260");
		sim.setSimCountryIso("us");
		sim.setNetworkOperatorName("Test Net");
		sim.setIsNetworkRoaming(true);
		// The whole text is compared, so SimInfo's labels and line order must match exactly; the
		// operator code appears as set.
		assertEquals("SIM state: Locked\nSIM operator: Test Mobile\nOperator code: 310260\nSIM country: us"
				+ "\nNetwork operator: Test Net\nRoaming: Yes", details(open(R.id.btnsimcard)));
	}

	Location location() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// These doubles print as 51.5 and -0.25 in the expected texts.
		location.setLatitude(51.5);
		location.setLongitude(-0.25);
		return location;
	}

	@Test
	public void addressButtonShowsLastKnownLocation() throws Exception {
		ShadowLocationManager gps = shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, location());
		// No geocoder result is set, so showAddress ends with the coordinates and the no-address
		// line.
		assertEquals("Latitude: 51.5\nLongitude: -0.25\nNo address found for this location", details(open(R.id.btnaddress)));
	}

	@Test
	public void addressArrivingLaterIsLookedUp() throws Exception {
		LocationInfo screen = (LocationInfo) open(R.id.btnaddress);
		// With no last known fix, the screen registers for updates and shows the searching text.
		assertEquals("Searching for your location...", details(screen));

		Address address = new Address(Locale.UK);
		address.setAddressLine(0, "1 Test Street");
		address.setAddressLine(1, "London");
		// geocoder is the screen's package-visible field. The result is set before the fix arrives
		// so that showAddress finds it.
		shadowOf(screen.geocoder).setFromLocation(Arrays.asList(address));
		// Delivers a fix to the registered listener; onLocationChanged unregisters it and looks
		// the fix up.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location());
		shadowOf(Looper.getMainLooper()).idle();
		// Two lines give a maximum index of 1, so both lines come first, each followed by a
		// newline, then the coordinates.
		assertEquals("1 Test Street\nLondon\nLatitude: 51.5\nLongitude: -0.25", details(screen));
	}
}
