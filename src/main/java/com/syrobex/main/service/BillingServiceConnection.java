/*
 * Talks to the Play in-app billing AIDL service at API version 3. As a ServiceConnection, it keeps
 * the bound interface in the static billingService once binding completes. Its methods then look
 * up product details, start a purchase, consume purchases, and sync local BillingModel rows with
 * the list of owned purchases. checkBiilingHistory is the sync entry point and chooses between
 * creating and updating rows. The update path can consume items through syouhiItems, which may
 * fetch a token through getTokenFromHistory. Every history reader goes through
 * getArrayListfromBuyHistory. Each method uses billingService directly, so binding must have
 * finished before any of them is called.
 */
package com.syrobex.main.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.syrobex.main.model.BillingModel;
import com.syrobex.main.utils.L;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingServiceConnection  extends Service implements ServiceConnection
{
    /**
     * Supplies the package name for each billing call and the context for Toasts. buyItems casts
     * it to Activity, so it must be an Activity there.
     */
    private Context context;

    public final static String PRODUCT_TEST_KEY = "android.test.purchased";
    public final static String PRODUCT_NONAD_KEY = "nonad";

    /**
     * These codes are compared against the RESPONSE_CODE int read from billing bundles. Each
     * Integer is unboxed, so == compares numeric values, not object identity.
     */
    public final static Integer BILLING_RESPONSE_RESULT_OK = 0;
    public final static Integer BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public final static Integer BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public final static Integer BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public final static Integer BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public final static Integer BILLING_RESPONSE_RESULT_ERROR = 6;
    public final static Integer BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public final static Integer BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * This field is static, so every instance shares the interface delivered by whichever
     * connection bound last.
     */
    public static IInAppBillingService billingService = null;
    public ServiceConnection serviceConnection = null;

    public BillingServiceConnection(Context context)
    {
        this.context = context;
    }

    /**
     * Returns null, so clients cannot bind to this class as a Service. It serves only as the
     * connection callback for the billing service.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // asInterface wraps the raw binder in a proxy that makes the remote billing calls.
        billingService = IInAppBillingService.Stub.asInterface(service);
    }
    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // Cleared on disconnect, so a new connection is needed before the billing methods can be
        // used again.
        billingService = null;
    }

    //通信テスト
    public void getItemDetail_test()
    {
        getItemDetail(PRODUCT_TEST_KEY);
    }

    //アイテムの詳細を取得
    public void getItemDetail(String product_id)
    {

        //取得したい商品を登録
        ArrayList<String> request_id_list = new ArrayList<String>();
        request_id_list.add(product_id);

        //Bundleにリストを登録
        Bundle query = new Bundle();
        // getSkuDetails reads the requested product ids from the "ITEM_ID_LIST" key of this
        // bundle.
        query.putStringArrayList("ITEM_ID_LIST", request_id_list);

        Bundle details = null;
        try
        {
            // 3 is the billing API version and "inapp" limits the query to one-time products. If
            // this call throws, details keeps its null value.
            details = billingService.getSkuDetails(3, context.getPackageName(), "inapp", query);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }

        int responseCode = details.getInt("RESPONSE_CODE");
        //成功時にgetStringArrayListすると、取得したリストが手に入る
        if (responseCode == BILLING_RESPONSE_RESULT_OK) {
            ArrayList<String> response_list = details.getStringArrayList("DETAILS_LIST");

            // A successful response with no DETAILS_LIST shows a short Toast and stops.
            if (response_list == null)
            {
                Toast.makeText(context, "List is empty", Toast.LENGTH_SHORT).show();
                return;
            }

            //取得したリストを表示
            for (String row : response_list)
            {
                try
                {
                    // Each row is a JSON string. A missing key among the five read below throws
                    // JSONException, which skips only that row.
                    JSONObject jsonObject = new JSONObject(row);

                    //jsonパースした結果を表示
                    StringBuffer sb = new StringBuffer();
                    sb.append("productId = " + jsonObject.getString("productId") + "\n");
                    sb.append("type = " + jsonObject.getString("type") + "\n");
                    sb.append("price = " + jsonObject.getString("price") + "\n");
                    sb.append("title = " + jsonObject.getString("title") + "\n");
                    sb.append("description = " + jsonObject.getString("description") + "\n");

                    String result_string = sb.toString();
                    // Shows one long Toast per returned product, so several products produce
                    // Toasts one after another.
                    Toast.makeText(context, result_string, Toast.LENGTH_LONG).show();

                    Log.v("syrobex billing", "productId = " + jsonObject.getString("productId"));
                    Log.v("syrobex billing", "type = " + jsonObject.getString("type"));
                    Log.v("syrobex billing", "price = " + jsonObject.getString("price"));
                    Log.v("syrobex billing", "title = " + jsonObject.getString("title"));
                    Log.v("syrobex billing", "description = " + jsonObject.getString("description"));

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Log.v("syrobex billing", "getItemDetail JSONException");
                }
            }
        }
    }

    //購入を開始
    public void buyItems(String product_id)
    {

        Bundle buy_intent_bundle = null;
        try
        {
            // The fixed "developerPayload" string is attached to the purchase and comes back in
            // that purchase's data in the history rows.
            buy_intent_bundle = billingService.getBuyIntent(3, context.getPackageName(), product_id, "inapp", "developerPayload");
            Log.v("syrobex billing", "buyItems start.");
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            Log.v("syrobex billing", "buyItems miss RemoteException.");
        }

        int responseCode = buy_intent_bundle.getInt("RESPONSE_CODE");
        Log.v("syrobex billing", "buyItems response code is " + responseCode);
        if (responseCode == BillingServiceConnection.BILLING_RESPONSE_RESULT_OK)
        {

            // BUY_INTENT holds the PendingIntent that opens the Play purchase screen. Its result
            // comes back to the Activity with request code 1001. The three zeros are the fill-in
            // flag mask, the flag values and the extra flags.
            PendingIntent pending_intent = buy_intent_bundle.getParcelable("BUY_INTENT");
            try
            {
                ((Activity)context).startIntentSenderForResult(pending_intent.getIntentSender(), 1001, new Intent(),
                    Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                Log.v("syrobex billing", "buyItems complete.");
            }
            catch (IntentSender.SendIntentException e)
            {
                e.printStackTrace();
                Log.v("syrobex billing", "buyItems SendIntentException.");
            }
        }
    }

    // アイテム消費
    public void syouhiItems(String product_id, String token)
    {
        // Starts at -1, which matches no response code, so a RemoteException skips the success
        // logging.
        int responseCode = -1;

        //トークンが指定されていない場合は履歴から探す
        if(token == null)
            token = getTokenFromHistory(product_id);

        try
        {
            // Consuming a purchase releases ownership, so the same product can be bought again.
            responseCode = billingService.consumePurchase(3, context.getPackageName(), token);
            Log.v("syrobex billing", "syouhiItems start.");
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            Log.v("syrobex billing", "syouhiItems miss RemoteException.");
        }

        Log.v("syrobex billing", "syouhiItems response code is " + responseCode);
        if (responseCode == BillingServiceConnection.BILLING_RESPONSE_RESULT_OK)
        {
            Log.v("syrobex billing", "syouhiItems response code is " + responseCode);
            Log.v("syrobex billing", "syouhiItems sucesses is " + product_id);
        }
    }

    /**
     * getArrayListfromBuyHistory ignores product_id, so this inserts a new BillingModel for every
     * owned in-app item in the returned list, not only product_id. A null list inserts nothing.
     */
    public void creatDBFromHistory(String product_id)
    {
        //購入履歴の問い合わせ
        ArrayList data_list = getArrayListfromBuyHistory(product_id);

        //リスト取得成功時
        if (data_list != null)
        {
            for (int i = 0; i < data_list.size(); i++)
            {
                String row = (String) data_list.get(i);

                try
                {
                    //jsonオブジェクト生成
                    JSONObject jsonObject = new JSONObject(row);

                    //jsonオブジェクト解析
                    if (jsonObject != null)
                    {
                        //レコード新規作成
                        BillingModel billingModel = new BillingModel();
                        billingModel.orderId = jsonObject.getString("orderId");
                        billingModel.packageName = jsonObject.getString("packageName");
                        billingModel.productId = jsonObject.getString("productId");
                        // getString returns a numeric JSON value as its text, which is parsed back
                        // here. Text that is not a number throws NumberFormatException, which the
                        // JSONException handler does not catch.
                        billingModel.purchaseTime = Long.parseLong(jsonObject.getString("purchaseTime"));
                        billingModel.purchaseState = Integer.parseInt(jsonObject.getString("purchaseState"));
                        billingModel.developerPayload = jsonObject.getString("developerPayload");
                        billingModel.purchaseToken = jsonObject.getString("purchaseToken");
                        // Both timestamps get the insert time, while updateDBFromHistory later
                        // moves only updated_at.
                        billingModel.created_at = new Date();
                        billingModel.updated_at = new Date();
                        billingModel.save();

                        Log.v("syrobex result creatDBFromHistory", "orderId = " + jsonObject.getString("orderId"));
                        Log.v("syrobex result creatDBFromHistory", "packageName = " + jsonObject.getString("packageName"));
                        Log.v("syrobex result creatDBFromHistory", "productId = " + jsonObject.getString("productId"));
                        Log.v("syrobex result creatDBFromHistory", "purchaseTime = " + jsonObject.getString("purchaseTime"));
                        Log.v("syrobex result creatDBFromHistory", "purchaseState = " + jsonObject.getString("purchaseState"));
                        Log.v("syrobex result creatDBFromHistory", "developerPayload = " + jsonObject.getString("developerPayload"));
                        Log.v("syrobex result creatDBFromHistory", "purchaseToken = " + jsonObject.getString("purchaseToken"));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    //購入履歴からDBを更新する
    public void updateDBFromHistory(String product_id)
    {
        //購入履歴の問い合わせ
        ArrayList data_list = getArrayListfromBuyHistory(product_id);

        //購入履歴が無い場合は消費を実行し、キャンセル扱いにする
        if (data_list == null || data_list.size() == 0)
        {
            BillingModel billingModel = BillingModel.getByProductId(product_id);
            syouhiItems(product_id, null);

            if(billingModel != null)
            {
                billingModel.purchaseState = 1;
                billingModel.updated_at = new Date();
                billingModel.save();
                Log.v("syrobex result updateDBFromHistory", "if data_list is 0size cancel.");
            }
            return;
        }

        //リスト取得成功時
        for (int i = 0; i < data_list.size(); i++)
        {
            String row = (String) data_list.get(i);

            try
            {
                //jsonオブジェクト生成
                JSONObject jsonObject = new JSONObject(row);

                //jsonオブジェクト解析
                if (jsonObject != null)
                {
                    //product idからBillingModel取得
                    BillingModel billingModel = BillingModel.getByProductId(jsonObject.getString("productId"));

                    //レコード更新
                    if(billingModel != null)
                    {
                        billingModel.orderId = jsonObject.getString("orderId");
                        billingModel.packageName = jsonObject.getString("packageName");
                        billingModel.productId = jsonObject.getString("productId");
                        billingModel.purchaseTime = Long.parseLong(jsonObject.getString("purchaseTime"));
                        billingModel.purchaseState = Integer.parseInt(jsonObject.getString("purchaseState"));
                        billingModel.developerPayload = jsonObject.getString("developerPayload");
                        billingModel.purchaseToken = jsonObject.getString("purchaseToken");
                        billingModel.updated_at = new Date();
                        billingModel.save();

                        Log.v("syrobex result updateDBFromHistory", "orderId = " + jsonObject.getString("orderId"));
                        Log.v("syrobex result updateDBFromHistory", "packageName = " + jsonObject.getString("packageName"));
                        Log.v("syrobex result updateDBFromHistory", "productId = " + jsonObject.getString("productId"));
                        Log.v("syrobex result updateDBFromHistory", "purchaseTime = " + jsonObject.getString("purchaseTime"));
                        Log.v("syrobex result updateDBFromHistory", "purchaseState = " + jsonObject.getString("purchaseState"));
                        Log.v("syrobex result updateDBFromHistory", "developerPayload = " + jsonObject.getString("developerPayload"));
                        Log.v("syrobex result updateDBFromHistory", "purchaseToken = " + jsonObject.getString("purchaseToken"));

                        //キャンセル済みの場合は消費だけ処理
                        if(Integer.parseInt(jsonObject.getString("purchaseState")) != 0)
                        {
                            syouhiItems(product_id, jsonObject.getString("purchaseToken"));
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the purchaseState text of the first row that parses, whatever its productId. It
     * returns null when the list is null, empty, or every row fails to parse.
     */
    public String getPurchaseStateFromHistory(String product_id)
    {
        //購入履歴の問い合わせ
        ArrayList data_list = getArrayListfromBuyHistory(product_id);

        //リスト取得成功時
        if (data_list != null)
        {
            for (int i = 0; i < data_list.size(); i++)
            {
                String row = (String) data_list.get(i);
                try
                {
                    //jsonオブジェクト生成
                    JSONObject jsonObject = new JSONObject(row);

                    //jsonオブジェクト解析
                    if (jsonObject != null)
                    {
                        return jsonObject.getString("purchaseState");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns the purchaseToken of the first row whose productId equals product_id, logging each
     * row it checks. It returns null when nothing matches or the list cannot be read.
     */
    public String getTokenFromHistory(String product_id)
    {
        //購入履歴の問い合わせ
        ArrayList data_list = getArrayListfromBuyHistory(product_id);

        //リスト取得成功時
        if (data_list != null)
        {
            for (int i = 0; i < data_list.size(); i++)
            {
                String row = (String) data_list.get(i);

                Log.v("rowrowrow", "row = " + row);
                try
                {
                    //jsonオブジェクト生成
                    JSONObject jsonObject = new JSONObject(row);

                    Log.v("syrobex result getTokenFromHistory", "orderId = " + jsonObject.getString("orderId"));
                    Log.v("syrobex result getTokenFromHistory", "packageName = " + jsonObject.getString("packageName"));
                    Log.v("syrobex result getTokenFromHistory", "productId = " + jsonObject.getString("productId"));
                    Log.v("syrobex result getTokenFromHistory", "purchaseTime = " + jsonObject.getString("purchaseTime"));
                    Log.v("syrobex result getTokenFromHistory", "purchaseState = " + jsonObject.getString("purchaseState"));
                    Log.v("syrobex result getTokenFromHistory", "developerPayload = " + jsonObject.getString("developerPayload"));
                    Log.v("syrobex result getTokenFromHistory", "purchaseToken = " + jsonObject.getString("purchaseToken"));

                    if(jsonObject.getString("productId").equals(product_id))
                        return jsonObject.getString("purchaseToken");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * product_id is not used in the query. The result is the raw list of purchase-data JSON
     * strings, or null unless RESPONSE_CODE is 0.
     */
    public ArrayList getArrayListfromBuyHistory(String product_id)
    {
        ArrayList data_list = null;

        //購入済みのアイテムを取得
        Bundle owned_items = null;
        try
        {
            // A null continuation token requests the first page of owned in-app purchases, and
            // only that page is read here.
            owned_items = billingService.getPurchases(3, context.getPackageName(), "inapp", null);
            L.d("syrobex billing", "success exeption getArrayListfromBuyHistory");
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
            L.d("syrobex billing", "miss exeption getArrayListfromBuyHistory");
        }

        int responseCode = owned_items.getInt("RESPONSE_CODE");
        if (responseCode == BillingServiceConnection.BILLING_RESPONSE_RESULT_OK)
        {
            data_list = owned_items.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        }
        return data_list;
    }

    //購入履歴の確認と、モデルの作成・更新
    public void checkBiilingHistory(String product_id)
    {
        BillingModel checked_model = new BillingModel();
        // Whether a local row exists for product_id decides between creating rows from history and
        // updating them.
        checked_model = BillingModel.getByProductId(product_id);

        //DBに情報なし
        if(checked_model == null)
        {
            creatDBFromHistory(product_id);
            L.d("syrobex billing", "make BiilingModel from billing history");
        }
        else
        {
            updateDBFromHistory(product_id);
            L.d("syrobex billing", "update BiilingModel from billing history");
        }
    }
}
