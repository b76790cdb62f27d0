/*
 * Follows the app's start the way a launcher would. It builds the launch Activity, waits for the
 * Intent that screen starts, prints the screen's visible texts, and repeats with that Intent until
 * MainActivity is reached. Screens are built with Robolectric directly and run against the servers
 * that AppTestBase starts.
 */
package com.ixravel.xblive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravel.xblive.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Servers;

/**
 * The start command (not a test: surefire's default includes skip it):
 * mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Runs the manifest's Application and launcher against the local servers until MainActivity shows,
 * printing each screen's class and visible texts.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application " + app.getClass().getName() + ", servers at " + Servers.root());
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (true) {
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			Intent[] started = new Intent[1];
			long until = System.currentTimeMillis() + 3000;
			// On MainActivity the wait lasts 3 s, so the first replies can fill in its texts
			// before they are printed. On any other screen the wait ends at the next started
			// Intent, which becomes the next screen to build.
			waitFor(screen.getClass().getSimpleName(), () -> screen instanceof MainActivity
					? System.currentTimeMillis() > until : (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
			System.out.println("== " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
			if (screen instanceof MainActivity)
				return;
			next = started[0];
		}
	}

	private static void print(View view) {
		// A hidden view and all its children are skipped. Newlines are flattened, so each text
		// prints on one line.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			print(((ViewGroup) view).getChildAt(i));
	}
}
