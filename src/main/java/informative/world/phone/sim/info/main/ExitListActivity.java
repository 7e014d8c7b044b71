/*
 * Lists the app names held in AdData's static list and opens the tapped app's store page through
 * RatingClass.openStore. The list is read once when the screen is created. Rows keep its order, so
 * a row's position indexes straight back into it.
 */
package informative.world.phone.sim.info.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import informative.world.phone.sim.info.RatingClass;
import informative.world.phone.sim.info.main.linkclass.AdData;

import java.util.ArrayList;

// Shown when leaving the home screen; Back finishes it and, with home already finished, the app.
public class ExitListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so the click listener can index it; an empty list gives an empty screen.
		final ArrayList<AdData> data = AdData.getArrAdData();
		ArrayList<String> names = new ArrayList<String>();
		for (AdData adData : data) {
			names.add(adData.getApp_name());
		}

		// Built in code and set as the whole content view, with no layout file.
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position 3 picks the fourth ad, whose package goes into the market URI that
				// openStore tries first.
				RatingClass.openStore(ExitListActivity.this, data.get(position).getPackage_name());
			}
		});
		setContentView(list);
	}
}
