package com.syrobex.main.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ListFragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syrobex.main.utils.Config;
import com.syrobex.main.utils.L;

public class BaseListFragment extends ListFragment {

	public Activity activity;
	public boolean amazon_flag = Config.IS_AMAZON;
	
	// -----------------------------------------------------------------
	//  variable for googleanalytics
	// -----------------------------------------------------------------
	public String mGaId; // google-analytics id
	public GoogleAnalytics mGaInstance; // google analytics instance
    public Tracker mGaTracker; // google analytics tracker
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// Google Anayticsのトラッカー, インスタンスの取得
		GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
        // gaInit relies on getActivity(), which is already set during onAttach.
        gaInit();
		super.onAttach(activity);
	}
	

	@Override
	public void onDetach() {
		// Google Analytics セッション終了時の処理
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
		super.onDetach();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// 画面表示時にトラックする
		Tracker t = ((SyrobexApplication)getActivity().getApplication()).getTracker();
		t.setScreenName(getClass().getSimpleName());
		t.send(new HitBuilders.AppViewBuilder().build());

	}

	/**
	 * Google Analytics データ送信
	 * @param category
	 * @param action
	 * @param label
	 */
	public void gaSendEvent(String category, String action, String label) {
		// Google Analytics トラッカーを未設定の場合は実行する (初回) 
		if (mGaTracker == null) gaInit();
        // Send Event
		mGaTracker.send(new HitBuilders.EventBuilder()
        	.setCategory(category)
        	.setAction(action)
        	.setLabel(label)
    	.build());
	}

    /**
     * Google Analytics 初期設定を行う
     * 毎回設定するのはどうよ?、という件 (TODO: グローバルで1つまで引っ張ってこれないかな) 
     */
    protected void gaInit() {
		L.d("GA " + Config.StringList.GA_TRACK_ID.get());
		// Google Analytics Tracker を生成 (済の場合は行わない)
		if (mGaTracker == null) {
			// TODO: カスタムディメンション抜き出す場合の処理
			_gaInit(getActivity().getApplicationContext(), Config.StringList.GA_TRACK_ID.get());
		}
    }
    
    /**
     * Google Analytics 初期設定を行う
     * 毎回設定するのはどうよ?、という件 (TODO: グローバルで1つまで引っ張ってこれないかな) 
     */
    protected void _gaInit(Context ctx, String id) {
		// Google Anayticsのトラッカー, インスタンスの取得
		mGaInstance = GoogleAnalytics.getInstance(ctx);
		mGaTracker = mGaInstance.newTracker(id);
		// TODO: カスタムディメンジョンの追加
    }
}
