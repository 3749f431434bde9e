/*
 * Robolectric tests for the info, light-novel calendar, Bookmeter web, about, vote and backup
 * screens. Screens open through Shelf, and opened() reduces the last launched intent to its class
 * name. calendarIn stubs Calendar.getInstance so the calendar can be built for a fixed month.
 * restore() taps the restore button and waits, for up to five seconds, until a new toast appears,
 * because the result is reported by toast only after main-looper work has run.
 */
package com.syrobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrobex.main.calender.LightNovelClass;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.utils.Util;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoAppBackupTest {

	@Test
	public void infoOpensCalendarAndBookmeter() {
		InfoActivity info = Shelf.start(InfoActivity.class);
		Shelf.click(info.findViewById(R.id.lightnovel_calender));
		assertEquals(LightNovelCalenderActivity.class.getName(), opened(info));
		Shelf.click(info.findViewById(R.id.bookmeter_info));
		assertEquals(BookmeterWebViewActivity.class.getName(), opened(info));
	}

	@Test
	public void calendarListsThisMonthsLabels() {
		ListView days = Shelf.start(LightNovelCalenderActivity.class).findViewById(R.id.lightnovel_list);
		// Calendar.MONTH is zero-based, so 1 is added to get the month as displayed.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// Each list item is "month/day" followed by one label per line.
		assertEquals(month + "/1\nSNレーベル\nHJレーベル\nKBレーベル", days.getItemAtPosition(0));
		assertEquals(month + "/2\nRNレーベル", days.getItemAtPosition(1));
		// Day 28's labels belong to February alone; January has them on the 30th only.
		ListView january = calendarIn(Calendar.JANUARY);
		// January has nine entries, and the 30th is the last one, at index 8.
		assertEquals(9, january.getCount());
		assertEquals("1/30\nFMレーベル\nHRレーベル", january.getItemAtPosition(8));
		// In February, the same last entry falls on the 28th.
		assertEquals("2/28\nFMレーベル\nHRレーベル", calendarIn(Calendar.FEBRUARY).getItemAtPosition(8));
	}

	/** The calendar screen as it is in the given month of 2027. */
	private static ListView calendarIn(int month) {
		Calendar day = Calendar.getInstance();
		// The month is Calendar's zero-based constant, and the day is fixed at the 15th.
		day.set(2027, month, 15);
		// CALLS_REAL_METHODS keeps every other Calendar static real. The activity is built inside
		// the try, so its date lookups see the stub before the mock closes.
		try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
			// Each call gets a fresh clone, so the activity changing its Calendar cannot move the
			// shared date.
			clock.when(Calendar::getInstance).thenAnswer(call -> day.clone());
			return Shelf.start(LightNovelCalenderActivity.class).findViewById(R.id.lightnovel_list);
		}
	}

	@Test
	public void labelsByDay() {
		Context app = RuntimeEnvironment.getApplication();
		// These two labels, each ending in a newline, come back for day 28 in the first case and
		// for day 30 with 6 in both month arguments. Days 28 and 4 with 6 give an empty string.
		assertEquals("FMレーベル\nHRレーベル\n", LightNovelClass.getLavelNameByDay(1, 28, 1, app));
		assertEquals("", LightNovelClass.getLavelNameByDay(6, 28, 6, app));
		assertEquals("FMレーベル\nHRレーベル\n", LightNovelClass.getLavelNameByDay(6, 30, 6, app));
		assertEquals("", LightNovelClass.getLavelNameByDay(6, 4, 6, app));
	}

	@Test
	public void bookmeterLoadsSearchesAndEnds() {
		BookmeterWebViewActivity web = Shelf.start(BookmeterWebViewActivity.class);
		WebView view = web.findViewById(R.id.detail_webview);
		// The web view opens on the Bookmeter home page.
		assertEquals("https://bookmeter.com/", shadowOf(view).getLastLoadedUrl());
		RoboMenu menu = Shelf.menu(web);
		Shelf.clickMenu(menu, 0);
		((EditText) web.findViewById(R.id.bookmeter_input_box)).setText("a b");
		Shelf.click(web.findViewById(R.id.btn_go_search));
		// The space in the query is encoded as %20, and sp=hd is appended to the search URL.
		assertEquals("https://bookmeter.com/s?q=a%20b&sp=hd", shadowOf(view).getLastLoadedUrl());
		Shelf.clickMenu(menu, 1);
		// The second menu item goes back to InfoActivity.
		assertEquals(InfoActivity.class.getName(), opened(web));
	}

	@Test
	public void aboutShowsVersionAndOpensScreens() throws Exception {
		AppActivity about = Shelf.start(AppActivity.class);
		assertEquals("バージョン: 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
		Shelf.click(about.findViewById(R.id.app_tutorial));
		Intent help = Shelf.started(about);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The tutorial opened from the about screen carries is_menu = true.
		assertTrue(help.getBooleanExtra("is_menu", false));
		Shelf.click(about.findViewById(R.id.app_osl));
		// Shelf.next opens the launched screen so its WebView can be read. The licence page is a
		// bundled asset file.
		WebView licences = Shelf.next(about).findViewById(R.id.webView1);
		assertEquals("file:///android_asset/apache.html", shadowOf(licences).getLastLoadedUrl());
		Shelf.click(about.findViewById(R.id.app_vote));
		assertEquals(VoteActivity.class.getName(), opened(about));
	}

	@Test
	public void votesAreThankedAndTracked() {
		VoteActivity vote = Shelf.start(VoteActivity.class);
		Shelf.click(vote.findViewById(R.id.vote_03));
		assertEquals("ご意見ありがとうございます", ShadowToast.getTextOfLatestToast());
		// A vote button sends an event hit with category Vote, action send_vote and the option's
		// text as its label.
		assertEquals(Map.of("&t", "event", "&ec", "Vote", "&ea", "send_vote", "&el", vote.getString(R.string.vote_3)),
				Shelf.lastHit(vote.mGaTracker));
		EditText text = vote.findViewById(R.id.vote_edittext);
		text.setText("more");
		Shelf.click(vote.findViewById(R.id.vote_free));
		assertEquals("more", Shelf.lastHit(vote.mGaTracker).get("&el"));
		// The free-text vote sends the typed text as its label and then clears the box.
		assertEquals("", text.getText().toString());
	}

	@Test
	public void backupAndRestore() throws Exception {
		Shelf.book("A", "P", 2, 0, "100");
		BookItemModel gone = Shelf.book("B", "Q", 9, 0, "");
		BackupActivity backup = Shelf.start(BackupActivity.class);
		// Restoring before any backup exists reports failure.
		assertEquals("復元に失敗しました", restore(backup));
		Shelf.click(backup.findViewById(R.id.backup_button));
		gone.delete();
		// After backing up and deleting B, the restore toast starts with 1, because only B was
		// missing.
		assertEquals("1\n\n冊を登録しました\nbe read: 2", restore(backup));
		BookItemModel restored = BookItemModel.getByResult(1, 0, 0, "B").get(0);
		// The restored B keeps publisher Q and status 0, and it has no finish-read date.
		assertEquals("Q 0 null", restored.publisherName + " " + restored.book_status + " " + restored.finish_read_date);
		// A is not duplicated by the restore.
		assertEquals(2, BookItemModel.getSize());
	}

	@Test
	public void aShortRowStopsTheRestore() throws Exception {
		BookItemModel book = Shelf.book("A", "P", 2, 0, "100");
		BackupActivity backup = Shelf.start(BackupActivity.class);
		Shelf.click(backup.findViewById(R.id.backup_button));
		Path file = Paths.get(Util.getRootPath(backup), "syrobex_backup.csv");
		List<String> lines = Files.readAllLines(file);
		lines.add("short");
		// Appends a one-field row, then a copy of A's row retitled Z, to the backup file.
		lines.add(lines.get(1).replace("\"A\"", "\"Z\""));
		Files.write(file, lines);
		book.delete();
		restore(backup);
		// Only A comes back, because the short row stops the restore before the row holding Z is
		// reached.
		assertEquals("A", BookItemModel.getAll().get(0).title);
		assertEquals(1, BookItemModel.getSize());
	}

	private static String restore(BackupActivity backup) throws Exception {
		// The current toast count is recorded first, since earlier toasts stay counted and
		// getTextOfLatestToast could otherwise return an old one.
		int shown = ShadowToast.shownToastCount();
		Shelf.click(backup.findViewById(R.id.restore_button));
		Shelf.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String opened(Activity from) {
		return Shelf.started(from).getComponent().getClassName();
	}
}
