/*
 * Robolectric tests for the home cover flow, the book list, the navigation drawer, the per-book
 * popup and several Util helpers. Each test seeds books with Shelf.book, opens screens with
 * Shelf.start and reads the intent a screen launched with Shelf.started. The two popup tests share
 * the screen and longPress fields. Each test sets both before calling popup(), and every tap()
 * uses them to long-press the book, pick a popup item and return the resulting intent. reset()
 * runs after every test, because billingService is a static field that outlives each test
 * instance.
 */
package com.syrobex.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.syrobex.main.model.BillingModel;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.model.CampaignModel;
import com.syrobex.main.model.UserHistoryModel;
import com.syrobex.main.service.BillingServiceConnection;
import com.syrobex.main.utils.PrefList;
import com.syrobex.main.utils.Preferences;
import com.syrobex.main.utils.Util;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The Robolectric application, used for string lookups and Preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The screen under test in the popup tests, whose launched intents tap() reads.
	 */
	private Activity screen;
	/**
	 * Opens the book's popup on screen; tap() runs it before every item pick.
	 */
	private Runnable longPress;

	@After
	public void reset() {
		BillingServiceConnection.billingService = null;
	}

	@Test
	public void homeShowsCoversNewestFirstAndATitleOpensItsDetail() {
		BookItemModel old = Shelf.book("Old", "P", 2, 2, "0");
		// Moving created_at back to the epoch and saving again makes Old the older book, so the
		// newest-first order puts it at adapter position 1, behind New.
		old.created_at = new Date(0);
		old.save();
		BookItemModel book = Shelf.book("New", "P", 9, 2, "0");
		MainActivity main = Shelf.start(MainActivity.class);
		Gallery flow = main.findViewById(R.id.fancyCoverFlow);
		// Position 0's view is passed back as the convertView for position 1, so the adapter's
		// recycling path must still show Old's data.
		View cover = flow.getAdapter().getView(1, flow.getAdapter().getView(0, null, flow), flow);
		// A size-2 book shows its size label inside square brackets on the cover.
		assertNotNull(Shelf.findText(cover, "[ " + main.getString(R.string.bookitem_size_2) + " ]"));
		Shelf.click(Shelf.findText(cover, "Old"));
		// Tapping a title on a cover starts the detail screen with that book's id under "book_id".
		assertEquals((long) old.getId(), Shelf.started(main).getLongExtra("book_id", 0));
		Shelf.click(Shelf.findText(flow, "New"));
		Intent detail = Shelf.started(main);
		assertEquals(BookItemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals((long) book.getId(), detail.getLongExtra("book_id", 0));
	}

	@Test
	public void updateDialogShowsOncePerNewVersion() {
		Shelf.start(MainActivity.class);
		Shelf.start(MainActivity.class);
		// Two launches show only one dialog, because the second launch finds the NEWMARK
		// preference already set to "true".
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("true", new Preferences(context).load(PrefList.NEWMARK));
	}

	@Test
	public void backShowsTheFinishAdOnlyWhileAdsAreOn() {
		MainActivity main = Shelf.start(MainActivity.class);
		main.onBackPressed();
		// finishAds counts every matching log line written so far, so the count staying at 1 after
		// the purchase means the second back press logged no ad.
		assertEquals(1, finishAds());
		BillingModel paid = new BillingModel();
		// A saved BillingModel with product "nonad" counts as having bought ad removal.
		paid.productId = "nonad";
		paid.save();
		main = Shelf.start(MainActivity.class);
		main.onBackPressed();
		assertEquals(1, finishAds());
	}

	@Test
	public void coverTitlePopupActsOnTheBook() {
		popupBook();
		screen = Shelf.start(MainActivity.class);
		View title = Shelf.findText(screen.findViewById(R.id.fancyCoverFlow), "Book");
		longPress = () -> title.performLongClick();
		popup(MainActivity.class);
	}

	@Test
	public void listRowPopupActsOnTheBook() {
		popupBook();
		screen = Shelf.start(BooksListActivity.class);
		ListView rows = screen.findViewById(android.R.id.list);
		// Invokes the list's long-click listener directly for the first row, position 0.
		longPress = () -> rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		popup(BooksListActivity.class);
	}

	@Test
	public void drawerOpensEachScreenOrSaysItIsThere() throws Exception {
		MainActivity main = Shelf.start(MainActivity.class);
		String same = main.getString(R.string.main_menu_drawer_sameplace);
		Shelf.click(main.findViewById(R.id.drawer_home));
		assertEquals(same, ShadowToast.getTextOfLatestToast());
		// Twelve buttons map onto eight screens through i % 8, so the four main_view buttons reuse
		// the first four screens. For example, i = 9 (main_view_addbook) expects screens[1],
		// AddBookActivity.
		int[] ids = { R.id.drawer_kanri, R.id.drawer_add, R.id.drawer_mypage, R.id.drawer_info, R.id.drawer_app,
				R.id.drawer_backup, R.id.drawer_billing, R.id.drawer_settings, R.id.main_view_kanribook,
				R.id.main_view_addbook, R.id.main_view_mypage, R.id.main_view_info };
		Class<?>[] screens = { BooksListActivity.class, AddBookActivity.class, MyPageActivity.class,
				InfoActivity.class, AppActivity.class, BackupActivity.class, BillingActivity.class,
				SettingActivity.class };
		for (int i = 0; i < ids.length; i++) {
			Shelf.click(main.findViewById(ids[i]));
			Intent intent = Shelf.started(main);
			assertEquals(screens[i % 8].getName(), intent.getComponent().getClassName());
			// Only the first five screens are opened, to check their own drawer entry and the
			// return to home.
			if (i < 5) {
				Activity screen = Shelf.start(screens[i].asSubclass(Activity.class), intent);
				// Clears the toast shown by main's drawer_home tap, so the next check reads this
				// screen's toast.
				ShadowToast.reset();
				Shelf.click(screen.findViewById(ids[i]));
				assertEquals(same, ShadowToast.getTextOfLatestToast());
				Shelf.click(screen.findViewById(R.id.drawer_home));
				assertEquals(MainActivity.class.getName(), Shelf.started(screen).getComponent().getClassName());
				// Going home from a drawer screen starts MainActivity and finishes the current
				// screen.
				assertTrue(screen.isFinishing());
			}
		}
	}

	@Test
	public void sortNamesMapToTheirCodesAndBack() {
		int[] names = { R.string.bookslist_sort_createhistory, R.string.bookslist_sort_updatehistory,
				R.string.bookslist_sort_title, R.string.bookslist_sort_salesdate, R.string.bookslist_sort_bookmark,
				R.string.bookslist_sort_point };
		for (int i = 0; i < names.length; i++) {
			// The position in names is the sort code, checked in both directions. For example, the
			// title sort is code 2.
			assertEquals(i, Util.tranceSortToInt(context.getString(names[i]), context));
			assertEquals(context.getString(names[i]), Util.tranceSortToString(i, context));
		}
		// An unknown sort name falls back to 0, the creation-order sort.
		assertEquals(0, Util.tranceSortToInt("?", context));
	}

	@Test
	public void statusNamesMapToTheirCodesAndUnknownIsRead() {
		int[] names = { R.string.setting_status_want, R.string.setting_status_notisread, R.string.setting_status_isread };
		for (int i = 0; i < names.length; i++) {
			assertEquals(i, Util.tranceStatusToInt(context.getString(names[i]), context));
		}
		// An unknown status name maps to 2, the same code as the read status.
		assertEquals(2, Util.tranceStatusToInt("?", context));
	}

	@Test
	public void filterSplitsOnBothSpacesAndKeepsEmptyWords() {
		// ASCII and ideographic spaces both split words. The doubled U+3000 yields an empty word
		// between "b" and "c", and the trailing space yields a final empty word.
		assertArrayEquals(new String[] { "a", "b", "", "c", "" }, Util.filterParse("a b\u3000\u3000c "));
	}

	@Test
	public void adsAreOffWhenBoughtOrByAnActiveCampaign() {
		assertFalse(Util.isNonAd(context));
		BillingModel nonad = new BillingModel();
		nonad.productId = "nonad";
		nonad.save();
		assertTrue(Util.isNonAd(context));
		nonad.delete();
		CampaignModel campaign = new CampaignModel();
		campaign.type = "nonad";
		campaign.save();
		// A campaign of type "nonad" has no effect while its state is still the default. Setting
		// state to 1 turns ads off.
		assertFalse(Util.isNonAd(context));
		campaign.state = 1;
		campaign.save();
		assertTrue(Util.isNonAd(context));
	}

	private static long finishAds() {
		// Counts log lines under the "nend" tag that begin with "finish ad".
		return ShadowLog.getLogsForTag("nend").stream().filter(log -> log.msg.startsWith("finish ad")).count();
	}

	private static void popupBook() {
		BookItemModel book = Shelf.book("Book", "P", 2, 2, "0");
		// The buy action opens this URL.
		book.affiliateUrl = "http://shop.example/book";
		book.save();
	}

	/**
	 * Returns the intent started by the picked item. Bookmark and unbookmark start nothing, so
	 * their result is unused.
	 */
	private Intent tap(int item) {
		longPress.run();
		Shelf.clickPopup(item);
		return Shelf.started(screen);
	}

	private void popup(Class<?> restarted) {
		long id = BookItemModel.getAll().get(0).getId();
		tap(R.id.bookmark);
		assertEquals(1, BookItemModel.getById(id).fav_code);
		tap(R.id.unbookmark);
		assertEquals(0, BookItemModel.getById(id).fav_code);
		Intent intent = tap(R.id.browser);
		assertEquals(Intent.ACTION_WEB_SEARCH, intent.getAction());
		assertEquals("Book", intent.getStringExtra("query"));
		intent = tap(R.id.edit);
		assertEquals(BookItemDetailEditActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getLongExtra("book_id", 0));
		assertEquals(Intent.ACTION_SEND, tap(R.id.share_review).getAction());
		// One share raises BOOK_SHARE_COUNT from nothing to "1".
		assertEquals("1", new Preferences(context).load(PrefList.BOOK_SHARE_COUNT));
		intent = tap(R.id.buy);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://shop.example/book"), intent.getData());
		// Deleting the book restarts the same screen class, which is MainActivity or
		// BooksListActivity depending on the caller.
		assertEquals(restarted.getName(), tap(R.id.delete).getComponent().getClassName());
		assertNull(BookItemModel.getById(id));
		assertTrue(screen.isFinishing());
		String kinds = "";
		// History rows are read in insertion order. Their kinds must join to exactly "32", so the
		// whole popup run writes two rows.
		for (UserHistoryModel history : new Select().from(UserHistoryModel.class).orderBy("Id").execute()) {
			kinds += history.kind;
		}
		assertEquals("32", kinds);
	}
}
