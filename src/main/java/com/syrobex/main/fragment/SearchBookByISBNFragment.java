/*
 * Searches a book web API by an ISBN typed into a numeric box, lists the results and lets the user
 * tick rows and save them. onCreateView runs init and setLayout, which store the context and view
 * and build the progress dialog. onActivityCreated then binds the buttons and listeners through
 * that stored view. A search shows the dialog, hides the keyboard and hands the request URL to
 * AQuery, which calls jsonCallback by name. That callback closes the dialog, turns the "Items"
 * array into models and installs a new adapter, whose check states the save listener reads in step
 * with the static items list.
 */
package com.syrobex.main.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBookByISBNFragment extends BaseFragment {
	private ProgressDialog mProgressDialog;
	private AQuery aq;
	private EditText input_box;
	private EditText direct_box;
	/**
	 * Static, so every instance of this fragment shares one list; it is null until the first good
	 * response and is indexed in parallel with the adapter's check-state array.
	 */
	protected static ArrayList<BookItemModel> items;
	/**
	 * Null until the first response; the save listener casts it to BookSearchResultAdapter, so
	 * whatever is assigned must be one.
	 */
	protected ArrayAdapter<BookItemModel> arrayAdapter;
	private View view;
	private LinearLayout item_box;
	private LinearLayout item_container;
	private Context context;
	private Button saveButton;
	private Button prevButton;
	private Button nextButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		// init must come first because setLayout calls makeDialog, which reads context for the
		// loading message.
		init();
		return setLayout(inflater, viewGroup);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		saveButton = new Button(context);
		prevButton = new Button(context);
		nextButton = new Button(context);
		saveButton = (Button) view.findViewById(R.id.book_save_button);
		prevButton = (Button) view.findViewById(R.id.addbook_prev_button);
		nextButton = (Button) view.findViewById(R.id.addbook_next_button);
		// All three buttons start disabled, so save cannot be pressed before a response has set
		// items and arrayAdapter.
		setButtonStatus(false);
		aq.id(view.findViewById(R.id.btn_go_search))
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchClick(v);
					}
				});
		// Enter on key-down runs the same search as the button; key-up and other keys return false
		// so the box still handles them itself.
		input_box.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					searchClick(v);
					ret = true;
				}
				return ret;
			}
		});
		setLitsnerToSaveBotton();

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
		// Only the numeric input class is allowed, so the soft keyboard offers digits.
		input_box.setInputType(InputType.TYPE_CLASS_NUMBER);
		makeDialog();
		return view;
	}

	private void setLitsnerToSaveBotton() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Check states line up with items by index: with three items and rows 0 and 2
				// ticked, both of those are saved and unticked, and notifyDataSetChanged then
				// redraws them.
				boolean[] checkState = ((BookSearchResultAdapter) arrayAdapter).getChaekState();
				List<String> urls = new ArrayList<String>();
				int count = 0;
				for (int i = 0; i < items.size(); i++) {
					L.d("save items " + i + " " + items.get(i).title);
					L.d("save state " + i + " " + checkState[i]);
					// A false result from saveBook is reported as the book already being stored,
					// with its title; a true result increments the stored book count through
					// Util.addBookCount.
					if (checkState[i] == true) {
						checkState[i] = false;
						boolean result = BookItemModel.saveBook(
								items.get(i), context);
						if (result) {
							Util.addBookCount(context);
							count++;
						} else {
							Toast.makeText(
									context,
									items.get(i).title
											+ "\n\n"
											+ getString(R.string.book_save_already),
									Toast.LENGTH_SHORT).show();
						}
						urls.add(items.get(i).affiliateUrl);
					}
				}
				arrayAdapter.notifyDataSetChanged();
			}
		});
	}

	private void searchClick(View v) {
		// The dialog is shown before the request so jsonCallback can close it; it is cancelable,
		// so the user may dismiss it while waiting.
		showDialog();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// An empty box is not checked for and is passed to the API builder as it is.
		String query = input_box.getText().toString();
		searchBook(query);

		gaSendEvent("UI_ACTION", "ISBN search", query);
	}

	private void searchBook(String query) {
		SearchBookAPIBuilder searchBookAPIBuilder = new SearchBookAPIBuilder();
		String serch_url = searchBookAPIBuilder.serchByISBN(query);
		// The request is asynchronous; AQuery later calls the public jsonCallback on this fragment
		// with the URL, parsed JSON and status, so that method's name and signature must stay as
		// they are.
		aq.ajax(serch_url, JSONObject.class, this, "jsonCallback");
	}

	public void jsonCallback(String url, JSONObject json, AjaxStatus status) {
		// The dialog closes on every response, including a failed one where json is null, which
		// otherwise leaves the screen unchanged.
		closeDialog();
		if (json != null) {
			L.d(json.toString());
			try {
				// Each good response replaces the static items list. The buttons are enabled only
				// once "Items" is read, so a response without it leaves them and the list as they
				// were.
				items = formatArray(json.getJSONArray("Items"));
				setButtonStatus(true);
				arrayAdapter = new BookSearchResultAdapter(context,
						R.layout.book_list_row, items);
				ListView listView = (ListView) view
						.findViewById(R.id.list_result_channel);
				listView.setAdapter(arrayAdapter);
				// Row taps go to the adapter itself, so it must implement OnItemClickListener or
				// this cast throws.
				listView.setOnItemClickListener((ListView.OnItemClickListener) arrayAdapter);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Converts elements in order; one that is not a JSON object is logged and skipped, so three
	 * elements with one string among them give two models.
	 */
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
	 * Sets clickable, selected and enabled to the same value on all three buttons.
	 */
	private void setButtonStatus(boolean bool) {
		saveButton.setClickable(bool);
		saveButton.setSelected(bool);
		saveButton.setEnabled(bool);
		prevButton.setClickable(bool);
		prevButton.setSelected(bool);
		prevButton.setEnabled(bool);
		nextButton.setClickable(bool);
		nextButton.setSelected(bool);
		nextButton.setEnabled(bool);
	}

	private void makeDialog() {
		// Built from the inflated view's context, so setLayout must have assigned view before this
		// runs.
		mProgressDialog = new ProgressDialog(view.getContext());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // くるくる
		mProgressDialog.setMessage(context.getString(R.string.book_loading));
		mProgressDialog.setCancelable(true);
	}

	private void showDialog() {
		// The isShowing checks here and in closeDialog make a repeated search, or a response
		// arriving after the user cancelled the dialog, leave the dialog as it is.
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
