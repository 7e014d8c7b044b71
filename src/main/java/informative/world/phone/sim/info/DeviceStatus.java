/*
 * Shows the device's build identity in the shared details layout: manufacturer, brand, model,
 * device, hardware, Android release and API level, one per line.
 */
package informative.world.phone.sim.info;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

public class DeviceStatus extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

		TextView details = (TextView) findViewById(R.id.details);
		// Each value gets its own line, so an inner field such as Model is framed by newlines.
		details.setText("Manufacturer: " + Build.MANUFACTURER
				+ "\nBrand: " + Build.BRAND
				+ "\nModel: " + Build.MODEL
				+ "\nDevice: " + Build.DEVICE
				+ "\nHardware: " + Build.HARDWARE
				+ "\nAndroid version: " + Build.VERSION.RELEASE
				+ "\nAPI level: " + Build.VERSION.SDK_INT);
	}
}
