/*
 * Shows the user's history records from the local database in a list, one page of FETCH_ONCE rows
 * at a time. onActivityCreated builds the adapter, resets the paging state, reads the sort order
 * from the arguments, wires the list view and appends the first page. Reaching the bottom of the
 * list starts additionalReading, which appends the next page. updateData empties the list and
 * starts again from the first page. loadListData shares read_from and mCount with every caller and
 * advances the offset on each call. Tapping a row opens the book's detail screen unless the record
 * is kind 2 or its book is gone.
 */
package com.syrobex.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.syrobex.main.BookItemDetailActivity;
import com.syrobex.main.R;
import com.syrobex.main.SettingActivity;
import com.syrobex.main.base.BaseListFragment;
import com.syrobex.main.list.UserHistoryListAdapter;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.model.UserHistoryModel;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.MakePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

//リストをまとめるListFragment
public class UserHistoryListFragment extends BaseListFragment {
    private Context context;

    private ArrayAdapter<UserHistoryModel> adapter;
    /**
     * Last paging task started. additionalReading starts another only when this is null or no
     * longer RUNNING, so scroll events that arrive while a page is loading do not start a second
     * load.
     */
    private AsyncTask<Long, Void, Void> mTask;
    /**
     * Pages loaded since the last reset: loadListData adds one per call and initValiable sets it
     * back to zero.
     */
    private int mCount = 0;
    private ListView listview;
    private int sort = 1;
    /**
     * Offset of the next page. loadListData adds FETCH_ONCE after each read, so after the first
     * page it is 10 and the next read starts at row 10.
     */
    private int read_from;
    /**
     * Row count of the whole history table, taken once in onActivityCreated; updateData does not
     * recompute it.
     */
    private int books_size;
    private View mFooter;
    public static final int FETCH_ONCE = 10;
    private static final int MAX_COUNT = 1000;

    protected MakePopupWindow popup;

    /**
     * The sort value travels under the key "sort" in the arguments so onActivityCreated can read
     * it back.
     */
    public static UserHistoryListFragment newInstance(int sort) {
        UserHistoryListFragment myUserHistoryFragment = new UserHistoryListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("sort", sort);
        myUserHistoryFragment.setArguments(bundle);

        return myUserHistoryFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //レイアウトにAdapter表示
        context = getActivity().getApplicationContext();
        // Loads every history row just to count them.
        books_size = new Select().from(UserHistoryModel.class).execute().size();

        final ArrayList<UserHistoryModel> tmp_history_items = new ArrayList<UserHistoryModel>();


        //adapterをセット
        setListAdapter(SettingActivity.getViewSelect(context), tmp_history_items);
        // initValiable clears the adapter, so it has to run after setListAdapter has assigned it.
        initValiable();
        Bundle bundle = getArguments();


        // Without arguments the sort falls back to 1.
        if (bundle != null) {
            sort = bundle.getInt("sort");
        } else {
            sort = 1;
        }
        listview = getListView();

        // initListView uses listview, so listview is assigned just before it; the first page is
        // loaded only after the adapter is bound.
        initListView();
        // First page: read_from goes from 0 to 10 and mCount from 0 to 1.
        List<UserHistoryModel> items = loadListData(sort);

        displayItems(items);
    }

    //viewを生成
    //〜のレイアウトのデザイン　
    private void setListAdapter(String viewSelect,
                                ArrayList<UserHistoryModel> tmp_history_items) {
        // Builds a UserHistoryListAdapter over the given list and keeps it in adapter; it is bound
        // to the list view later, in initListView.
        final ListView lv = getListView();

        UserHistoryListAdapter list_adapter = new UserHistoryListAdapter(
                context, tmp_history_items);

        lv.setDivider(null);

        adapter = list_adapter;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows from whatever the adapter holds when the fragment comes back to the
        // front.
        adapter.notifyDataSetChanged();
    }


    /**
     * Rewinds paging to the first page and empties the list; callers load a page right after.
     */
    private void initValiable() {
        read_from = 0;
        mCount = 0;
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    private void additionalReading(final ArrayAdapter<UserHistoryModel> adapter) {
        // The read is posted to the UI thread from doInBackground, and onPostExecute appends the
        // page and refreshes the list.
        if (mTask == null
                || mTask.getStatus() != AsyncTask.Status.RUNNING) {
            // Nothing more is loaded while the list is empty, for example when the first page came
            // back with no rows.
            if (adapter.getCount() != 0) {

                mTask = new AsyncTask<Long, Void, Void>() {
                    private List<UserHistoryModel> tmp_items;

                    @Override
                    protected Void doInBackground(Long... arg0) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tmp_items = loadListData(sort);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        displayItems(tmp_items);

                        adapter.notifyDataSetChanged();
                        listview.invalidateViews();
                    }
                }.execute(Math.abs(new Random(System
                        .currentTimeMillis()).nextLong() % 3000));
            }
        }

    }


    //SQLite内データをソート後に格納
    private List<UserHistoryModel> loadListData(int sort) {
        // read_from grows by FETCH_ONCE whatever getRecent returns, so a short page does not
        // shorten the next offset.
        List<UserHistoryModel> currentList = UserHistoryModel.getRecent(FETCH_ONCE, read_from, sort);
        read_from += FETCH_ONCE;
        final List<UserHistoryModel> page_items = new ArrayList<UserHistoryModel>();
        for (int i = 0; i < currentList.size(); ++i) {
            L.d("title" + currentList.get(i).book_title);
            page_items.add(currentList.get(i));
        }
        ++mCount;
        return page_items;
    }


    //SQLiteが更新されたら呼び出すpublicメソッド

    public void updateData() {
        L.d("clear");
        // Restarts from the first page with the current sort; books_size keeps its old value.
        initValiable();
        List<UserHistoryModel> items = loadListData(sort);
        displayItems(items);
    }

    private void initListView() {

        // The adapter is set both through the fragment and directly on the list view.
        setListAdapter(adapter);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last item. For example, with 10 items,
                // first visible 4 and 6 visible, 4 + 6 = 10. onScroll can fire many times at the
                // bottom, so the mTask check keeps loads from stacking.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    // With FETCH_ONCE rows or fewer the first page already holds them all, so no
                    // further pages are read.
                    if (books_size > FETCH_ONCE) {
                        additionalReading(adapter);
                    }
                }
            }
        });
        //クリック動作
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // クリックされた項目を取得するには次のようにします。
                ListView lv = (ListView) parent; // 履歴を表わすリスト
                UserHistoryModel item = (UserHistoryModel) lv.getItemAtPosition(position);

                BookItemModel book_item = BookItemModel.getById(item.book_id);

                // Kind 2 records, and records whose book is no longer in the database, only show a
                // toast.
                if (item.kind == 2 || book_item == null) { //本がすでにdeleteされたら
                    Toast.makeText(context,
                            getString(R.string.mypage_history_isdeleted),
                            Toast.LENGTH_SHORT).show();
                } else {    //中身を表示
                    Intent i = new Intent(getActivity(),
                            BookItemDetailActivity.class);
                    // The detail screen gets the book under the "book_id" extra.
                    i.putExtra("book_id", item.book_id);
                    startActivity(i);

                }

            }
        });
    }


    /**
     * Appends a page and redraws. An exception from addAll, such as on a null list, is only logged
     * and leaves the rows as they were.
     */
    public void displayItems(List<UserHistoryModel> additional_items) {
        try {
            adapter.addAll(additional_items);

            adapter.notifyDataSetChanged();

        } catch(Exception e) {
            L.d("adapter not found error",""+e);
        }
    }
}
