/*
 * Builds the home screen, whose three buttons open device, SIM and location screens and whose rate
 * and share actions go to RatingClass, and fills two ad areas from a server. When the device is
 * online, onCreate starts two background tasks. Each POSTs this app's package name to an endpoint
 * under the ads.server system property, parses the JSON "data" array into AdData objects and then
 * posts a Handler message. The Handler runs on the main thread and shows either a grid of up to
 * four randomly picked ads or one pulsing featured icon. Tapping either kind of ad asks for
 * confirmation before opening its store page. Both fetch methods write their raw reply into the
 * shared response field.
 */
package informative.world.phone.sim.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import informative.world.phone.sim.info.main.ExitListActivity;
import informative.world.phone.sim.info.main.linkclass.AdData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {
	private Context mContext;
	Button btnphone,btnsimcard,btnaddress;
	GridView gridView;

	TextView ratetext;
	TextView sharetext;
	RecordHolder recordHolder;
	Typeface typeface;
   /**
    * Endpoint for the grid ads; its base is the ads.server system property, or the default shown
    * when that property is unset.
    */
   String link=System.getProperty("ads.server", "http://ads.example")+"/frontpage/links.php";

	String response,pakage_name;
	int randomIndex;
	DisplayImageOptions image_loader_options;
	/**
	 * Every grid ad parsed from the server; arraydata later holds the random pick taken from it.
	 */
	ArrayList<AdData> arrAdData = new ArrayList<AdData>();
	ArrayList<AdData> arraydata = new ArrayList<AdData>();
	ArrayList<AdData> arraydata_final = new ArrayList<AdData>();
	/**
	 * Indices already drawn during the random pick, used to keep the picked ads distinct.
	 */
	ArrayList<Integer> randomIndices; 
	protected ImageLoader image_loader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.homeactivity);
			
			// createFromAsset throws if the font asset is absent, which jumps to the catch below
			// and skips the rest of the setup.
			typeface = Typeface.createFromAsset(getAssets(),"Daisy-Regular.ttf");

			btnphone=(Button)findViewById(R.id.btnphone);
			btnsimcard=(Button)findViewById(R.id.btnsimcard);
			btnaddress=(Button) findViewById(R.id.btnaddress);
			ratetext=(TextView)findViewById(R.id.ratetext);
			sharetext=(TextView)findViewById(R.id.sharetext);
			
			
			btnphone.setTypeface(typeface);
			btnsimcard.setTypeface(typeface);
			btnaddress.setTypeface(typeface);
			ratetext.setTypeface(typeface);
			sharetext.setTypeface(typeface);

			mContext =  this;
			
			// The loader must be initialised before showAd and shownewAd call displayImage, and
			// those run only after the fetches started below.
			image_loader.init(ImageLoaderConfiguration.createDefault(this));
			image_loader_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.exit_sample_loading)
			.showImageForEmptyUri(R.drawable.exit_sample_loading)
			.showImageOnFail(R.drawable.exit_sample_loading)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
			
			// Both fetches run in parallel and may finish in either order, because each one shows
			// its own ad area through its own message code.
			if(isOnline()) {
				new AdNewAppDataFetch().execute();
				new AdDataFetch().execute();
			}
			
		}catch (Exception e) {
			e.toString();

		}
	}
	/**
	 * Takes the clicked View, as layout onClick handlers do; the view itself is not used.
	 */
	public void share_app(View v)
	{
		RatingClass.ShareApp(getApplicationContext());
	}
	public void rate_us(View v){
		RatingClass.RateApp(HomeActivity.this);
	}
	public void Address_Detail_Call(View v)
	{
		Intent intent=new Intent(getApplicationContext(), LocationInfo.class);
		startActivity(intent);
	}
	public void Sim_Detail_Call(View v)
	{
		Intent intent=new Intent(getApplicationContext(), SimInfo.class);
		startActivity(intent);
	}
	public void Phone_Detail_Call(View v)
	{
		Intent intent=new Intent(getApplicationContext(), DeviceStatus.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {

		// finish() removes this activity, so pressing back on the exit list does not return here.
		final Intent intent=new Intent(getApplicationContext(), ExitListActivity.class);
		startActivity(intent);
		finish();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is only connecting passes the first check but fails the later isConnected
		// check, so only a fully connected, available network returns true.
		if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	// 0: grid ads are ready, 1: the featured new app ad is ready
	private Handler data_handler = new Handler(){
		// The no-argument Handler took the main looper when this activity was created, so views
		// can be changed here; code 99, sent on failure, matches no case and does nothing.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:

				if (arraydata.size() > 0)
				{
					showAd(arraydata);
				}
				break;

			case 1:

				if (arrnewappAdData.size() > 0)
				{
					shownewAd(arrnewappAdData);
				}
				break;
			}
		};
	};

	private void showAd(final ArrayList<AdData> data) {
		boolean connected = true;

		if(data.size() > 0) {

			if(connected) 
			{
				// Makes the container visible and inflates the grid layout into it; each call adds
				// another inflated copy.
				RelativeLayout lay_staticlink = (RelativeLayout) findViewById(R.id.staticlink_lay);
				lay_staticlink.setVisibility(View.VISIBLE);

				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);                    
				View popupView = layoutInflater.inflate(R.layout.fixlink_layout, null);  
				lay_staticlink.addView(popupView);

				gridView = (GridView)popupView.findViewById(R.id.gridView1);
				GridViewAdapter adapter = new GridViewAdapter(mContext,
						R.layout.fixlink_listitem, data);
				gridView.setAdapter(adapter);

				gridView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

						// data is the same list given to the adapter, so a grid position indexes
						// the ad shown in that cell.
						gotoAppStore(data.get(position).getApp_name(), data.get(position).getPackage_name());

					}
				});
			}
		}
	};

	private void shownewAd(final ArrayList<AdData> data) {

		if(data.size() > 0)
		{
			ImageView img = (ImageView) findViewById(R.id.img);
			// Pulses the icon between full and 90% size around its centre, 600 ms each way,
			// reversing forever.
			Animation scaleAnimation=new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			img.startAnimation(scaleAnimation);
			scaleAnimation.setDuration(600);
			scaleAnimation.setInterpolator(new LinearInterpolator());
			scaleAnimation.setRepeatCount(Animation.INFINITE);
			scaleAnimation.setRepeatMode(Animation.REVERSE);

			// Only the first entry is shown, even when the server returns several.
			AdData adData = data.get(0);
			image_loader.displayImage(adData.getApp_icon(), img);

			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					gotoAppStore(data.get(0).getApp_name(), data.get(0).getPackage_name());
				}
			});
		}
	};

	private void gotoAppStore(String app_name, final String packageName) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(app_name);
		builder.setCancelable(false);
		builder.setMessage("Are you sure you want to open " + app_name + " in Play Store?")
		.setCancelable(false)
		.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				try {
					// The package name is URI-encoded so that characters in it cannot alter the
					// query string.
					mContext.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + Uri.encode(packageName))));
				} catch (ActivityNotFoundException e) {
					// No market app installed, fall back to the web store
					mContext.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + Uri.encode(packageName))));
				}
			}
		})
		.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
			public void onClick(
					final DialogInterface dialog,
					final int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@SuppressLint("NewApi")
	private void getAdData() 
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The permissive policy applies to the calling thread, which here is the AsyncTask's
		// background thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		HttpPost httpPost = new HttpPost(link);
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			// The form body carries a single field, packagename, set to this app's package.
			nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			try
			{
				HttpResponse execute = httpClient.execute(httpPost);
				response = EntityUtils.toString(execute.getEntity());
			}
			catch (Exception e)
			{
				e.toString();
				// Drops the new-app answer still held here, so a failed request shows no ads.
				response = null;
			}
			Log.i("Response : ", response);

			// The expected reply is
			// {"data":[{"app_name":..,"package_name":..,"app_icon":..},...]}; a missing key throws
			// JSONException, which is caught below and keeps the entries added before it.
			JSONObject jObject = new JSONObject(response);
			JSONArray jArray = jObject.getJSONArray("data");

			for (int i = 0; i < jArray.length(); i++)
			{
				JSONObject jItem = jArray.getJSONObject(i);
				String app_name = jItem.getString("app_name");
				String package_name = jItem.getString("package_name");
				String app_icon = jItem.getString("app_icon");

				AdData data = new AdData();
				data.setApp_name(app_name);
				data.setPackage_name(package_name);
				data.setApp_icon(app_icon);

				arrAdData.add(data);
				// Passes the whole list collected so far to AdData after every add.
				AdData.setArrAdData(arrAdData);
			}
		}
		catch (JSONException e)
		{
		}
		catch (IOException e)
		{
		}
	}



	private class AdDataFetch extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... args) 
		{
			try
			{
				getAdData();

				// With no parsed ads the pick is skipped, arraydata keeps its empty list and the
				// handler then shows nothing.
				if(arrAdData.size() > 0)
				{
					// pick up to four distinct ads at random
					Random rand = new Random();
					// Caps the pick at the list size so the distinct-index loop can always finish;
					// with 6 ads it picks 4, and with 2 ads it picks both in random order.
					int randCount = Math.min(4, arrAdData.size());

					arraydata = new ArrayList<AdData>(randCount);
					randomIndices= new ArrayList<Integer>(randCount); 

					// x advances only after a new index is added; for example, with draws 3, 1, 3,
					// 5, 0 the repeated 3 is retried and the picked indices are 3, 1, 5, 0.
					for(int x=0;x<randCount;)
					{
						randomIndex=rand.nextInt(arrAdData.size());
						if(!randomIndices.contains(randomIndex))
						{
							randomIndices.add(randomIndex);
						}
						else
						{
							continue;
						}

						arraydata.add(arrAdData.get(randomIndex));

						x++;
					}
				}
				// Posts code 0 so the handler builds the grid on the main thread.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			}
			catch (Exception e)
			{
				// A failure posts code 99, which the handler ignores, so the grid stays unshown.
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
	}

	/**
	 * Endpoint for the featured new-app ad, built from the same ads.server base as the grid
	 * endpoint.
	 */
	String newappfrontlink=System.getProperty("ads.server", "http://ads.example")+"/frontpage/newapp.php";
	/**
	 * Filled by getNewAppAdData; shownewAd uses only its first element.
	 */
	ArrayList<AdData> arrnewappAdData = new ArrayList<AdData>();
	@SuppressLint("NewApi")
	private void getNewAppAdData() 
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		HttpPost httpPost = new HttpPost(newappfrontlink);
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			try
			{
				HttpResponse execute = httpClient.execute(httpPost);
				// If the request fails, response keeps whatever value it held before this call.
				response = EntityUtils.toString(execute.getEntity());
			}
			catch (Exception e)
			{
				e.toString();
			}
			Log.i("Response : ", response);

			// Parsed with the same shape and error handling as getAdData.
			JSONObject jObject = new JSONObject(response);
			JSONArray jArray = jObject.getJSONArray("data");

			for (int i = 0; i < jArray.length(); i++)
			{
				JSONObject jItem = jArray.getJSONObject(i);
				String app_name = jItem.getString("app_name");
				String package_name = jItem.getString("package_name");
				String app_icon = jItem.getString("app_icon");

				AdData data = new AdData();
				data.setApp_name(app_name);
				data.setPackage_name(package_name);
				data.setApp_icon(app_icon);

				arrnewappAdData.add(data);
				AdData.setArrAdData(arrnewappAdData);
			}
		}
		catch (JSONException e)
		{
		}
		catch (IOException e)
		{
		}
	}

	private class AdNewAppDataFetch extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... args) 
		{
			try
			{
				getNewAppAdData();
				// Code 1 makes the handler show the featured icon if at least one entry was
				// parsed.
				data_handler.sendMessage(data_handler.obtainMessage(1));
			}
			catch (Exception e)
			{
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
	}

	/**
	 * Caches a grid row's icon and name views in the row's tag, so a reused row skips
	 * findViewById.
	 */
	static class RecordHolder
	{
		TextView appName;
		ImageView appIcon;
	}

	private class GridViewAdapter extends ArrayAdapter<AdData> 
	{
		Context context; 
		int layoutResourceId;
		ArrayList<AdData> data = new ArrayList<AdData>();

		public GridViewAdapter(Context context, int layoutResourceId, ArrayList<AdData> data) 
		{
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			View row = convertView;

			// A row is inflated, given its holder and started pulsing only when the grid supplies
			// no recycled view; a recycled row keeps its animation.
			if(row == null) 
			{
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				recordHolder = new RecordHolder();
				recordHolder.appIcon = (ImageView) row.findViewById(R.id.appicon);
				recordHolder.appName = (TextView)row.findViewById(R.id.appname);

				Animation scaleAnimation=new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				row.startAnimation(scaleAnimation);
				scaleAnimation.setDuration(600);
				scaleAnimation.setInterpolator(new LinearInterpolator());
				scaleAnimation.setRepeatCount(Animation.INFINITE);
				scaleAnimation.setRepeatMode(Animation.REVERSE);

				row.setTag(recordHolder);
			}

			// Reads the holder back from the tag so new and recycled rows take the same path; the
			// holder is stored in the activity's recordHolder field.
			recordHolder = (RecordHolder) row.getTag();
			AdData adData = data.get(position);

			 // Rebinds the icon and name for every call, because a recycled row still shows the ad
			 // it held before.
			 image_loader.displayImage(adData.getApp_icon(), recordHolder.appIcon);
			recordHolder.appName.setText(adData.getApp_name());
			return row;
		}
	}
}
