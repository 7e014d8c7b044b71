/*
 * Shows the SIM's state, operator name and code, country, the network operator's name and whether
 * the phone is roaming. All of these values are read from TelephonyManager in onCreate.
 */
package informative.world.phone.sim.info;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

public class SimInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String state;
		// PIN required, PUK required and network locked all show as Locked. Any state not listed
		// here, such as not ready, shows as Unknown.
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			state = "Ready";
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			state = "Absent";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			state = "Locked";
			break;
		default:
			state = "Unknown";
		}

		TextView details = (TextView) findViewById(R.id.details);
		// The operator code is shown as the raw string returned; roaming becomes Yes or No.
		details.setText("SIM state: " + state
				+ "\nSIM operator: " + tm.getSimOperatorName()
				+ "\nOperator code: " + tm.getSimOperator()
				+ "\nSIM country: " + tm.getSimCountryIso()
				+ "\nNetwork operator: " + tm.getNetworkOperatorName()
				+ "\nRoaming: " + (tm.isNetworkRoaming() ? "Yes" : "No"));
	}
}
