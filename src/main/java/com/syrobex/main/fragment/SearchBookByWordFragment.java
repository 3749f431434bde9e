/*
 * Searches a book web API by title or author, pages through the results and lets the user save
 * ticked books, with a banner ad below unless ads are turned off. A spinner picks the kind of
 * search, and the page field ties the buttons to the callback. A new search asks for page 1, prev
 * and next ask for the neighbouring page, and jsonCallback reads the page back from the URL of the
 * response. AQuery calls jsonCallback by name; it rebuilds the static items list and the adapter
 * that the save listener reads. setLayout must run before onActivityCreated, which finds the
 * buttons and spinner through the stored view.
 */
package com.syrobex.main.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.syrobex.main.R;
import com.syrobex.main.api.SearchBookAPIBuilder;
import com.syrobex.main.base.BaseFragment;
import com.syrobex.main.list.BookSearchResultAdapter;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.Util;

import java.util.ArrayList;
import java.util.List;

import net.nend.android.NendAdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBookByWordFragment extends BaseFragment {
	// nend ad spot credentials
	private static final int NEND_SPOT_ID = 0;
	private static final String NEND_API_KEY = "YOUR_NEND_API_KEY";

	private ProgressDialog mProgressDialog;
	private AQuery aq;
	private EditText input_box;
	/**
	 * Static, so getItems can hand the current results to other classes without an instance; null
	 * before the first good response and replaced whole by each later one.
	 */
	protected static ArrayList<BookItemModel> items;
	protected ArrayAdapter<BookItemModel> arrayAdapter;
	private View view;
	private LinearLayout item_box;
	private LinearLayout item_container;
	private Context context;
	private Button saveButton;
	private Button prevButton;
	private Button nextButton;
	private Spinner search_spinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		init();
		return setLayout(inflater, viewGroup);
	}

	/**
	 * Holds the current result page, starting at 1. A new search from the button or Enter resets
	 * it to 1. Prev and next request the page one away, and jsonCallback sets it from the URL of
	 * the response that arrived, so a failed request leaves it on the page shown.
	 */
	private int page = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		saveButton = new Button(context);
		prevButton = new Button(context);
		nextButton = new Button(context);
		saveButton = (Button) view.findViewById(R.id.book_save_button);
		prevButton = (Button) view.findViewById(R.id.addbook_prev_button);
		nextButton = (Button) view.findViewById(R.id.addbook_next_button);
		search_spinner = (Spinner) view.findViewById(R.id.search_spinner);
		// Save and next start disabled; prev has its own switch because it must stay off on page 1
		// even after results arrive.
		setButtonStatus(false);
		setPrevButtonStatus(false);
		aq.id(view.findViewById(R.id.btn_go_search))
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						page = 1;
						searchClick(v, page);
					}
				});
		aq.id(view.findViewById(R.id.addbook_prev_button))
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// page itself is not changed here and moves only when a response arrives;
						// prev is enabled only on pages other than 1, so this never asks for a
						// page below 1.
						searchClick(v, page - 1);
					}
				});
		aq.id(view.findViewById(R.id.addbook_next_button))
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Next is enabled after any good response, even one with no items, so it
						// can request a page beyond the last result.
						searchClick(v, page + 1);
					}
				});
		input_box.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					page = 1;
					searchClick(v, page);
					ret = true;
				}
				return ret;
			}
		});
		setLitsnerToSaveBotton();
		LinearLayout rootlayout = (LinearLayout) view
				.findViewById(R.id.nendroot);
		// When Util.isNonAd returns true the ad container is hidden and no ad view is made;
		// otherwise a banner is added at the bottom centre and starts loading at once.
		boolean isnonad = Util.isNonAd(context);

		if (!isnonad) {
			rootlayout.setVisibility(View.VISIBLE);

			NendAdView nendAdView = new NendAdView(context,
					NEND_SPOT_ID, NEND_API_KEY, true);

			rootlayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			rootlayout.addView(nendAdView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			nendAdView.loadAd();
		} else {
			rootlayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		aq = new AQuery(getActivity().getApplicationContext());
		context = getActivity().getApplicationContext();
	}

	private View setLayout(LayoutInflater inflater, ViewGroup viewGroup) {
		view = inflater.inflate(R.layout.search_activity, viewGroup, false);
		item_container = (LinearLayout) view.findViewById(R.id.item_container);
		item_box = (LinearLayout) view.findViewById(R.id.item_box);
		input_box = (EditText) view.findViewById(R.id.input_search_box);
		makeDialog();
		return view;
	}

	private void setLitsnerToSaveBotton() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves every ticked row, then shows how many saved: with rows 0 and 2 ticked and
				// row 2 already stored, one toast names row 2's book and the summary shows 1.
				boolean[] checkState = ((BookSearchResultAdapter) arrayAdapter).getChaekState();
				List<String> urls = new ArrayList<String>();
				int count = 0;
				for (int i = 0; i < items.size(); i++) {
					L.d("save items " + i + " " + items.get(i).title);
					L.d("save state " + i + " " + checkState[i]);
					if (checkState[i] == true) {
						// The tick is cleared before saving, so even a row that fails to save is
						// redrawn unticked after notifyDataSetChanged.
						checkState[i] = false;
						if (BookItemModel.saveBook(items.get(i),
								context)) {
							count++;
						} else {
							Toast.makeText(
									context,
									items.get(i).title + "\n\n"
											+ getString(R.string.book_save_already),
									Toast.LENGTH_SHORT).show();
						}
						urls.add(items.get(i).affiliateUrl);
					}
				}
				Toast.makeText(
						context,
						String.valueOf(count) + "\n\n"
								+ getString(R.string.book_save_success),
						Toast.LENGTH_SHORT).show();
				arrayAdapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Returns the shared list itself, not a copy, so callers see it replaced by later searches and
	 * get null before any search.
	 */
	public static ArrayList<BookItemModel> getItems() {
		return items;
	}

	/**
	 * _page is only the page requested; the page field keeps its value until the matching response
	 * confirms it.
	 */
	private void searchClick(View v, int _page) {
		showDialog();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		String query = input_box.getText().toString();
		searchBook(query, _page);
		gaSendEvent("UI_ACTION", "Title search", query);
	}

	private void searchBook(String query, int _page) {
		SearchBookAPIBuilder searchBookAPIBuilder = new SearchBookAPIBuilder();
		String serch_url = searchBookAPIBuilder.serchByTitle(query, _page);
		// Spinner position 1 switches to the author query; any other position keeps the title
		// query built just above.
		if (search_spinner.getSelectedItemPosition() == 1) {
			serch_url = searchBookAPIBuilder.serchByAuthor(query, _page);
		}
		// Every request except page 1 announces its page, for example "3 page" when next is
		// pressed on page 2.
		if (_page != 1) {
			Toast.makeText(context, String.valueOf(_page) + " page",
					Toast.LENGTH_SHORT).show();
		}
		aq.ajax(serch_url, JSONObject.class, this, "jsonCallback");
	}

	public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
		closeDialog();
		if (json != null) {
			L.d(json.toString());
			try {
				// A response without "Items" leaves the list, page and buttons as they were.
				items = formatArray(json.getJSONArray("Items"));
				// Taking the page from the response URL keeps the state tied to the answer that
				// came back, not the last button pressed; the URL must carry a numeric page
				// parameter, since parseInt throws NumberFormatException on a missing or
				// non-numeric one and the JSONException catch does not cover it.
				page = Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
				setButtonStatus(true);
				// On page 2, for instance, prev becomes enabled and leads back to page 1.
				if (page != 1) {
					setPrevButtonStatus(true);
				} else {
					setPrevButtonStatus(false);
				}
				arrayAdapter = new BookSearchResultAdapter(context,
						R.layout.book_list_row, items);
				ListView listView = (ListView) view
						.findViewById(R.id.list_result_channel);
				listView.setAdapter(arrayAdapter);
				// Row taps go to the adapter, so it must implement OnItemClickListener or this
				// cast throws.
				listView.setOnItemClickListener((ListView.OnItemClickListener) arrayAdapter);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private ArrayList<BookItemModel> formatArray(JSONArray jsonArray) {
		ArrayList<BookItemModel> bookItemModelList = new ArrayList<BookItemModel>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item;
			try {
				item = jsonArray.getJSONObject(i);
				bookItemModelList.add(BookItemModel
						.returnModelFromJSON(item));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bookItemModelList;
	}

	/**
	 * Covers save and next only; prev follows the page number through setPrevButtonStatus.
	 */
	private void setButtonStatus(boolean bool) {
		saveButton.setClickable(bool);
		saveButton.setSelected(bool);
		saveButton.setEnabled(bool);
		nextButton.setClickable(bool);
		nextButton.setSelected(bool);
		nextButton.setEnabled(bool);
	}

	private void setPrevButtonStatus(boolean bool) {
		prevButton.setClickable(bool);
		prevButton.setSelected(bool);
		prevButton.setEnabled(bool);
	}

	private void makeDialog() {
		// Uses the inflated view's context, so setLayout must assign view before calling this.
		mProgressDialog = new ProgressDialog(view.getContext());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // くるくる
		mProgressDialog.setMessage(context.getString(R.string.book_loading));
		mProgressDialog.setCancelable(true);
	}

	private void showDialog() {
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void closeDialog() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
