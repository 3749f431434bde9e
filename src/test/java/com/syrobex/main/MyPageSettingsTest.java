/*
 * Robolectric tests for MyPage, covering its history list, paging, and status, money, size and
 * publisher graphs, and for the settings screen. tap() clicks the list row showing a title, and
 * choose() opens a preference row and picks an item in its dialog. bars() reads the graph values
 * through reflection. Each helper idles the main looper after acting, so the next check sees the
 * result.
 */
package com.syrobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.syrobex.main.list.BookCardListAdapter;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.model.UserHistoryModel;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyPageSettingsTest {

	/**
	 * The tall screen qualifier gives the history list room to lay out all four rows, so findText
	 * can reach them.
	 */
	@Test
	@Config(qualifiers = "h1000dp")
	public void historyOpensTheBookOrSaysDeleted() {
		BookItemModel kept = Shelf.book("Kept", "P", 2, 2, "0");
		for (int kind = 0; kind < 4; kind++) {
			// Kinds 0 to 3 each write one entry. Kind 2 points at its own book, Gone, and the rest
			// point at Kept.
			UserHistoryModel.setBookHistory(kind, kind == 2 ? Shelf.book("Gone", "P", 2, 2, "0") : kept);
		}
		MyPageActivity page = Shelf.start(MyPageActivity.class);
		ListView list = page.findViewById(android.R.id.list);
		for (String kind : new String[] {"本を登録しました", "本を編集しました", "本を削除しました", "ブックマークしました"}) {
			assertNotNull(Shelf.findText(list, kind));
		}
		// Tapping the Gone row shows the "this book has been deleted" toast.
		tap(list, "Gone");
		assertEquals("この本は削除されています", ShadowToast.getTextOfLatestToast());
		tap(list, "Kept");
		assertEquals(kept.getId().longValue(), Shelf.started(page).getLongExtra("book_id", 0));
	}

	@Test
	public void historyLoadsMoreOnScroll() throws Exception {
		for (int i = 0; i < 11; i++) {
			UserHistoryModel.setBookHistory(1, null);
		}
		ListView list = Shelf.start(MyPageActivity.class).findViewById(android.R.id.list);
		// The first page shows only ten of the eleven entries.
		assertEquals(10, list.getCount());
		// Selecting row 9, the last loaded row, triggers loading the next page. waitFor then idles
		// until the eleventh entry arrives.
		list.setSelection(9);
		Shelf.waitFor(() -> list.getCount() == 11);
		assertEquals(11, list.getCount());
	}

	@Test
	public void graphsCountStatusMoneySizePublisher() {
		// The three books have statuses 0, 2 and 2, sizes 2, 9 and 2, and publishers P, P and Q.
		// B's price is empty.
		Shelf.book("A", "P", 2, 0, "500");
		Shelf.book("B", "P", 9, 2, "");
		Shelf.book("C", "Q", 2, 2, "300");
		MyPageActivity page = Shelf.start(MyPageActivity.class);
		// Counts per status 0, 1 and 2: A alone has status 0, no book has status 1, and B and C
		// have status 2.
		assertEquals("[1, 0, 2]", bars(page.findViewById(R.id.bargraph)));
		// Money per status: 500 for A, nothing for status 1, and 300 for status 2, since B's empty
		// price adds nothing to C's 300.
		assertEquals("[￥500, ￥0, ￥300]", bars(page.findViewById(R.id.bargraph2)));
		ViewPager pager = page.findViewById(R.id.view_pager);
		pager.setCurrentItem(2);
		// Idling lets the pager lay out the newly selected page before its views are read.
		Shelf.idle();
		assertEquals("2", ((TextView) page.findViewById(R.id.bookitem_size_2_text)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.bookitem_size_9_text)).getText().toString());
		pager.setCurrentItem(3);
		Shelf.idle();
		// Publisher rows show the name and count separated by three spaces.
		assertNotNull(Shelf.findText(pager, "P   2"));
		assertNotNull(Shelf.findText(pager, "Q   1"));
	}

	@Test
	public void settingsRuleTheListAndSaving() {
		SettingActivity set = Shelf.start(SettingActivity.class);
		SettingActivity.PrefFragment prefs = (SettingActivity.PrefFragment) set.getFragmentManager().findFragmentById(android.R.id.content);
		assertEquals("現在: 既読として登録", prefs.status_list.getSummary());
		// Row 0 takes item 1, which the summary shows as card view. Row 2 takes item 0, the "want"
		// status.
		choose(prefs, 0, 1);
		choose(prefs, 2, 0);
		assertEquals("現在: カード表示", prefs.viewselect_list.getSummary());
		assertEquals("現在: 欲しい本として登録", prefs.status_list.getSummary());
		set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Pressing back sends one hit per setting: view mode, sort and status, in that order. The
		// sort is included even though it was not changed.
		assertEquals("[カード表示, 登録順, 欲しい本として登録]", set.mGaTracker.hits.stream().map(h -> h.get("&el")).collect(Collectors.toList()).toString());
		ListView books = Shelf.start(BooksListActivity.class).findViewById(android.R.id.list);
		assertTrue(books.getAdapter() instanceof BookCardListAdapter);
		BookItemModel book = new BookItemModel();
		BookItemModel.saveBook(book, set);
		// saveBook applies the "want" status setting, which is code 0.
		assertEquals(0, book.book_status);
	}

	private static String bars(View graph) {
		// Reads the graph's private "bars" field and lists each bar's value string.
		return ReflectionHelpers.<List<Bar>>getField(graph, "bars").stream().map(Bar::getValueString).collect(Collectors.toList()).toString();
	}

	private static void tap(ListView list, String title) {
		View row = Shelf.findText(list, title);
		list.performItemClick(row, list.getPositionForView(row), 0);
		Shelf.idle();
	}

	private static void choose(SettingActivity.PrefFragment prefs, int row, int item) {
		((ListView) prefs.getView().findViewById(android.R.id.list)).performItemClick(null, row, 0);
		Shelf.idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
		Shelf.idle();
	}
}
