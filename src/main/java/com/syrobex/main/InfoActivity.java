/*
 * Shows the info layout inside the drawer base activity and passes clicks to the base handler with
 * this activity as the context.
 */
package com.syrobex.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.syrobex.main.base.BaseDrawerActivity;

public class InfoActivity extends BaseDrawerActivity{

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		//初期化


		setLayout(R.layout.activity_info,context);

	}


	public void onClickEvent(View v){
		super.onClickEvent(v,context);

	}
}
