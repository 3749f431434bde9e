/*
 * Shows per-code sums from BookItemModel for size codes 1 to 10, both as numbers and as a pie
 * chart. newInstance stores a page position in the arguments bundle, but nothing in this class
 * reads it back. onCreateView inflates the layout and passes it to setSizePieGraph. That method
 * queries getSumOfSize for each code, writes every sum into its text view and adds one coloured,
 * titled slice for each code whose sum is positive. Tapping a slice shows that slice's title in a
 * toast.
 */
package com.syrobex.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.syrobex.main.R;
import com.syrobex.main.base.BaseFragment;
import com.syrobex.main.model.BookItemModel;

public class SizePieFragment extends BaseFragment {
	/**
	 * pg is a field so the slice-click listener can reach it later; slice is reused for each new
	 * slice and ends up holding only the last one added.
	 */
	PieGraph pg;
	PieSlice slice;
	/**
	 * @param position 表示中のページNo
	 * @return 各ページに表示するFragment
	 */
	public static SizePieFragment newInstance(int position) {
		SizePieFragment pieFragment = new SizePieFragment();

		Bundle bundle = new Bundle();
		// The position is stored under the key "position" for callers to read from the arguments.
		bundle.putInt("position", position);
		pieFragment.setArguments(bundle);

		return pieFragment;
	}

	/**
	 * Fragmentの画面生成
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// XMLからViewを生成し、各View部品のリスナーなどを設定
		View v = inflater.inflate(R.layout.mypage_fragment_2, container, false);
		setSizePieGraph(v);
		return v;
	}
	private void setSizePieGraph(View v) {
		// Codes are queried in the order 2, 9, 3, 1, 4 to 8, then 10, and slices are added in that
		// same order, which fixes the index each slice gets.
		int bookitem_size_2 = BookItemModel.getSumOfSize(2);
		int bookitem_size_9 = BookItemModel.getSumOfSize(9);
		int bookitem_size_3 = BookItemModel.getSumOfSize(3);
		int bookitem_size_1 = BookItemModel.getSumOfSize(1);
		int bookitem_size_4 = BookItemModel.getSumOfSize(4);
		int bookitem_size_5 = BookItemModel.getSumOfSize(5);
		int bookitem_size_6 = BookItemModel.getSumOfSize(6);
		int bookitem_size_7 = BookItemModel.getSumOfSize(7);
		int bookitem_size_8 = BookItemModel.getSumOfSize(8);
		int bookitem_size_10 = BookItemModel.getSumOfSize(10);
		TextView bookitem_string_size_2 = (TextView) v
				.findViewById(R.id.bookitem_size_2_text);
		// Every sum is written out even when it is 0, while the chart skips zero sums, so the text
		// and the pie can list different codes.
		bookitem_string_size_2.setText(bookitem_size_2 + "");
		TextView bookitem_string_size_9 = (TextView) v
				.findViewById(R.id.bookitem_size_9_text);
		bookitem_string_size_9.setText(bookitem_size_9 + "");
		TextView bookitem_string_size_3 = (TextView) v
				.findViewById(R.id.bookitem_size_3_text);
		bookitem_string_size_3.setText(bookitem_size_3 + "");
		TextView bookitem_string_size_1 = (TextView) v
				.findViewById(R.id.bookitem_size_1_text);
		bookitem_string_size_1.setText(bookitem_size_1 + "");
		TextView bookitem_string_size_4 = (TextView) v
				.findViewById(R.id.bookitem_size_4_text);
		bookitem_string_size_4.setText(bookitem_size_4 + "");
		TextView bookitem_string_size_5 = (TextView) v
				.findViewById(R.id.bookitem_size_5_text);
		bookitem_string_size_5.setText(bookitem_size_5 + "");
		TextView bookitem_string_size_6 = (TextView) v
				.findViewById(R.id.bookitem_size_6_text);
		bookitem_string_size_6.setText(bookitem_size_6 + "");
		TextView bookitem_string_size_7 = (TextView) v
				.findViewById(R.id.bookitem_size_7_text);
		bookitem_string_size_7.setText(bookitem_size_7 + "");
		TextView bookitem_string_size_8 = (TextView) v
				.findViewById(R.id.bookitem_size_8_text);
		bookitem_string_size_8.setText(bookitem_size_8 + "");
		TextView bookitem_string_size_10 = (TextView) v
				.findViewById(R.id.bookitem_size_10_text);
		bookitem_string_size_10.setText(bookitem_size_10 + "");

		pg = (PieGraph) v.findViewById(R.id.piegraph);
		// Only positive sums get a slice: if only codes 2 and 7 are positive, the pie holds two
		// slices, index 0 for code 2 and index 1 for code 7.
		if (bookitem_size_2 > 0) {
			slice = new PieSlice();
			// Each code has its own fixed #RRGGBB colour, parsed by Color.parseColor.
			slice.setColor(Color.parseColor("#99CC00"));
			slice.setValue(bookitem_size_2);
			slice.setTitle(getString(R.string.bookitem_size_2));
			pg.addSlice(slice);
		}
		if (bookitem_size_9 > 0) {
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#FFBB33"));
			slice.setValue(bookitem_size_9);
			slice.setTitle(getString(R.string.bookitem_size_9));
			pg.addSlice(slice);
		}
		if (bookitem_size_3 > 0) {
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#AA66CC"));
			slice.setValue(bookitem_size_3);
			slice.setTitle(getString(R.string.bookitem_size_3));
			pg.addSlice(slice);
		}
		if (bookitem_size_1 > 0) {
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#DDBB33"));
			slice.setValue(bookitem_size_1);
			slice.setTitle(getString(R.string.bookitem_size_1));
			pg.addSlice(slice);
		}
		if (bookitem_size_4 > 0) {
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#99CCAA"));
			slice.setValue(bookitem_size_4);
			slice.setTitle(getString(R.string.bookitem_size_4));
			pg.addSlice(slice);
		}
		if (bookitem_size_5 > 0) {
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#22CC77"));
			slice.setValue(bookitem_size_5);
			slice.setTitle(getString(R.string.bookitem_size_5));
			pg.addSlice(slice);
		}
		if (bookitem_size_6 > 0) {
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#DD66CC"));
			slice.setValue(bookitem_size_6);
			slice.setTitle(getString(R.string.bookitem_size_6));
			pg.addSlice(slice);
		}
		if (bookitem_size_7 > 0) {
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#FF4433"));
			slice.setValue(bookitem_size_7);
			slice.setTitle(getString(R.string.bookitem_size_7));
			pg.addSlice(slice);
		}
		if (bookitem_size_8 > 0) {
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#FFBBAA"));
			slice.setValue(bookitem_size_8);
			slice.setTitle(getString(R.string.bookitem_size_8));
			pg.addSlice(slice);
		}
		if (bookitem_size_10 > 0) {
			slice = new PieSlice();
			slice.setColor(Color.parseColor("#55BBFF"));
			slice.setValue(bookitem_size_10);
			slice.setTitle(getString(R.string.bookitem_size_10));
			pg.addSlice(slice);
		}
		// The index passed to onClick counts only the slices actually added, so the title is
		// fetched from pg by that index rather than by size code.
		pg.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
			@Override
			public void onClick(int index) {
				Toast.makeText(getActivity(), pg.getSlice(index).getTitle(),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
