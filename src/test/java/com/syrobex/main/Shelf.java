package com.syrobex.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import booksearch.BookSearchServer;

import com.google.android.gms.analytics.Tracker;
import com.syrobex.main.base.SyrobexApplication;
import com.syrobex.main.model.BookItemModel;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Test helpers: screens opened as the app opens them, books, what the app tracked, and the
 * book-search stand-in.
 */
final class Shelf {

	private static BookSearchServer server;

	/** Starts the book-search stand-in once and points the app at it. */
	static synchronized void searchServer() throws Exception {
		if (server == null) {
			server = BookSearchServer.start(0);
			System.setProperty("syrobex.rakuten.url", server.url());
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most five seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The intent of the screen that the activity started last, or null. */
	static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens the screen that the activity started, with the intent it used. */
	static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = started(from);
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	static BookItemModel book(String title, String publisher, int size, int status, String price) {
		BookItemModel book = new BookItemModel();
		book.title = title;
		book.publisherName = publisher;
		book.size = size;
		book.book_status = status;
		book.itemPrice = price;
		book.isbn = title;
		book.save();
		return book;
	}

	static Tracker appTracker() {
		return ((SyrobexApplication) RuntimeEnvironment.getApplication()).getTracker();
	}

	static Map<String, String> lastHit(Tracker tracker) {
		return tracker.hits.get(tracker.hits.size() - 1);
	}

	/** The first visible view under root that shows this text, or null. */
	static View findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	/** Taps an item of the popup shown last. */
	static void clickPopup(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView().findViewById(id));
	}

	/** The activity's options menu, built as the action bar builds it. */
	static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	static void clickMenu(RoboMenu menu, int index) {
		((RoboMenuItem) menu.getItem(index)).click();
		idle();
	}
}
