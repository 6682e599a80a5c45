/*
 * Plays the scripts' side against MainActivity under Robolectric. play can register a billing
 * service for the Play Store bind intent, then builds and sets up the activity and runs each call
 * by reflection. After each call it idles the main looper, so posted ad loads and billing work
 * finish before the next call, and it prints and dequeues every started activity. The play test
 * reads its list from the calls system property, then pauses, stops and destroys the activity.
 */
package com.lanrarex.breakbricks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/** The game scripts' part: calls MainActivity by name as -Dcalls='name:argument,...;...' lists (a KeyEvent by its key code). */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	static ActivityController<MainActivity> play(IInAppBillingService.Stub store, String calls) {
		// With no store, nothing answers the bind intent, so IabHelper's setup reports billing
		// unavailable.
		if (store != null) {
			Application app = RuntimeEnvironment.getApplication();
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			// The resolve info makes queryIntentServices non-empty; the bind mapping makes
			// bindService deliver the store's binder to onServiceConnected.
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, new ResolveInfo());
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// An empty list yields one empty call, which matches no method but still idles the looper
		// once.
		for (String call : calls.split(";")) {
			System.out.println("> " + call);
			// Limit 2 keeps colons inside the argument, and -1 keeps empty arguments, so
			// 'gotoAppMarket:,x' gives two arguments, the first empty.
			String[] parts = call.split(":", 2), arguments = parts.length > 1 ? parts[1].split(",", -1) : new String[0];
			for (Method method : MainActivity.class.getMethods()) {
				Class<?>[] types = method.getParameterTypes();
				// Every public method with this name and argument count is invoked, inherited ones
				// included, so same-arity overloads all run and an unknown name does nothing.
				if (!method.getName().equals(parts[0]) || types.length != arguments.length) continue;
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					// int values are parsed (non-numeric text throws NumberFormatException), and a
					// boolean is true only for 'true'. A KeyEvent becomes a key-down with that
					// code; anything else stays a string.
					values[i] = types[i] == int.class ? Integer.valueOf(arguments[i]) : types[i] == boolean.class ? Boolean.valueOf(arguments[i])
							: types[i] == KeyEvent.class ? new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(arguments[i])) : arguments[i];
				}
				try {
					method.invoke(controller.get(), values);
				} catch (ReflectiveOperationException e) {
					// An exception thrown inside the called method surfaces here, wrapped with the
					// call text.
					throw new IllegalStateException(call, e);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Emptying the queue means a test that reads started activities itself sees only those
			// started after play returns.
			for (Intent started; (started = shadowOf(controller.get()).getNextStartedActivity()) != null; ) System.out.println("started " + started.toUri(0));
		}
		return controller;
	}

	@Test
	public void play() {
		play(new PlayStoreBillingService(), System.getProperty("calls", "")).pause().stop().destroy();
	}
}
