/*
 * Supplies the three tabs of the add-book screen: word search at position 0, ISBN search at 1 and
 * direct entry otherwise. getItem builds a fresh fragment for a position, passes it
 * currentFeedNumber in its arguments and remembers it in a field, so getFragment can later return
 * that instance. getPageTitle takes the tab labels from string resources through the context given
 * to the constructor.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syrobex.main.R;
import com.syrobex.main.base.BaseFragment;
import com.syrobex.main.fragment.AddBookByDirectFragment;
import com.syrobex.main.fragment.SearchBookByISBNFragment;
import com.syrobex.main.fragment.SearchBookByWordFragment;

/**
 *
 * 本の追加画面のタブのPagerAdapterです
 *
 */
public

class AddBookPagerAdapter extends FragmentPagerAdapter{

    private SearchBookByWordFragment searchBookByWordFragment;



    //swipe用
    private Context context;
    private long currentFeedNumber;
    /**
     * Number of tabs reported to the pager; it matches the three branches of getItem.
     */
    private int count = 3;
    private SearchBookByISBNFragment searchBookByISBNFragment;
    private AddBookByDirectFragment addBookByDirectFragment;

    public AddBookPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        this.context =  context;
    }



    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putLong("currentFeedNumber", currentFeedNumber);
        // Each call replaces the stored fragment for that tab with the new one.
        if( position == 0 ) {
            searchBookByWordFragment = new SearchBookByWordFragment();
            searchBookByWordFragment.setArguments(args);
            return searchBookByWordFragment;
        } else if( position == 1 ) {
            searchBookByISBNFragment = new SearchBookByISBNFragment();
            searchBookByISBNFragment.setArguments(args);
            return searchBookByISBNFragment;
        } else {
            addBookByDirectFragment = new AddBookByDirectFragment();
            addBookByDirectFragment.setArguments(args);
            return addBookByDirectFragment;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Returns null for a tab whose fragment getItem has not built yet.
     */
    public Fragment getFragment(int position) {
        if( position == 0 ) {
            return searchBookByWordFragment;
        } else if (position == 1) {
            return searchBookByISBNFragment;
        } else {
            return addBookByDirectFragment;
        }
    }


        /**
         * Positions outside 0 to 2 leave the title null.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            String string = null;

            switch (position) {
                case 0:
                    string = context.getString(R.string.tab_name_serchbook_title);
                    break;

                case 1:
                    string = context.getString(R.string.tab_name_serchbook_ISBN);
                    break;
                case 2:
                    string = context.getString(R.string.tab_name_serchbook_Direct);
                    break;

            }

            return string;
        }



}
