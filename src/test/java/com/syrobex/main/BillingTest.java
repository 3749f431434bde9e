/*
 * Robolectric tests of the paid no-ads item: the store screen with and without a stored purchase,
 * how BillingServiceConnection syncs the stored row with the purchases a stub billing service
 * reports, and CampaignManager's date check. purchase() stores a nonad row directly.
 */
package com.syrobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.syrobex.main.campaign.CampaignManager;
import com.syrobex.main.model.BillingModel;
import com.syrobex.main.model.CampaignModel;
import com.syrobex.main.service.BillingServiceConnection;
import com.syrobex.main.utils.Util;

import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@After
	public void unbind() {
		// The connection keeps the service in a static field, so a stub left from one test would
		// leak into the next.
		BillingServiceConnection.billingService = null;
	}

	@Test
	public void unpaidStoreSellsNothingAStoredNonadShowsBought() {
		BillingActivity shop = Shelf.start(BillingActivity.class);
		View root = shop.getWindow().getDecorView();
		Shelf.click(Shelf.findText(root, "購入する"));
		assertEquals("商品を選んでください", ShadowToast.getTextOfLatestToast());
		// The tap goes to the row holding the unpurchased label, which selects that item.
		Shelf.click((View) Shelf.findText(root, "未購入").getParent());
		assertNotNull(Shelf.findText(root, shop.getString(R.string.Billing_nonad_description)));
		Shelf.click(Shelf.findText(root, "購入する"));
		Shelf.click(Shelf.findText(root, "商品情報"));
		// Only the first toast counts: buying or asking for details with no billing service bound
		// shows nothing more.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(BillingModel.getByProductId("nonad"));
		assertFalse(Util.isNonAd(shop));
		// A state-0 row is what isNonAd treats as bought, so a fresh store screen shows it as
		// purchased.
		purchase(0);
		shop = Shelf.start(BillingActivity.class);
		assertNotNull(Shelf.findText(shop.getWindow().getDecorView(), "購入済み"));
		assertTrue(Util.isNonAd(shop));
	}

	@Test
	public void historyUpdatesTheStoredPurchaseOrCancelsIt() {
		purchase(1);
		ArrayList<String> owned = new ArrayList<>();
		BillingServiceConnection store = new BillingServiceConnection(RuntimeEnvironment.getApplication());
		store.onServiceConnected(null, new IInAppBillingService.Stub() {
			public Bundle getSkuDetails(int v, String p, String t, Bundle s) {
				return null;
			}

			public Bundle getBuyIntent(int v, String p, String s, String t, String d) {
				return null;
			}

			// Only getPurchases answers; it hands back the owned list itself, so entries added or
			// cleared later are what each history check sees.
			public Bundle getPurchases(int v, String p, String t, String c) {
				Bundle answer = new Bundle();
				answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
				return answer;
			}

			public int consumePurchase(int v, String p, String t) {
				return 0;
			}
		});
		owned.add("{'orderId':'o','packageName':'p','productId':'nonad','purchaseTime':5,'purchaseState':0,"
				+ "'developerPayload':'d','purchaseToken':'t'}");
		store.checkBiilingHistory("nonad");
		BillingModel row = BillingModel.getByProductId("nonad");
		assertEquals(0, row.purchaseState);
		assertEquals("o", row.orderId);
		owned.clear();
		// With the item no longer reported, the check sets the stored state to 1 and keeps the
		// row.
		store.checkBiilingHistory("nonad");
		assertEquals(1, BillingModel.getByProductId("nonad").purchaseState);
	}

	@Test
	public void campaignDateHoldsBeforeItsLimit() {
		CampaignModel campaign = new CampaignModel();
		// A limit one minute ahead is still open; a null campaign fails.
		campaign.limited_at = new Date(System.currentTimeMillis() + 60000);
		CampaignManager manager = new CampaignManager("none");
		assertTrue(manager.checkCampaignDate(campaign));
		assertFalse(manager.checkCampaignDate(null));
	}

	private static void purchase(int state) {
		BillingModel nonad = new BillingModel();
		nonad.productId = "nonad";
		nonad.purchaseState = state;
		nonad.save();
	}
}
