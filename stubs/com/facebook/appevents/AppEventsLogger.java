// Stand-in for Facebook's app events: nothing is sent.
package com.facebook.appevents;

public class AppEventsLogger {
	public static void activateApp(android.app.Application application) {}
}
