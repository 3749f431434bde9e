/*
 * Lets the user reach a filtered book list in two ways, and each ends by launching
 * BooksListActivity with the sort from settings plus "result_mode" and "result_string". The search
 * button sends mode 1 or 2, picked from the spinner position, with the typed keyword. The
 * publisher and author buttons fill the result list from BookItemModel and set result_mode to 3 or
 * 4. A later tap on a row sends that mode with the row's text.
 */
package com.syrobex.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.syrobex.main.base.BaseActivity;
import com.syrobex.main.list.FilterResultAdapter;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.utils.Util;

import java.util.ArrayList;

public class FilterActivity extends BaseActivity{

	private Context context;
	private Spinner search_spinner;
	private EditText input_box;
	/**
	 * Mode of the list currently shown (3 publisher, 4 author). Row clicks read it at click time.
	 */
	private int result_mode=0;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_filter);
		search_spinner = (Spinner)findViewById(R.id.search_spinner);
		input_box = (EditText)findViewById(R.id.input_search_box);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);		
	}


	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Each call builds a new adapter and replaces the list's previous adapter and click listener.
	 */
	private void setListAdapter(ArrayList<String> tmp_items){
		ListView lv   = (ListView)findViewById(R.id.list_result_filter);
		adapter = new FilterResultAdapter(context,R.layout.filter_result_row, tmp_items);
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ListView lv = (ListView)parent;
				// Each row item is the name string itself, and it is sent as the result string.
				String result_string = (String)lv.getItemAtPosition(position);

				gaSendEvent("UI_ACTION", "Filter_result click", result_string);
				Intent intent= new Intent(context, BooksListActivity.class);
				intent.putExtra("sort", Util.tranceSortToInt(SettingActivity.getSortSelect(context), context));
				intent.putExtra("result_mode", result_mode);
				intent.putExtra("result_string", result_string);
				startActivity(intent);

			}
		});
	}

	public void onClickEvent(View v){
		switch (v.getId()) {		
		case R.id.btn_go_search:
			// Spinner position 1 gives mode 2; every other position gives mode 1. It is kept apart
			// from result_mode, which a row of a shown publisher or author list still reads.
			int search_mode=1;
			if(search_spinner.getSelectedItemPosition() == 1){
				search_mode=2;
			}
			// The keyword is sent as typed, including when it is empty.
			String keyword = input_box.getText().toString();


			Intent intent = new Intent(context,BooksListActivity.class);
			intent.putExtra("sort", Util.tranceSortToInt(SettingActivity.getSortSelect(context), context));
			intent.putExtra("result_mode", search_mode);
			intent.putExtra("result_string", keyword);
			startActivity(intent);
			break;

		case R.id.bookslist_publisher:
			gaSendEvent("UI_ACTION","Filter_action", "show publisher list");
			ArrayList<String> publisher_list = BookItemModel.getDB_publisherStringArrayList();
			setListAdapter(publisher_list);
			// It is set after the list is filled, but it is only read on a row click, so a tap on
			// a publisher row always carries 3.
			result_mode=3;
			break;
		case R.id.bookslist_author:
			gaSendEvent("UI_ACTION","Filter_action", "show author list");
			ArrayList<String> author_list = BookItemModel.getDB_authorStringArrayList();
			setListAdapter(author_list);
			result_mode=4;
			break;
		default:
			break;
		}

	}
}
