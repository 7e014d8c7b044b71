/*
 * Shows the current position as latitude and longitude, preceded by the lines of the first
 * geocoded address when one is found. onCreate tries each provider's last known fix in order and
 * shows the first one found. When there is none, it registers this activity for updates on every
 * enabled provider. The first fix to arrive unregisters the listener and goes through the same
 * showAddress path. onDestroy unregisters again, so updates stop when the screen closes before any
 * fix comes.
 */
package informative.world.phone.sim.info;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

public class LocationInfo extends Activity implements LocationListener {
	/**
	 * Order matters: GPS is checked first, so its last fix wins when both providers have one.
	 */
	static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	TextView details;
	LocationManager locationManager;
	Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		details = (TextView) findViewById(R.id.details);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(this);

		Location location = null;
		for (String provider : PROVIDERS) {
			// Once a fix is found, later providers are skipped. A disabled provider, or one
			// returning a null last fix, lets the next provider be tried.
			if (location == null && locationManager.isProviderEnabled(provider)) {
				location = locationManager.getLastKnownLocation(provider);
			}
		}
		if (location != null) {
			showAddress(location);
			return;
		}
		// No fix yet: listen until the first one comes.
		details.setText("Searching for your location...");
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				// Zero minimum time and distance ask for fixes as soon as possible. Both enabled
				// providers are registered, and whichever answers first is used.
				locationManager.requestLocationUpdates(provider, 0, 0, this);
			}
		}
	}

	private void showAddress(Location location) {
		String latlon = "Latitude: " + location.getLatitude() + "\nLongitude: " + location.getLongitude();
		try {
			// Asks for at most one result, the only one read below.
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				String lines = "";
				// The maximum index is inclusive, so two lines give indices 0 and 1 and the text
				// "line0\nline1\n" before the coordinates. An index of -1 skips the loop.
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					lines += address.getAddressLine(i) + "\n";
				}
				details.setText(lines + latlon);
				return;
			}
		} catch (IOException e) {
			e.toString();
		}
		// Reached when the geocoder returns no address or throws IOException.
		details.setText(latlon + "\nNo address found for this location");
	}

	@Override
	public void onLocationChanged(Location location) {
		// Unregisters before the lookup so later fixes don't run showAddress again; only the first
		// fix is shown.
		locationManager.removeUpdates(this);
		showAddress(location);
	}

	@Override
	protected void onDestroy() {
		// Stops updates registered in onCreate when the screen goes away before a fix arrives.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	// Called by Android versions before 11, where these have no default.
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	public void onProviderEnabled(String provider) {}
	public void onProviderDisabled(String provider) {}
}
