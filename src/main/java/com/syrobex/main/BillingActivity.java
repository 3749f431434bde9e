/*
 * Runs the in-app purchase screen for the single "nonad" item. onCreate binds to the Play billing
 * service, whose connection callbacks keep the static billingService field current. onPostCreate
 * marks the item as bought when a stored BillingModel has purchaseState 0. Tapping the item
 * toggles product_id between "nonad" and "NONE", and buyItem starts a purchase through the
 * connection only while the item is selected and not already recorded as bought. onActivityResult
 * turns the returned purchase JSON into a saved BillingModel row.
 */
package com.syrobex.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.syrobex.main.base.BaseActivity;
import com.syrobex.main.model.BillingModel;
import com.syrobex.main.service.BillingServiceConnection;
import com.syrobex.main.utils.L;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constants mirror the Play billing response codes; only BILLING_RESPONSE_RESULT_OK is
 * compared against in this class.
 */
public class BillingActivity extends BaseActivity {
	// billing 定義
	public static final Integer BILLING_RESPONSE_RESULT_OK = 0;			// billing OK
	public static final Integer BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final Integer BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final Integer BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final Integer BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final Integer BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final Integer BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final Integer BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * Static, so it outlives a single instance; onDestroy reads it to decide whether an unbind is
	 * needed.
	 */
	public static IInAppBillingService billingService = null;
	public BillingServiceConnection billingServiceConnection;

	private TextView buy_nonad_description;	// nonad の説明テキスト
	private TextView nonad_value;	// nonad の購入状態テキスト

	private Context context; 	// コンテキスト
	/**
	 * "NONE" is the sentinel meaning no item is selected, and buyItem refuses to purchase while it
	 * holds.
	 */
	private String product_id = "NONE";	// 今選択しているアイテム
	private JSONObject jsonObject = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_billing);

		context = getApplicationContext();

		// service接続
		billingServiceConnection = new BillingServiceConnection(this) {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Converts the raw binder into the billing AIDL interface and stores it in
				// BillingActivity.billingService.
				billingService = BillingActivity.billingService = IInAppBillingService.Stub.asInterface(service);
			}
			@Override
			public void onServiceDisconnected(ComponentName name) {
				billingService = BillingActivity.billingService = null;
			}
		};
		// The explicit package limits the bind to the Play Store app's billing service;
		// BIND_AUTO_CREATE starts that service if it is not running.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), billingServiceConnection,	Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the views inflated by setContentView can be looked up here.
		initLayouts();
	}

	private void initLayouts() {
		// initialize layout
		buy_nonad_description = (TextView)findViewById( R.id.billing_nonad_discription );
		nonad_value = (TextView)findViewById( R.id.billing_nonad_value );

		BillingModel nonad_billingModel = BillingModel.getByProductId("nonad");
		if(nonad_billingModel != null){
			// A purchaseState of 0 is the Play billing value for a completed purchase.
			if(nonad_billingModel.purchaseState == 0){
				nonad_value.setTextColor(Color.parseColor("#225533"));
				nonad_value.setText(getString(R.string.Billing_isbought));
			}
		}
		// Starts with the description hidden and nothing selected, whatever the stored state.
		resetLayouts();
	}
	
	private void resetLayouts() {
		buy_nonad_description.setVisibility(View.GONE);
		product_id = "NONE";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			// A missing RESPONSE_CODE extra reads as 0, the same value as
			// BILLING_RESPONSE_RESULT_OK.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			L.d("syrobex billing", "buy responseCode is " + responseCode);

			if(responseCode == BILLING_RESPONSE_RESULT_OK){
				String purchase_data = data.getStringExtra("INAPP_PURCHASE_DATA");
				L.d("syrobex billing", "buy purchase_data is " + purchase_data);
				if(purchase_data == null){
					L.d("syrobex billing", "buy purchase_data is null");
				} else {
					try {
						jsonObject = new JSONObject(purchase_data);
						jsonObject.getString("purchaseState").equals("1");
						// recode DB
						BillingModel billing = new BillingModel();
						billing.orderId = jsonObject.getString("orderId");
						billing.packageName = jsonObject.getString("packageName");
						billing.productId = jsonObject.getString("productId");
						// purchaseTime is read as text and parsed, so both numeric and quoted JSON
						// values give the same long.
						billing.purchaseTime = Long.parseLong(jsonObject.getString("purchaseTime"));
						billing.purchaseState = Integer.parseInt(jsonObject.getString("purchaseState"));
						billing.developerPayload = jsonObject.getString("developerPayload");
						billing.purchaseToken = jsonObject.getString("purchaseToken");
						billing.updated_at = new Date();
						billing.save();

						Toast.makeText(context, getString(R.string.Billing_success), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if(jsonObject == null){
					L.d("syrobex billing", "buy JSON is null");
				} else {
					try {
						Log.v("billing_result licoco", "orderId = " + jsonObject.getString("orderId"));
						Log.v("billing_result licoco", "packageName = " + jsonObject.getString("packageName"));
						Log.v("billing_result licoco", "productId = " + jsonObject.getString("productId"));
						Log.v("billing_result licoco", "purchaseTime = " + jsonObject.getString("purchaseTime"));
						Log.v("billing_result licoco", "purchaseState = " + jsonObject.getString("purchaseState"));
						Log.v("billing_result licoco", "developerPayload = " + jsonObject.getString("developerPayload"));
						// token itself is not logged
						Log.v("billing_result licoco", "purchaseToken = " + (jsonObject.getString("purchaseToken").length() == 0 ? "" : "***"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public void getItemDetail_button (View view){
		billingServiceConnection.getItemDetail_test();
	}
	
	public void buyItem(View view){
		if(product_id.equals("NONE")){
			// 商品が選択されていない
			Toast.makeText(context, getString(R.string.Billing_buy_button_alert), Toast.LENGTH_SHORT).show();
		} else {
			BillingModel product = BillingModel.getByProductId(product_id);
			// Equivalent to product == null || product.purchaseState != 0: buy when there is no
			// stored record, or when the stored record is not a completed purchase.
			if(( product != null && product.purchaseState != 0) || product == null){
				billingServiceConnection.buyItems(product_id);
			} else {
				Toast.makeText(context, getString(R.string.Billing_buy_button_alert2), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void set_buy_nonad(View view){

		// Works as a toggle: the first tap shows the description and selects "nonad", and a second
		// tap hides it and clears the selection back to "NONE".
		if(buy_nonad_description.getVisibility() == View.GONE){
			resetLayouts();
			buy_nonad_description.setVisibility(View.VISIBLE);
			product_id = "nonad";
		} else {
			resetLayouts();
		}

	}

	@Override
	public void onDestroy() {
		// Unbinds only while the static interface is set; onServiceDisconnected clears it.
		if (billingService != null) {
			unbindService(billingServiceConnection);
		}
		super.onDestroy();
	}
}
