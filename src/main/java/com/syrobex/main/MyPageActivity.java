/*
 * Hosts the my-page tabs: a ViewPager filled by MyPagePagerAdapter, with a PagerTabStrip, inside
 * BaseDrawerActivity's layout. onCreate builds the adapter from the support FragmentManager,
 * installs the layout, then looks up and binds the pager and the strip. Clicks declared in the
 * layout are handed to the base class.
 */
package com.syrobex.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syrobex.main.base.BaseDrawerActivity;
import com.syrobex.main.list.MyPagePagerAdapter;

public class MyPageActivity extends BaseDrawerActivity {

  /* drawer */
  private DrawerLayout mDrawerLayout;
  private ActionBarDrawerToggle mDrawerToggle;

  private ProgressBar progressBar;

  private CharSequence mDrawerTitle;

  private CharSequence mTitle;
  private Context context;

  /** リスト */
  private LinearLayout mDrawerList;

  private ViewPager mViewPager;
  public MyPagePagerAdapter mPagerAdapter;

  private PagerTabStrip strip;

  private FragmentManager fm;

  /* **********************************************
  ********* Activity Override Method  *************
  ********************************************** */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;

    // The adapter needs only the context and FragmentManager, so it can be built before the layout
    // exists; it is attached to the pager after setLayout.
    fm = getSupportFragmentManager();
    mPagerAdapter = new MyPagePagerAdapter(context, fm);

    setLayout(R.layout.activity_mypage, context);

    // The pager can be found only after setLayout has installed activity_mypage.
    mViewPager = (ViewPager) findViewById(R.id.view_pager);
    mViewPager.setAdapter(mPagerAdapter);

    strip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
    strip.setDrawFullUnderline(true);
    strip.setTabIndicatorColor(Color.WHITE);
    // Returning true for down and up consumes those events before the strip's own touch handling,
    // so tapping a tab title does not switch pages. Every other action returns false and passes
    // on.
    strip.setOnTouchListener(
        new View.OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP;
          }
        });

    mViewPager.setOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {

          @Override
          public void onPageSelected(int arg0) {}

          @Override
          public void onPageScrollStateChanged(int arg0) {}

          @Override
          public void onPageScrolled(int arg0, float arg1, int arg2) {}
        });
  }

  /**
   * Layout click handler; it delegates to BaseDrawerActivity with this activity as context.
   */
  public void onClickEvent(View v) {

    super.onClickEvent(v, context);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is
    // present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }
}
