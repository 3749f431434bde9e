/*
 * Shows the app's version and sends the three buttons to the tutorial, licence and vote screens,
 * logging each press as an analytics event first; any other click falls through to the drawer base
 * handler.
 */
package com.syrobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrobex.main.base.BaseDrawerActivity;

/**
 * About the app: its version, and the way to the tutorial, the licences and the vote.
 */
public class AppActivity extends BaseDrawerActivity {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setLayout(R.layout.activity_app, context);

		TextView app_version = (TextView) findViewById(R.id.app_version);
		// The versionName of this package is appended to the label; if the package lookup fails,
		// the trace is printed and the TextView keeps its layout text.
		try {
			app_version.setText(getString(R.string.app_version)
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.app_tutorial:
			gaSendEvent("UI_ACTION", "button_press", "app_tutorial");
			Intent intentHelp = new Intent(this, HelpActivity.class);
			// HelpActivity is told it was opened from this menu.
			intentHelp.putExtra("is_menu", true);
			startActivity(intentHelp);
			break;
		case R.id.app_osl:
			gaSendEvent("UI_ACTION", "button_press", "app_osl");
			startActivity(new Intent(this, OslActivity.class));
			break;
		case R.id.app_vote:
			gaSendEvent("UI_ACTION", "button_press", "app_vote");
			startActivity(new Intent(this, VoteActivity.class));
			break;
		default:
			super.onClickEvent(v, context);
			break;
		}
	}
}
