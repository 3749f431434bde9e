/*
 * Checks the first launch. Once the main looper has advanced 800 ms, the splash screen has started
 * HelpActivity, saved a sample book with isbn "sample", and finished.
 */
package com.syrobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrobex.main.model.BookItemModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstLaunchSavesTheSampleAndOpensTheTutorial() throws Exception {
		SplashActivity splash = Shelf.start(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(HelpActivity.class.getName(), Shelf.started(splash).getComponent().getClassName());
		assertEquals("sample", BookItemModel.getAll().get(0).isbn);
		assertTrue(splash.isFinishing());
	}
}
