/*
 * Runs a one-page pager whose page is a BooksListFragment built from the sort, result mode and
 * result text given to the constructor; updateItems asks a given fragment to reload its data.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syrobex.main.fragment.BooksListFragment;

public class BooksListPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;

    //swipe用
    private int sort;
    private int result_mode;
    private String result_string;


    public BooksListPagerAdapter(Context context, FragmentManager fm, int sort, int result_mode, String result_string) {
        super(fm);

        new BooksListFragment();
        this.context = context;

        this.sort = sort;
        this.result_mode = result_mode;
        this.result_string = result_string;


    }

    @Override
    public int getCount() {
        // One page, so the pager only asks getItem for position 0; both branches build the same
        // fragment.
        return  1;
    }

    @Override
    public Fragment getItem(int position) {
         if( position == 0 ) {
             // A fresh fragment with the stored values is made whenever the state pager needs one,
             // including after it has destroyed the old page.
             return BooksListFragment.newInstance(sort, result_mode, result_string);
        } else {
             return BooksListFragment.newInstance(sort, result_mode, result_string);
        }
    }

    public void updateItems(BooksListFragment fragment, int position){

        // A null fragment is ignored.
        if(fragment != null) {

            fragment.updateData();
        }


    }


}
