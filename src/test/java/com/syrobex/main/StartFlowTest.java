/*
 * Robolectric tests of the launch path: where the splash leads and how it counts launches,
 * campaign data from launch URIs and the install-referrer broadcast, the tutorial pager's arrows,
 * hint text and exits, single campaign rows in the stubbed database, and first-install preference
 * defaults. The helpers page() and back() drive the tutorial as a user would.
 */
package com.syrobex.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.gms.analytics.Tracker;
import com.syrobex.main.campaign.CampaignManager;
import com.syrobex.main.model.BillingModel;
import com.syrobex.main.model.CampaignModel;
import com.syrobex.main.service.BillingServiceConnection;
import com.syrobex.main.utils.PrefList;
import com.syrobex.main.utils.Preferences;

import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@After
	public void reset() {
		// The static field survives between tests, so it is cleared here; otherwise an earlier
		// bind could let a later not-null check pass.
		BillingServiceConnection.billingService = null;
	}

	@Test
	public void laterLaunchOpensHomeCountsAndFindsNothingBought() {
		Preferences pref = new Preferences(RuntimeEnvironment.getApplication());
		pref.save(PrefList.IS_FIRST_LAUNCH, "false");
		// Preferences hold text, and one launch must raise the count by one, so "4" becomes "5".
		pref.save(PrefList.APP_COUNT, "4");
		SplashActivity splash = Shelf.start(SplashActivity.class);
		// Advances 800 ms of virtual time so that the splash's delayed work has run before its
		// started intent is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(MainActivity.class.getName(), Shelf.started(splash).getComponent().getClassName());
		assertEquals("5", pref.load(PrefList.APP_COUNT));
		assertNotNull(BillingServiceConnection.billingService);
		// The billing stub reports an empty purchase list, so no master_key row is expected.
		assertNull(BillingModel.getByProductId("master_key"));
	}

	@Test
	public void launchUriSetsCampaignElseReferrer() {
		// This URI has both utm_source and referrer, so the whole URI is expected as the campaign
		// and referrer stays null. The next URI has only referrer, so it sets referrer.
		Uri campaign = Uri.parse("syrobex://open?utm_source=mail&referrer=r");
		Shelf.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, campaign));
		Tracker tracker = Shelf.appTracker();
		assertEquals(campaign, tracker.campaignUri);
		assertNull(tracker.referrer);
		Shelf.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("syrobex://open?referrer=friend")));
		// This tracker was read before the second launch, so the app must keep the same Tracker
		// across launches.
		assertEquals("friend", tracker.referrer);
	}

	@Test
	public void tutorialPagesChangeHintsAndTheLastTapOpensHome() {
		HelpActivity help = Shelf.start(HelpActivity.class);
		View left = help.findViewById(R.id.help_lefta), right = help.findViewById(R.id.help_right);
		TextView text = help.findViewById(R.id.textView_helptext);
		// A tap on a page before the last starts nothing and leaves both arrows shown.
		Shelf.click(page(help, 2));
		assertNull(Shelf.started(help));
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		View last = page(help, 3);
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
		assertEquals(help.getString(R.string.tutorial_first_click), text.getText().toString());
		// Only the tap on the last page leaves: it starts MainActivity and finishes the tutorial.
		Shelf.click(last);
		assertEquals(MainActivity.class.getName(), Shelf.started(help).getComponent().getClassName());
		assertTrue(help.isFinishing());
		page(help, 0);
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(help.getString(R.string.tutorial_first_text), text.getText().toString());
	}

	@Test
	public void backOpensHomeOnFirstRunButOnlyReturnsFromTheMenu() {
		HelpActivity first = Shelf.start(HelpActivity.class);
		back(first);
		assertEquals(MainActivity.class.getName(), Shelf.started(first).getComponent().getClassName());
		assertTrue(first.isFinishing());
		// With is_menu set, the last page hides the hint text. Neither the tap on it nor back
		// starts anything, and back only finishes the activity.
		HelpActivity menu = Shelf.start(HelpActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("is_menu", true));
		View last = page(menu, 3);
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.textView_helptext).getVisibility());
		Shelf.click(last);
		back(menu);
		assertNull(Shelf.started(menu));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void installReferrerSetsCampaignParams() {
		// The referrer extra is a query string. After idling, its utm_source must be readable from
		// the tracker's campaign URI.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=store&utm_medium=ad"));
		Shelf.idle();
		assertEquals("store", Shelf.appTracker().campaignUri.getQueryParameter("utm_source"));
	}

	@Test
	public void campaignIsMadeOnceFoundByItsCodeAndExpired() {
		new CampaignManager("ニコニコNTR");
		CampaignManager manager = new CampaignManager("ニコニコNTR");
		assertEquals(1, new Select().from(CampaignModel.class).execute().size());
		CampaignModel cam = manager.checkCampaignCode("ニコニコNTR");
		assertNull(manager.checkCampaignCode("other"));
		// A new campaign is expected to be out of date. Setting limited_at one minute ahead,
		// without saving, makes the check true, so the check must use the object it is given.
		assertFalse(manager.checkCampaignDate(cam));
		cam.limited_at = new Date(System.currentTimeMillis() + 60000);
		assertTrue(manager.checkCampaignDate(cam));
	}

	@Test
	public void newInstallIsFirstLaunchWithoutNewMark() {
		Preferences pref = new Preferences(RuntimeEnvironment.getApplication());
		assertEquals("true", pref.load(PrefList.IS_FIRST_LAUNCH));
		assertEquals("false", pref.load(PrefList.NEWMARK));
	}

	/**
	 * Selects a page and idles so that its fragment is attached. It then finds the fragment by the
	 * tag FragmentPagerAdapter gives it, "android:switcher:" plus the pager id plus the position,
	 * and returns its root view.
	 */
	private static View page(HelpActivity help, int position) {
		ViewPager pager = help.findViewById(R.id.help_pager);
		pager.setCurrentItem(position);
		Shelf.idle();
		return help.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.help_pager + ":" + position).getView();
	}

	/**
	 * Sends a down and then an up, as a real press does, because Activity starts tracking back on
	 * key-down and calls onBackPressed only on key-up.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Shelf.idle();
	}
}
