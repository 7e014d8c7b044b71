/*
 * Runs HomeActivity against a local HTTP server on a random port and checks the ad features. These
 * are the grid and featured image filled from the server's answers, the confirm dialog that opens
 * a store page, the exit list reached by Back, and the cases of no network and a non-JSON answer.
 * startServer gives each test a fresh server and puts its address in the ads.server system
 * property. home() then waits until both requests are answered and their results handled before a
 * test reads any view.
 */
package informative.world.phone.sim.info;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import informative.world.phone.sim.info.main.ExitListActivity;
import informative.world.phone.sim.info.main.linkclass.AdData;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	HttpServer server;
	/**
	 * Atomic because the server's handler thread increments it while the test thread reads it;
	 * home() waits for it to reach 2.
	 */
	AtomicInteger requests = new AtomicInteger();
	/**
	 * The handler reads these fields at request time, so a test may replace them before starting
	 * home. links holds five ads and newapp holds one, named App0.
	 */
	String links = ads(5), newapp = ads(1);

	/**
	 * ads(2) gives a data array of two entries, App0 with com.example.app0 and App1 with
	 * com.example.app1, with a comma only before entries after the first. ads(0) gives an empty
	 * array.
	 */
	static String ads(int count) {
		String json = "{\"data\":[";
		for (int i = 0; i < count; i++) {
			json += (i > 0 ? "," : "") + "{\"app_name\":\"App" + i + "\",\"package_name\":\"com.example.app" + i + "\",\"app_icon\":\"\"}";
		}
		return json + "]}";
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress() reports for the property
		// below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/frontpage/", exchange -> {
			// Answers only a post of this app's package name.
			String form = new String(exchange.getRequestBody().readAllBytes());
			String path = exchange.getRequestURI().getPath();
			// Any other form, including an empty one, gets a 200 with an empty body. links.php
			// gets the five-ad list, and every other path under /frontpage/ gets the one-ad list.
			byte[] body = !form.equals("packagename=informative.world.phone.sim.info") ? new byte[0]
					: (path.equals("/frontpage/links.php") ? links : newapp).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Counted only after the body is written and the exchange closed.
			requests.incrementAndGet();
		});
		server.start();
		System.setProperty("ads.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	// Starts home and waits until both fetches have answered and their messages are handled.
	HomeActivity home() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls every 50 ms for up to 100 rounds, five seconds in all. It stops once 2 requests
		// are counted and no AsyncTask pool thread is busy. On timeout it goes on, and the test's
		// assertions report the failure.
		for (int i = 0; i < 100 && (requests.get() < 2 || tasks.getActiveCount() > 0); i++) {
			Thread.sleep(50);
		}
		// Runs what the finished tasks posted to the main thread, so the views hold the ads before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	AlertDialog dialog(String app) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Fails unless the latest dialog names the given app in this exact wording.
		assertEquals("Are you sure you want to open " + app + " in Play Store?", shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void gridShowsFourDistinctAdsAndYesOpensTheStore() throws Exception {
		HomeActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.staticlink_lay).getVisibility());
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			names.add(((TextView) item.findViewById(R.id.appname)).getText().toString());
		}
		// Each grid item's view is built through the adapter, and the names must include exactly
		// four distinct values out of the five ads served.
		assertEquals(4, names.size());

		AdData ad = (AdData) grid.getItemAtPosition(2);
		// Clicks position 2 and confirms. After idling, the started intent must carry the market
		// URI for that ad's package, the first one openStore tries.
		grid.performItemClick(null, 2, 2);
		dialog(ad.getApp_name()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + ad.getPackage_name(), shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void featuredAppPulsesAndNoOnlyCloses() throws Exception {
		HomeActivity home = home();
		ImageView img = (ImageView) home.findViewById(R.id.img);
		// An attached animation is what pulsing means here. The image stands for the single newapp
		// ad, App0.
		assertNotNull(img.getAnimation());
		img.performClick();
		AlertDialog dialog = dialog("App0");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No must close the dialog and start nothing.
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void backOpensExitListWhoseTapOpensTheStore() throws Exception {
		HomeActivity home = home();
		home.onBackPressed();
		// Back must finish home and start the exit list.
		assertTrue(home.isFinishing());
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ExitListActivity.class.getName(), intent.getComponent().getClassName());

		// Built with the intent home sent, as Android would. The exit list reads AdData's static
		// list, so its five rows show that home stored the links answer there.
		ExitListActivity exit = Robolectric.buildActivity(ExitListActivity.class, intent).setup().get();
		// The bare ListView set as content is the content frame's first child.
		ListView list = (ListView) ((ViewGroup) exit.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(5, list.getCount());
		// Row 3 maps to index 3, com.example.app3.
		list.performItemClick(null, 3, 3);
		assertEquals("market://details?id=com.example.app3", shadowOf(exit).getNextStartedActivity().getDataString());
	}

	@Test
	public void offlineFetchesNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the test expects no request at all and the ad layout hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// home() is not used because it waits for 2 requests. A fixed one-second wait gives any
		// request time to arrive before counting.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, requests.get());
		assertEquals(View.GONE, home.findViewById(R.id.staticlink_lay).getVisibility());
	}

	@Test
	public void answerThatIsNotJsonShowsNoAds() throws Exception {
		// Both answers become HTML. Since the handler reads these fields per request, it serves
		// HTML to both requests.
		links = newapp = "<html>busy</html>";
		HomeActivity home = home();
		// Both requests are still answered, so the hidden layout and the image without a click
		// listener come from the answers, not from requests that were never sent.
		assertEquals(2, requests.get());
		assertEquals(View.GONE, home.findViewById(R.id.staticlink_lay).getVisibility());
		assertFalse(home.findViewById(R.id.img).hasOnClickListeners());
	}
}
