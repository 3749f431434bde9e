/*
 * Shows help pages in a ViewPager backed by HelpPagerAdapter. The "is_menu" extra, false by
 * default, goes to the adapter and also changes the page 3 caption and what the back key does. A
 * page listener shows or hides the left and right arrow images and sets the caption text for each
 * selected page.
 */
package com.syrobex.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrobex.main.base.BaseActivity;
import com.syrobex.main.list.HelpPagerAdapter;
import com.syrobex.main.utils.Preferences;

public class HelpActivity extends BaseActivity{


	private ViewPager mViewPager;
	private HelpPagerAdapter mHelpPager;
	private FragmentManager fm;
	private ImageView right_img,left_img;
	private TextView help_text;
	private Context mContext;
	/**
	 * True when the launching intent asked for menu mode.
	 */
	private Boolean is_menu = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		mContext = this;
		Intent intent = getIntent();
		if(intent!=null){
			is_menu = intent.getBooleanExtra("is_menu", false);
		}				
		setPager();
	}





	private void setPager() {
		fm = getSupportFragmentManager();
		mHelpPager = new HelpPagerAdapter(this, fm , is_menu);
		right_img = (ImageView)findViewById(R.id.help_right);
		left_img = (ImageView)findViewById(R.id.help_lefta);
		help_text = (TextView)findViewById(R.id.textView_helptext);
		mViewPager= (ViewPager)findViewById(R.id.help_pager);
		mViewPager.setAdapter(mHelpPager);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Page 3 hides both arrows. In menu mode the caption is hidden; otherwise it shows
				// the click prompt.
				if(position ==3){
					right_img.setVisibility(View.INVISIBLE);
					left_img.setVisibility(View.INVISIBLE);
					if(is_menu){
						help_text.setVisibility(View.INVISIBLE);
					}else{
					help_text.setText(getString(R.string.tutorial_first_click));
					}
				}else if(position ==0){
					right_img.setVisibility(View.VISIBLE);
					left_img.setVisibility(View.INVISIBLE);
					help_text.setVisibility(View.VISIBLE);
					help_text.setText(getString(R.string.tutorial_first_text));
				}else{
					right_img.setVisibility(View.VISIBLE);
					left_img.setVisibility(View.VISIBLE);
					help_text.setVisibility(View.VISIBLE);
					help_text.setText(getString(R.string.tutorial_first_text));
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			new Preferences(this);

			// In menu mode back behaves normally; otherwise it opens MainActivity and finishes
			// this screen.
			if(is_menu){
				super.onKeyDown(keyCode, msg);
			}else{
				Intent intent = new Intent(getApplication(),MainActivity.class);
				startActivity(intent);
				finish();
			}
			// Back is always consumed. Other keys return false without reaching the superclass.
			return true;
		}
		return false;
	}
}
