/*
 * Shows a fixed set of tutorial pages in a ViewPager, with one page per entry in the drawable
 * array. Each call to getItem builds a new page fragment from its position. The is_menu flag, set
 * once in the constructor, decides which of the two help fragment types every page uses.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.syrobex.main.R;
import com.syrobex.main.base.BaseFragment;
import com.syrobex.main.fragment.HelpFragment;
import com.syrobex.main.fragment.HelpFragmentByMenu;
import com.syrobex.main.utils.L;

import java.util.List;

public class HelpPagerAdapter extends FragmentPagerAdapter {
    Context mContext;
    LayoutInflater mInflater;
    List<ImageView> ImageList;
    private Boolean is_menu;
    /**
     * Only the length of this array is read in this class, so its four entries give getCount four
     * pages.
     */
    int[] ImageArray = {R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4};

    public HelpPagerAdapter(Context context, FragmentManager fm, Boolean is_menu) {
        super(fm);
        this.is_menu = is_menu;
        if (is_menu) {
            HelpFragmentByMenu my_frag = new HelpFragmentByMenu();
        } else {
            HelpFragment my_frag = new HelpFragment();
        }
    }

    @Override
    public int getCount() {
        return ImageArray.length;
    }

    /**
     * A fresh fragment is created on each call. is_menu picks HelpFragmentByMenu or HelpFragment,
     * and the position is passed to it as its argument.
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        if (is_menu) {
            fragment = HelpFragmentByMenu.newInstance(position);
        } else {
            fragment = HelpFragment.newInstance(position);
        }
        return fragment;
    }

    /**
     * Logs the position, then removes the page object from the pager. Both arguments are cast, so
     * collection must be a ViewPager and o a View, or a ClassCastException is thrown.
     */
    @Override
    public void destroyItem(View collection, int position, Object o) {
        L.d("DESTROY", "destroying view at position " + position);
        View view = (View) o;
        ((ViewPager) collection).removeView(view);
    }
}
