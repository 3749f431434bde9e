/*
 * Shows book records in a list, using either a row or a card adapter, and adds more records ten at
 * a time as the user scrolls to the bottom. onActivityCreated reads the sort and filter from the
 * arguments, or the saved sort setting when there are none. It then builds the adapter, wires the
 * listeners, resets paging and loads the first page. Each page comes from loadListData, which
 * advances the shared read_from offset, and displayItems appends it to the adapter. Because of
 * that offset, initValiable must run before any fresh first load, as updateData does. A long press
 * on a row opens a popup whose buttons edit, bookmark, unbookmark, delete, buy, web-search or
 * share that book.
 */
package com.syrobex.main.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syrobex.main.BookItemDetailActivity;
import com.syrobex.main.BookItemDetailEditActivity;
import com.syrobex.main.BooksListActivity;
import com.syrobex.main.R;
import com.syrobex.main.SettingActivity;
import com.syrobex.main.base.BaseListFragment;
import com.syrobex.main.list.BookCardListAdapter;
import com.syrobex.main.list.BookListListAdapter;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.model.UserHistoryModel;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.MakePopupWindow;
import com.syrobex.main.utils.PopupClickCallback;
import com.syrobex.main.utils.PrefList;
import com.syrobex.main.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BooksListFragment extends BaseListFragment {
	
	protected MakePopupWindow popup;
	private ListView listview;
	
	/**
	 * Page size passed to every model query and the step read_from grows by after each non-null
	 * page; scroll paging only starts when books_size exceeds it.
	 */
	public final static int FETCH_ONCE = 10;
	private static final int MAX_COUNT = 1000;
	
	/**
	 * Offset of the next page to query: set to 0 by initValiable and raised by FETCH_ONCE in
	 * loadListData.
	 */
	private int read_from;
	/**
	 * Total book count, read once in onActivityCreated; updateData and the popup actions do not
	 * refresh it.
	 */
	private int books_size;
	// count the read times
	private int mCount = 0;

	/**
	 * Latest paging task, kept so that scrolling while it is RUNNING does not start a second one.
	 */
	private AsyncTask<Long, Void, Void> mTask;
	private ArrayAdapter<BookItemModel> adapter;
	private View mFooter;
	
	private int sort = 0;
	/**
	 * 0 selects the plain sorted query; any other value makes loadListData use the result query
	 * with result_string.
	 */
	private int result_mode = 0;
	private String result_string = "";
	private Context context;
	
	// using sort and result, set views of list
	public static BooksListFragment newInstance(int sort, int result_mode,String result_string) {
	     BooksListFragment myBookListFragment = new BooksListFragment();
	 
	     Bundle bundle = new Bundle();
	     bundle.putInt("sort", sort);
	     bundle.putInt("result_mode", result_mode);
	     bundle.putString("result_string", result_string);
	     myBookListFragment.setArguments(bundle);
	 
	     return myBookListFragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
        super.onActivityCreated(savedInstanceState);
        context = this.getActivity();
        
        // Read before any page is loaded, so the scroll listener can tell whether more than one
        // page exists.
        books_size = BookItemModel.getSize();

        Bundle bundle = getArguments();
        
        if (bundle != null) {
        	sort = bundle.getInt("sort");
        	result_mode = bundle.getInt("result_mode");
        	result_string = bundle.getString("result_string");
        }
        else{
            // Without arguments, result_mode stays 0 and result_string stays "", so only the sort
            // taken from settings shapes the query.
            sort = Util.tranceSortToInt(SettingActivity.getSortSelect(context),context);
        }
        
        // The adapter starts empty; every page, the first included, is appended later through
        // displayItems.
        ArrayList<BookItemModel> tmp_book_items = new ArrayList<BookItemModel>();
        
        // set adapter depends on viewType
        setListAdapter(SettingActivity.getViewSelect(context),tmp_book_items);
        // setListAdapter must already have assigned adapter, because initListView attaches that
        // field and initValiable clears it.
        listview = getListView();
        initListView();
        initValiable();
        List<BookItemModel> items = loadListData(sort,result_mode,result_string);
        displayItems(items);
	}

	/**
	 * Chooses the adapter from the view setting: the list or card string gives its adapter with no
	 * divider, and a null setting gives the row adapter with 1-pixel dividers.
	 */
	private void setListAdapter(String viewSelect, ArrayList<BookItemModel> tmp_book_items) {
		
		ListView lv = getListView();
		
		if(viewSelect != null){
			if(viewSelect.equals(this.getString(R.string.setting_viewselect_listview))){
				BookListListAdapter list_adapter = new BookListListAdapter(context, tmp_book_items);
				lv.setDivider(null);
				adapter = list_adapter;
			}else if(viewSelect.equals(this.getString(R.string.setting_viewselect_cardview))){
				BookCardListAdapter card_adapter = new BookCardListAdapter(context, tmp_book_items);
				lv.setDivider(null);
				adapter = card_adapter;
			}
		}
		else{
			BookListListAdapter list_adapter = new BookListListAdapter(context, tmp_book_items);
			lv.setDividerHeight(1);
			adapter = list_adapter;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the current rows from the adapter's items when the fragment returns to the
		// foreground; nothing is re-queried here.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Resets paging to offset 0 and empties the adapter, so the next loadListData starts again
	 * from the first record.
	 */
	private void initValiable() {
		read_from = 0;
		mCount = 0;
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	private void additionalReading(final ArrayAdapter<BookItemModel> adapter) {
		// Starts a task only when none exists or the last one is no longer running, which prevents
		// overlapping page loads.
		if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
			// An empty adapter means the first load added nothing, so no further page is
			// requested.
			if (adapter.getCount() == 0) {
				// If list is empty, no clicking.
				return;
			}
			
			mTask = new AsyncTask<Long, Void, Void>() {
				
				private List<BookItemModel> tmp_items;

				@Override
				protected Void doInBackground(Long... ms) {
					try {
						// The query is posted to the UI thread and fills tmp_items there;
						// onPostExecute then appends tmp_items through displayItems.
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								tmp_items = loadListData(sort,result_mode,result_string);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;

				}

				@Override
				protected void onPostExecute(Void arg0) {
					BooksListFragment.this.displayItems(tmp_items);
					adapter.notifyDataSetChanged();
					
					listview.invalidateViews();
				}
			}.execute(Math.abs(new Random(System.currentTimeMillis()).nextLong() % 3000L));
		}
	}

	/**
	 * Returns one page at offset read_from, or null when the query returns null. Example: with
	 * read_from 0 it asks for records 0–9 and leaves read_from at 10, so the next call asks from
	 * 10. The offset grows by FETCH_ONCE even when fewer rows come back.
	 */
	private List<BookItemModel> loadListData(int sort, int result_mode, String result_string) {
		
		List<BookItemModel> currentList = BookItemModel.getRecent(FETCH_ONCE, read_from, sort);
		// With a nonzero result_mode, the result query's page replaces the sorted page fetched
		// just above.
		if(result_mode != 0)
			currentList = BookItemModel.getByResult(FETCH_ONCE,read_from,result_mode,result_string);

		// A null page leaves read_from and mCount unchanged, and callers pass the null on to
		// displayItems.
		if (currentList == null) {

			// no more items to read
			return null;
		}
		
		read_from += FETCH_ONCE;
		List<BookItemModel> page_items = new ArrayList<BookItemModel>();

		for (int i = 0; i < currentList.size(); i++) {

			L.d("title" + currentList.get(i).title);

			page_items.add(currentList.get(i));
		}

		mCount++;

		return page_items;
	}
	
	/**
	 * Reloads from offset 0 with the same sort and filter, replacing every row currently shown.
	 */
	public void updateData(){
		L.d("clear");
		initValiable();
        List<BookItemModel> items = loadListData(sort,result_mode,result_string);
        displayItems(items);
	}

	private void initListView() {
		
		// The same adapter is set through the fragment and directly on the ListView.
		this.setListAdapter(this.adapter);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// do nothing.	
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. Example: 10 rows loaded, first visible 3 and
				// 7 visible gives 3 + 7 = 10, so the next page loads if more than FETCH_ONCE books
				// exist.
				if (totalItemCount == firstVisibleItem + visibleItemCount && books_size > FETCH_ONCE) {
					BooksListFragment.this.additionalReading(BooksListFragment.this.adapter);
	
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				ListView lv = (ListView) arg0;
				BookItemModel item = (BookItemModel) lv.getItemAtPosition(position);
				Intent i = new Intent(BooksListFragment.this.getActivity(),
						BookItemDetailActivity.class);

				// start book detail intent by book_id
				long book_id = item.getId();

				// The detail screen finds the book by the "book_id" extra.
				i.putExtra("book_id",book_id);
				startActivity(i);

			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					int position, long id) {

				ListView listView = (ListView) parent;
				final BookItemModel item = (BookItemModel) listView.getItemAtPosition(position);

				// unbookmark layout case
				int layout = R.layout.longtap_main_popup;
				// fav_code 1 marks a bookmarked book, so its popup layout offers unbookmark
				// instead of bookmark.
				if(item.fav_code == 1)
					layout = R.layout.longtap_main_popup_unbookmark;

				// The callback gets the id of the tapped popup view; ids missing from the switch
				// do nothing.
				popup = new MakePopupWindow(layout,BooksListFragment.this.getActivity(),new PopupClickCallback() {

					@Override
					public void callback(int viewId) {
						L.d("TAG","longclick call");
						switch (viewId) {
						case R.id.edit: {
							Util.util_gaSendEvent(context, "UI_ACTION","logntap_popup edit",item.title);
							Intent intent_edit = new Intent(
									BooksListFragment.this.context,
									BookItemDetailEditActivity.class);
							// start book detail intent by book_id
							long book_id = item.getId();
							intent_edit.putExtra("book_id", book_id);
							startActivity(intent_edit);
							break;
						}
						case R.id.bookmark: {
							Util.util_gaSendEvent(context, "UI_ACTION","logntap_popup bookmark", item.title);
							// Saves the bookmark on the item, records history code 3, and then
							// redraws the rows so the change shows.
							item.fav_code = 1;
							item.save();
							UserHistoryModel.setBookHistory(3, item);
							Toast.makeText(
									BooksListFragment.this.context,
									item.title + " "
											+ getString(R.string.bookslist_bookmark_add),
									Toast.LENGTH_SHORT).show();

							adapter.notifyDataSetChanged();

							break;
						}
						case R.id.unbookmark: {
							Util.util_gaSendEvent(context, "UI_ACTION","logntap_popup unbookmark", item.title);
							item.fav_code = 0;
							item.save();
							Toast.makeText(
									BooksListFragment.this.context,
									item.title + " "
											+ getString(R.string.bookslist_bookmark_remove),
									Toast.LENGTH_SHORT).show();
							adapter.notifyDataSetChanged();
							break;
						}
						case R.id.delete: {
							Util.util_gaSendEvent(context, "UI_ACTION","logntap_popup delete", item.title);
							// The history entry is written before item.delete(), while the item
							// still exists; the stored book count is then lowered by one.
							UserHistoryModel.setBookHistory(2, item);
							item.delete();
							Util.minusBookCount(BooksListFragment.this.context);

							Toast.makeText(
									BooksListFragment.this.context,
									item.title + " "
											+ getString(R.string.bookslist_longtap_delete),
									Toast.LENGTH_SHORT).show();

							// restart activity when delete book item
							BooksListFragment.this.getActivity().finish();
							// The host activity has just been finished and is started again with
							// only the sort extra, so the list is rebuilt from the model without
							// the deleted row.
							Intent intent_restart = new Intent(
									BooksListFragment.this.context,
									BooksListActivity.class);
							intent_restart.putExtra("sort", sort);

							startActivity(intent_restart);
							break;
						}
						case R.id.buy: {
							Util.util_gaSendEvent(context, "UI_ACTION","logntap_popup buy", item.title);
							// Open affiliate URL
							Uri uri = Uri.parse(item.affiliateUrl);
							// Opens the item's affiliateUrl with whatever app handles ACTION_VIEW
							// for that URI.
							Intent uri_intent = new Intent(Intent.ACTION_VIEW,uri);
							startActivity(uri_intent);
							item.save();
							break;
						}
						case R.id.browser: {
							Util.util_gaSendEvent(context, "UI_ACTION","logntap_popup browser", item.title);
							//Open Web Search using title item 
							Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
							// Starts a web search whose query is the book title.
							search.putExtra(SearchManager.QUERY, item.title);
							startActivity(search);
							item.save();
							break;
						}
						case R.id.share_review: {
							
							Util.util_gaSendEvent(BooksListFragment.this.context, "UI_ACTION", "longtap_popup", "share");
							
							// save preference
							Util.savePrefIncrementCount(
									BooksListFragment.this.context,
									PrefList.BOOK_SHARE_COUNT);
							
							// Shares plain text made of the review, then "QT ", then the title in
							// 『』 brackets and a hashtag; any failure to start the share is logged
							// instead of thrown.
							try{
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, item.review
										+"QT "+ "『" + item.title
										+ "』" + " #syrobex");
								startActivity(intent);
							}catch(Exception e){
								L.d("mabuli popup","click share Error" + item.title);
								e.printStackTrace();
							}
							break;
						}

						}
					}
				});

				// The popup is anchored to the row that was long-pressed.
				popup.showPopup(view);

				// Returning true consumes the long press, so the item-click handler does not also
				// open the detail screen.
				return true;
			}
		});
	}

	/**
	 * Appends a page and redraws; any exception thrown while appending is only logged.
	 */
	public void displayItems(List<BookItemModel> additional_items) {

		try {
			adapter.addAll(additional_items);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			L.d("adapter not found error", "" + e);
		}
	}
}
