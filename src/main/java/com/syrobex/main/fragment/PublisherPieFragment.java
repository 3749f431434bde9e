/*
 * Builds a pie chart with one slice per publisher name returned by the book model, each slice
 * sized by that publisher's book count. Beside the chart it adds a text line per publisher with
 * the name and count. Tapping a slice shows a toast with that slice's title.
 */
package com.syrobex.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.syrobex.main.R;
import com.syrobex.main.base.BaseFragment;
import com.syrobex.main.model.BookItemModel;


public class PublisherPieFragment extends BaseFragment{
	
	PieGraph pg;
	/**
	 * Reused for each slice in turn, so it holds the last slice added.
	 */
	PieSlice slice;
	
	 /**
	  * The position is stored in the arguments.
	  */
	 public static PublisherPieFragment newInstance(int position) {
	        PublisherPieFragment pieFragment = new PublisherPieFragment();
	        
	        Bundle bundle = new Bundle();
	        bundle.putInt("position", position);
	        pieFragment.setArguments(bundle);
	        
	        return pieFragment;
	        
	    }

	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {

	        View v = inflater.inflate(R.layout.mypage_fragment_3, container, false);

	        setPublisherPieGraph(v);

	        return v;

	    }

	private void setPublisherPieGraph(View v) {
		// grab publisher array from db
		String[] publisher_array = BookItemModel.getDB_publisherStringArray();

		LinearLayout publisher_layout = (LinearLayout) v.findViewById(R.id.publisher_layout);
		
		LinearLayout.LayoutParams publisher_LayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Every label shares these params: a 200-pixel left margin and a 5-pixel top margin.
		publisher_LayoutParams.setMargins(200, 5, 0, 0);

		int publisher_array_size = publisher_array.length;

		pg = (PieGraph) v.findViewById(R.id.piegraph);
		
		TextView publisher_TextView;
		for (int i = 0; i < publisher_array_size; i++) {
			// random gray shade for the slice
			int ran = (int) (Math.random() * 256);
			// Each publisher's count is a separate model query, made once per name.
			int pub_num = BookItemModel.getSumOfPublisherName(publisher_array[i]);

			slice = new PieSlice();
			slice.setColor(Color.rgb(ran,ran,ran));
			slice.setValue(pub_num);
			slice.setTitle(publisher_array[i]);
			pg.addSlice(slice);

			// label with publisher name and count
			publisher_TextView = new TextView(getActivity(), null,
					android.R.attr.textAppearanceMedium);
			publisher_TextView.setLayoutParams(publisher_LayoutParams);
			publisher_TextView.setText(publisher_array[i] + "   " + pub_num);
			publisher_layout.addView(publisher_TextView);
		}

		// The index counts slices in the order they were added, which follows publisher_array.
		pg.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {

			@Override
			public void onClick(int index) {

				Toast.makeText(getActivity(),
						pg.getSlice(index).getTitle(), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
}
