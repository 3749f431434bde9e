/*
 * Runs a launch under Robolectric and prints each opened screen as an indented tree of its visible
 * texts and images. start() sets the syrobex.rakuten.url property before any activity is built.
 * show() then builds whatever activity the previous screen started, so each step needs that screen
 * to have started one.
 */
package com.syrobex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import booksearch.BookSearchServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric is the host. Starts the book-search stand-in, launches the app
 * as its launcher icon does, and prints each screen that opens. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BookSearchServer server = BookSearchServer.start(0);
		System.setProperty("syrobex.rakuten.url", server.url());
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances 800 ms of virtual time so that work the splash posted with up to that delay
		// runs before its started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		Activity tutorial = show(splash);
		// Only a key-down reaches the screen, and Activity's own back handling acts on key-up, so
		// this step relies on the screen's onKeyDown.
		tutorial.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		show(tutorial);
		server.stop();
	}

	private static Activity show(Activity from) throws Exception {
		// Robolectric removes the intent it returns, so each started activity is shown once.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getSimpleName() + " (" + activity.getTitle() + ")");
		print(activity.getWindow().getDecorView(), "");
		return activity;
	}

	/**
	 * A view that is not VISIBLE is skipped along with all its children. A TextView with text
	 * prints one line, with newlines turned into spaces.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "[image]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
