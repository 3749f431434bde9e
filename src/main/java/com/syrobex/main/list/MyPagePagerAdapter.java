/*
 * Supplies the four pages of the personal page pager: history, bar chart, size pie and publisher
 * pie. FragmentStatePagerAdapter is the base class, so pages that leave the screen can be
 * destroyed and recreated later through getItem. getItem and getPageTitle share the same position
 * order. The context kept at construction is used only to resolve the page titles.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syrobex.main.R;
import com.syrobex.main.base.BaseFragment;
import com.syrobex.main.fragment.MyPageBarFragment;
import com.syrobex.main.fragment.PublisherPieFragment;
import com.syrobex.main.fragment.SizePieFragment;
import com.syrobex.main.fragment.UserHistoryListFragment;

public class MyPagePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Read only by getPageTitle, to turn title resource ids into strings.
     */
    private Context context;

    public MyPagePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        UserHistoryListFragment my_frag = new UserHistoryListFragment();
        MyPageBarFragment my_fragment = new MyPageBarFragment();
        SizePieFragment size_frag = new SizePieFragment();
        PublisherPieFragment publisher_frag = new PublisherPieFragment();
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // 0:履歴 1:バー 2:判型 3:出版社
        // The history page always gets 1 as its argument, and the other pages get their own
        // position. Any position above 2 yields the publisher pie.
        return (position == 0) ?
                UserHistoryListFragment.newInstance(1) :
                (position == 1) ?
                        MyPageBarFragment.newInstance(position) :
                        (position == 2) ?
                                SizePieFragment.newInstance(position) :
                                PublisherPieFragment.newInstance(position);
    }

    /**
     * Fixed at four to match the branches of getItem and getPageTitle. Both methods send every
     * position other than 0, 1 and 2 to their last case, so a larger count would repeat the
     * publisher page.
     */
    @Override
    public int getCount() {
        return 4;
    }

    public void updateItems(Fragment fragment, int position) {
    }

    /**
     * Uses the same order as getItem. Position 0 gets the history title, 1 and 2 get their own
     * titles, and any other value, including a negative one, gets mypage_pager_title_3.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        if (position == 0) {
            title = context.getString(R.string.mypage_pager_title_history);
        } else if (position == 1) {
            title = context.getString(R.string.mypage_pager_title_1);
        } else if (position == 2) {
            title = context.getString(R.string.mypage_pager_title_2);
        } else {
            title = context.getString(R.string.mypage_pager_title_3);
        }
        return title;
    }
}
