/*
 * Robolectric tests that drive the book screens end to end: adding books by word search, ISBN
 * search and the direct form with a camera photo, the detail, edit, list and filter screens, plus
 * BookItemModel's queries and name-to-code mappings. Helpers open screens with a book_id, switch
 * pager tabs, read result lists and titles as short strings, answer dialogs and fake the camera
 * round trip.
 */
package com.syrobex.main;

import static com.syrobex.main.Shelf.*;
import static com.syrobex.main.model.BookItemModel.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrobex.main.api.SearchBookAPIBuilder;
import com.syrobex.main.fragment.AddBookByDirectFragment;
import com.syrobex.main.fragment.SearchBookByISBNFragment;
import com.syrobex.main.fragment.SearchBookByWordFragment;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.model.UserHistoryModel;
import com.syrobex.main.utils.Util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {

	final Context app = RuntimeEnvironment.getApplication();

	<T extends Activity> T open(Class<T> type, BookItemModel b) {
		return start(type, new Intent(app, type).putExtra("book_id", b.getId()));
	}

	@After
	public void reset() {
		// The search fragments keep their result lists in static fields, which would otherwise
		// survive into the next test.
		ReflectionHelpers.setStaticField(SearchBookByWordFragment.class, "items", null);
		ReflectionHelpers.setStaticField(SearchBookByISBNFragment.class, "items", null);
	}

	/**
	 * Returns the view of the first attached fragment of the given type after idling, or null when
	 * none is attached yet.
	 */
	static View tab(AddBookActivity a, int i, Class<?> type) {
		((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(i);
		idle();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	/** The ISBN endings of the result list the button brings. */
	static String found(View v, int button) throws Exception {
		// The old adapter is kept so the wait ends only once the click has installed a new one.
		ListView list = v.findViewById(R.id.list_result_channel);
		Object old = list.getAdapter();
		click(v.findViewById(button));
		waitFor(() -> list.getAdapter() != old);
		String s = "";
		for (int i = 0; i < list.getCount(); i++) {
			// substring(10) keeps a 13-digit ISBN's last three digits: 9784999000630 gives 630.
			s += ((BookItemModel) list.getItemAtPosition(i)).isbn.substring(10) + " ";
		}
		return s;
	}

	static void save(View v, int... rows) {
		// Rows are counted among the list's laid-out children, so only visible rows can be ticked.
		for (int row : rows) {
			((ListView) v.findViewById(R.id.list_result_channel)).getChildAt(row).findViewById(R.id.book_checkbox).performClick();
		}
		click(v.findViewById(R.id.book_save_button));
	}

	static void type(View edit, String text) {
		((EditText) edit).setText(text);
	}

	static void dialog(int button) {
		// Button codes follow DialogInterface: -1 positive, -2 negative, -3 neutral.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/**
	 * Takes the photo while the system recreates the screen: a PNG written where the camera was
	 * asked to, then RESULT_OK to the new screen, which is returned.
	 */
	static <T extends Activity> T photo(ActivityController<T> screen) throws Exception {
		dialog(-1);
		// The camera intent is taken from the old screen before recreate, since the new instance
		// never started it.
		Intent camera = started(screen.get());
		screen.recreate();
		// The output Uri the screen gave the camera decides where the bytes go.
		Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Base64.getDecoder()
				.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
		shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		return screen.get();
	}

	static String target(Activity a) {
		// Gives the short class name of the last started screen, e.g. ".MainActivity".
		return started(a).getComponent().getShortClassName();
	}

	static String text(Activity a, int... ids) {
		String s = "";
		for (int id : ids) {
			// Each text is followed by one space, which is why expected strings end with a space.
			s += ((TextView) a.findViewById(id)).getText() + " ";
		}
		return s;
	}

	static String titles(Activity a) {
		ListView list = a.findViewById(android.R.id.list);
		String s = "";
		for (int i = 0; i < list.getCount(); i++) {
			// Titles are joined with no separator, so one-letter titles read as a word such as
			// "lkjihgfedc".
			s += ((BookItemModel) list.getItemAtPosition(i)).title;
		}
		return s;
	}

	static BookItemModel dune() {
		BookItemModel b = book("Dune", "Ace", 2, 1, "900");
		b.author = "Herbert";
		b.itemCaption = "sand";
		b.salesDate = "1965";
		b.review = "good";
		// Point 2 is shown as "2.0" on the detail and edit screens.
		b.point = 2;
		b.save();
		return b;
	}

	@Test
	public void addsByTitleOrAuthorSearchWithPages() throws Exception {
		searchServer();
		AddBookActivity a = start(AddBookActivity.class);
		View v = tab(a, 0, SearchBookByWordFragment.class);
		assertEquals(View.VISIBLE, v.findViewById(R.id.nendroot).getVisibility());
		type(v.findViewById(R.id.input_search_box), "星 旅");
		// "星 旅" fills the first page with four books; the next button brings the remaining two and
		// a "2 page" toast, and the previous button becomes usable only after leaving page one.
		assertEquals("074 142 210 289 ", found(v, R.id.btn_go_search));
		assertFalse(v.findViewById(R.id.addbook_prev_button).isEnabled());
		assertEquals("357 425 ", found(v, R.id.addbook_next_button));
		assertEquals("2 page", ShadowToast.getTextOfLatestToast());
		assertTrue(v.findViewById(R.id.addbook_prev_button).isEnabled());
		assertEquals("074 142 210 289 ", found(v, R.id.addbook_prev_button));
		save(v, 0, 1);
		// Saving the two ticked rows reports the count before the success text.
		assertEquals("2\n\n" + a.getString(R.string.book_save_success), ShadowToast.getTextOfLatestToast());
		assertEquals(2, getSize());

		((Spinner) v.findViewById(R.id.search_spinner)).setSelection(1);
		// Spinner position 1 searches by author; the book already stored is refused with its title
		// in the toast and the count stays at 2.
		type(v.findViewById(R.id.input_search_box), "月岡しずく");
		assertEquals("074 142 ", found(v, R.id.btn_go_search));
		save(v, 0);
		assertTrue(ShadowToast.showedToast("星降る街の旅日記\n\n" + a.getString(R.string.book_save_already)));
		assertEquals(2, getSize());
	}

	@Test
	public void addsByIsbnSearch() throws Exception {
		searchServer();
		AddBookActivity a = start(AddBookActivity.class);
		View w = tab(a, 0, SearchBookByWordFragment.class);
		type(w.findViewById(R.id.input_search_box), "星 旅");
		found(w, R.id.btn_go_search);
		// The pager adapter tags page 1 as "android:switcher:<pager id>:1"; an empty JSON answer
		// to that fragment leaves its save button disabled.
		View v = tab(a, 1, SearchBookByISBNFragment.class);
		((SearchBookByISBNFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1"))
				.jsonCallback(null, new JSONObject(), null);
		assertFalse(v.findViewById(R.id.book_save_button).isEnabled());
		type(v.findViewById(R.id.input_search_box), "9784999000630");
		assertEquals("630 ", found(v, R.id.btn_go_search));
		save(v, 0);
		assertEquals("The Lantern Keeper", getAll().get(0).title);
		// The word tab's list survives the switch, so its second row can still be saved.
		save(tab(a, 0, SearchBookByWordFragment.class), 1);
		assertEquals(2, getSize());
	}

	@Test
	public void addsTheFormWithItsPhoto() throws Exception {
		ActivityController<AddBookActivity> screen = Robolectric.buildActivity(AddBookActivity.class).setup();
		AddBookActivity a = screen.get();
		View v = tab(a, 2, AddBookByDirectFragment.class);
		click(v.findViewById(R.id.book_save_button));
		// Saving without a title only shows a toast and stores nothing.
		assertEquals(a.getString(R.string.book_save_direct_notitle), ShadowToast.getTextOfLatestToast());
		assertEquals(0, getSize());

		type(v.findViewById(R.id.book_title), "Dune");
		type(v.findViewById(R.id.book_author), "Herbert");
		type(v.findViewById(R.id.book_review), "sand");
		((Spinner) v.findViewById(R.id.book_size)).setSelection(1);
		click(v.findViewById(R.id.book_image));
		// The screen is recreated during the photo, so the fragment view is fetched again from the
		// new activity before saving.
		a = photo(screen);
		click(tab(a, 2, AddBookByDirectFragment.class).findViewById(R.id.book_save_button));
		BookItemModel b = getAll().get(0);
		// Size selection 1 stores size 2; this direct entry gets status 2 and isCamera 1 once a
		// photo is taken.
		assertEquals("Dune Herbert sand 2 2 1", b.title + " " + b.author + " " + b.review + " " + b.size + " " + b.book_status + " " + b.isCamera);
		assertTrue(b.ImagePath.endsWith("/direct_Dune.jpg"));
		assertEquals(b.getId(), (Long) UserHistoryModel.getRecent(9, 0, 1).get(0).book_id);
		// The save also adds a history row and raises the stored book count, then restarts the add
		// screen and finishes this one.
		assertEquals(1, Util.getBookCount(a));
		assertEquals(".AddBookActivity", target(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void detailShowsTheBookAndEditsSharesDeletesAndLinks() throws Exception {
		BookItemModel b = dune();
		// A title with a space and # checks the bookmeter URL encoding: "Dune #1" becomes
		// Dune%20%231.
		b.title = "Dune #1";
		b.save();
		BookItemDetailActivity a = open(BookItemDetailActivity.class, b);
		assertEquals("Dune #1 Herbert 900 sand Ace 1965 文庫 未読 Dune good 2.0 ", text(a, R.id.book_title, R.id.book_author, R.id.book_price,
				R.id.book_itemCaption, R.id.book_publisherName, R.id.book_date, R.id.book_size, R.id.book_status, R.id.book_isbn,
				R.id.book_review, R.id.book_point_value));
		click(findText(a.getWindow().getDecorView(), a.getString(R.string.info_bookmeter)));
		assertEquals("https://bookmeter.com/s?q=Dune%20%231&sp=hd", started(a).getDataString());
		var menu = menu(a);
		// Menu items: 0 edit, 1 share, 2 delete, which asks for confirmation before removing the
		// book and returning to MainActivity.
		clickMenu(menu, 0);
		assertEquals(".BookItemDetailEditActivity", target(a));
		clickMenu(menu, 1);
		Intent share = started(a);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text puts the review before the quoted title and the app hashtag.
		assertEquals("goodQT 『Dune #1』 #syrobex", share.getStringExtra(Intent.EXTRA_TEXT));
		clickMenu(menu, 2);
		dialog(-1);
		assertEquals(0, getSize());
		assertEquals(".MainActivity", target(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void editLoadsChangesAndSaves() throws Exception {
		BookItemModel b = dune();
		BookItemDetailEditActivity a = open(BookItemDetailEditActivity.class, b);
		assertEquals("Dune Herbert 900 Dune good 2.0 文庫 未読 ", text(a, R.id.book_title, R.id.book_author, R.id.book_price, R.id.book_isbn,
				R.id.book_review, R.id.book_point_value) + ((Spinner) a.findViewById(R.id.book_size)).getSelectedItem() + " "
				+ ((Spinner) a.findViewById(R.id.book_status)).getSelectedItem() + " ");
		// The title, point and status are changed next; SeekBar progress counts tenths, so 37 is
		// saved as point 3.7.
		type(a.findViewById(R.id.book_title), "Dune II");
		((SeekBar) a.findViewById(R.id.book_point)).setProgress(37);
		((Spinner) a.findViewById(R.id.book_status)).setSelection(2);
		idle();
		click(a.findViewById(R.id.book_save_button));
		b = getById(b.getId());
		assertEquals("Dune II 3.7 2", b.title + " " + b.point + " " + b.book_status);
		// Changing the status to 2 also fills finish_read_date.
		assertNotNull(b.finish_read_date);
		assertEquals(b.getId(), (Long) started(a).getLongExtra("book_id", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void editSavesByMenuOrBackDialogAndKeepsAPhoto() throws Exception {
		BookItemModel b = dune();
		ActivityController<BookItemDetailEditActivity> screen = Robolectric.buildActivity(BookItemDetailEditActivity.class,
				new Intent(app, BookItemDetailEditActivity.class).putExtra("book_id", b.getId())).setup();
		click(screen.get().findViewById(R.id.book_image));
		BookItemDetailEditActivity a = photo(screen);
		type(a.findViewById(R.id.book_title), "Menu");
		clickMenu(menu(a), 0);
		b = getById(b.getId());
		assertEquals("Menu 1", b.title + " " + b.isCamera);
		// The image name keeps "Dune", not the newly typed title.
		assertTrue(b.ImagePath.endsWith("/" + b.getId() + "_Dune.jpg"));
		assertTrue(a.isFinishing());

		// Back asks whether to save: negative (-2) stays on the screen unsaved, neutral (-3)
		// leaves without saving, positive (-1) saves and leaves.
		for (int button : new int[] { -2, -3, -1 }) {
			a = open(BookItemDetailEditActivity.class, b);
			type(a.findViewById(R.id.book_title), "Back");
			a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			dialog(button);
			assertEquals(button == -1 ? "Back" : "Menu", getById(b.getId()).title);
			assertEquals(button != -2, a.isFinishing());
		}
	}

	@Test
	public void listShowsTenAtATimeSortsFiltersAndOpensTheDetail() throws Exception {
		for (int i = 0; i < 12; i++) {
			BookItemModel b = book("" + (char) ('a' + i), "p", 1, 1, "0");
			// created_at of i seconds makes later letters newer, so the default created-order list
			// starts at l.
			b.created_at = new Date(i * 1000L);
			b.save();
		}
		BooksListActivity a = start(BooksListActivity.class);
		ListView list = a.findViewById(android.R.id.list);
		assertEquals("lkjihgfedc", titles(a));
		assertNotNull(list.getChildAt(0).findViewById(R.id.favorite_image));
		// Selecting row 9, the last of the first ten, is followed by the list growing to all
		// twelve.
		list.setSelection(9);
		waitFor(() -> list.getCount() == 12);
		assertEquals("lkjihgfedcba", titles(a));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(getAll().get(0).getId(), (Long) started(a).getLongExtra("book_id", 0));

		clickMenu(menu(a), 1);
		assertEquals(".FilterActivity", target(a));
		int[] sorts = { R.id.sort_create, R.id.sort_update, R.id.sort_title, R.id.sort_salesdate, R.id.sort_bookmark, R.id.sort_point };
		Intent byTitle = null;
		// Each popup sort restarts the list with the sort code as an int extra, 0 through 5 in the
		// order of the sorts array; the title restart is kept for later.
		for (int i = 0; i < 6; i++) {
			clickMenu(menu(a), 0);
			clickPopup(sorts[i]);
			Intent restart = started(a);
			assertEquals(i, restart.getIntExtra("sort", -1));
			byTitle = i == 2 ? restart : byTitle;
		}
		assertTrue(a.isFinishing());
		// Switching the stored view setting to card view makes the title-sorted list use rows with
		// a favorite button.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("viewselect_list", a.getString(R.string.setting_viewselect_cardview)).commit();
		Activity sorted = start(BooksListActivity.class, byTitle);
		assertEquals("abcdefghij", titles(sorted));
		assertNotNull(((ListView) sorted.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.favorite_button));
	}

	@Test
	public void filterFindsByWordsPublisherOrAuthor() throws Exception {
		// Rows are title, publisher, author triples.
		books("night cat ", "Ace", "Ann Lee", "cat day ", "Ace Books", "Bob", "night owl ", "Tor", "Ann");
		FilterActivity a = start(FilterActivity.class);
		// Word search matches all words in any order.
		type(a.findViewById(R.id.input_search_box), "cat night");
		click(a.findViewById(R.id.btn_go_search));
		assertEquals("night cat ", titles(next(a)));
		((Spinner) a.findViewById(R.id.search_spinner)).setSelection(1);
		type(a.findViewById(R.id.input_search_box), "Lee Ann");
		click(a.findViewById(R.id.btn_go_search));
		assertEquals("night cat ", titles(next(a)));

		ListView list = a.findViewById(R.id.list_result_filter);
		click(a.findViewById(R.id.bookslist_publisher));
		// The publisher list has three distinct names; picking the first gives only "night cat ",
		// not the "Ace Books" title.
		assertEquals(3, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("night cat ", titles(next(a)));
		click(a.findViewById(R.id.btn_go_search));
		started(a);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(3, started(a).getIntExtra("result_mode", 0));
		click(a.findViewById(R.id.bookslist_author));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The first author, "Ann", matches exactly, so the book by "Ann Lee" stays out.
		assertEquals("night owl ", titles(next(a)));
	}

	static String titles(List<BookItemModel> books) {
		String s = "";
		for (BookItemModel b : books) {
			s += b.title;
		}
		return s;
	}

	static void books(String... rows) {
		// rows.length must be a multiple of 3, or rows[i + 2] runs past the end.
		for (int i = 0; i < rows.length; i += 3) {
			BookItemModel b = book(rows[i], rows[i + 1], 1, 1, "0");
			b.author = rows[i + 2];
			b.save();
		}
	}

	@Test
	public void recentHasSixOrders() {
		for (int i = 0; i < 6; i++) {
			BookItemModel b = book("" + (char) ('a' + i), "p", 1, 1, "0");
			b.created_at = new Date(i == 1 ? 9 : i);
			b.updated_at = new Date(i == 2 ? 9 : i);
			b.salesDate = i == 3 ? "2013年" : "2012年";
			b.fav_code = i == 4 ? 1 : 0;
			b.point = i == 5 ? 5 : 1;
			b.save();
		}
		String firsts = "";
		for (int sort = 0; sort < 6; sort++) {
			// Each sort code 0 to 5 is won by a different book: newest created b, newest updated
			// c, title a, latest sales date d, bookmarked e, highest point f.
			firsts += getRecent(1, 0, sort).get(0).title;
		}
		assertEquals("bcadef", firsts);
	}

	@Test
	public void resultModesMatchWordsOrExactNames() {
		books("night cat", "Ace", "Ann Lee", "cat", "Ace Books", "Ann");
		// Mode 1 matches title words in any order and skips the empty word from the double space;
		// mode 2 does the same for author words split on a full-width space.
		assertEquals("night cat", titles(getByResult(9, 0, 1, "cat  night")));
		assertEquals("night cat", titles(getByResult(9, 0, 2, "Lee\u3000Ann ")));
		// Modes 3 and 4 need an exact publisher or author, so "Ace Books" and "Ann Lee" are
		// excluded; mode 0 needs the exact title.
		assertEquals("night cat", titles(getByResult(9, 0, 3, "Ace")));
		assertEquals("cat", titles(getByResult(9, 0, 4, "Ann")));
		assertEquals("cat", titles(getByResult(9, 0, 0, "cat")));
		// A keyword of only spaces gives null, not an empty list.
		assertNull(getByResult(9, 0, 1, " \u3000"));
	}

	@Test
	public void aStoredIsbnIsNotSavedAgain() {
		for (int i = 0; i < 2; i++) {
			BookItemModel b = new BookItemModel();
			b.isbn = "1";
			// The second book with the same ISBN is refused, leaving one row, one history entry
			// and a book count of 1.
			assertEquals(i == 0, saveBook(b, app));
		}
		assertEquals(1, getSize());
		assertEquals(1, UserHistoryModel.getRecent(9, 0, 1).size());
		assertEquals(1, Util.getBookCount(app));
	}

	@Test
	public void sumsByStatusCountAnEmptyPriceAsZeroAndReadBooks() {
		book("a", "p", 1, 0, "100");
		book("b", "p", 1, 0, "");
		book("c", "p", 1, 1, "7");
		// Status-0 prices sum to 100: the empty price counts as 0 and the status-1 book is left
		// out.
		assertEquals(100, getMoney(0));
		BookItemModel read = book("d", "p", 1, 2, "0");
		read.pages = 30;
		read.save();
		// Only d has status 2, so one book is read, three are not, and read pages total 30.
		assertEquals("1 3 30", getSumOfIsRead(true) + " " + getSumOfIsRead(false) + " " + getPages(true));
	}

	@Test
	public void sizeAndStatusNamesMapToCodes() {
		String[] sizes = app.getResources().getStringArray(R.array.book_sizes);
		for (int i = 0; i < 10; i++) {
			assertEquals(i + 1, tranceSizeToInt(sizes[i]));
			assertEquals(sizes[i], tranceSizeToString(i + 1, app));
		}
		// An unknown size name gives 10 and code 0 gives the last name; an unknown status gives 2.
		assertEquals(10, tranceSizeToInt("?"));
		assertEquals(sizes[9], tranceSizeToString(0, app));
		String[] statuses = app.getResources().getStringArray(R.array.book_statuses);
		for (int i = 0; i < 3; i++) {
			assertEquals(i, tranceStatusToInt(statuses[i], app));
		}
		assertEquals(2, tranceStatusToInt("?", app));
	}

	@Test
	public void searchUrlsEncodeTheQueryWithFullWidthSpacesAsSpaces() throws Exception {
		searchServer();
		SearchBookAPIBuilder api = new SearchBookAPIBuilder();
		// The full-width space becomes %20 and & and = are escaped, with the page number appended
		// last.
		assertTrue(api.serchByTitle("a\u3000b&c=d", 2).endsWith("&title=a%20b%26c%3Dd&page=2"));
		assertTrue(api.serchByAuthor("a\u3000b", 1).endsWith("&author=a%20b&page=1"));
	}
}
