// Stand-in for AppsFlyer's tracking SDK: nothing is tracked.
package com.appsflyer;

public class AppsFlyerLib {
	/**
	 * A new instance per call, where AppsFlyer returns one shared instance.
	 */
	public static AppsFlyerLib getInstance() { return new AppsFlyerLib(); }
	public void setCollectIMEI(boolean collect) {}
	public void startTracking(android.app.Application application, String devKey) {}
	public void setCustomerUserId(String id) {}
}
