/*
 * Holds one ad's name, package and icon text, plus one static list of ads shared across the
 * process and read by the exit list.
 */
package informative.world.phone.sim.info.main.linkclass;

import java.util.ArrayList;

public class AdData {
	/**
	 * All three are plain strings set one by one; the exit list reads only the name and the
	 * package.
	 */
	private String app_name,package_name,app_icon;

	// The last list handed in by HomeActivity, read back by the exit list.
	private static ArrayList<AdData> arrAdData = new ArrayList<AdData>();

	public static ArrayList<AdData> getArrAdData() {
		return arrAdData;
	}
	/**
	 * Swaps the reference; a caller already holding the old list keeps it.
	 */
	public static void setArrAdData(ArrayList<AdData> arrAdData) {
		AdData.arrAdData = arrAdData;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public String getApp_icon() {
		return app_icon;
	}
	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}
}
