/*
 * Draws two bar graphs and their totals. The first shows book counts and the second money totals,
 * each for status codes 0, 1 and 2 from the book model. onCreateView inflates the layout and
 * builds both graphs once, assigning g and g2. onResume then refreshes those two graphs, so it
 * depends on onCreateView having run first. Each bar is drawn one unit taller than its value,
 * while its label and the total show the real numbers.
 */
package com.syrobex.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;
import com.syrobex.main.R;
import com.syrobex.main.base.BaseFragment;
import com.syrobex.main.model.BookItemModel;

import java.util.ArrayList;

public class MyPageBarFragment extends BaseFragment {

	BarGraph g;
	BarGraph g2;

	/**
	 * The position is stored in the arguments.
	 */
	public static MyPageBarFragment newInstance(int position) {
		MyPageBarFragment barFragment = new MyPageBarFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		barFragment.setArguments(bundle);

		return barFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mypage_fragment_1, container, false);
		setBarFromBooks(v);
		setBarFromMoney(v);

		return v;
	}

	private void setBarFromBooks(View v) {
		ArrayList<Bar> points = new ArrayList<Bar>();

		// Status codes 0, 1 and 2 pair with the want, not-read and read labels used below.
		int books_notbuy = BookItemModel.getSumOfBooks(0);
		int books_notisread = BookItemModel.getSumOfBooks(1);
		int books_isread = BookItemModel.getSumOfBooks(2);

		// The total uses the raw counts. Example: counts 2, 3 and 5 give 10, while the bars hold
		// 3, 4 and 6.
		int sum = books_notbuy + books_notisread + books_isread;

		Bar d = new Bar();
		d.setColor(Color.parseColor("#000000"));
		d.setName(getActivity().getString(R.string.mypage_pager_total_want));
		// One is added so that a status with zero books still draws a bar of height 1; the label
		// keeps the real count, "0".
		d.setValue(books_notbuy + 1);
		d.setValueString("" + books_notbuy);
		
		Bar d2 = new Bar();
		d2.setColor(Color.parseColor("#343434"));
		d2.setName(getActivity().getString(R.string.mypage_pager_total_notisread));
		d2.setValue(books_notisread + 1);
		d2.setValueString("" + books_notisread);
		
		Bar d3 = new Bar();
		d3.setColor(Color.parseColor("#676767"));
		d3.setName(getActivity().getString(R.string.mypage_pager_total_isread));
		d3.setValueString("" + books_isread);
		d3.setValue(books_isread + 1);

		points.add(d);
		points.add(d2);
		points.add(d3);

		g = (BarGraph) v.findViewById(R.id.bargraph);
		// Bars appear in the order added: want, not read, read.
		g.setBars(points);
		g.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

			@Override
			public void onClick(int index) {
			}
		});

		// The total is shown as a plain number beside the graph.
		TextView books_total = (TextView) v.findViewById(R.id.total_books_text);
		books_total.setText("" + sum);
	}

	/**
	 * Builds the money graph the same way as the books graph, using summed prices per status.
	 */
	private void setBarFromMoney(View v) {

		ArrayList<Bar> points = new ArrayList<Bar>();

		int notbuy_money = BookItemModel.getMoney(0);
		int notisread_money = BookItemModel.getMoney(1);
		int isread_money = BookItemModel.getMoney(2);

		// The total uses the raw sums, not the bar values raised by one.
		int sum = notbuy_money + notisread_money + isread_money;

		Bar d4 = new Bar();
		d4.setColor(Color.parseColor("#000000"));
		d4.setName(getActivity().getString(R.string.mypage_pager_total_money_want));
		// Raised by one so a zero sum still draws a bar; the label shows the real amount with a
		// yen sign.
		d4.setValue(notbuy_money + 1);
		d4.setValueString("￥" + notbuy_money);
		
		Bar d5 = new Bar();
		d5.setColor(Color.parseColor("#343434"));
		d5.setName(getActivity().getString(R.string.mypage_pager_total_money_notisread));
		d5.setValue(notisread_money + 1);
		d5.setValueString("￥" + notisread_money);

		Bar d6 = new Bar();
		d6.setColor(Color.parseColor("#676767"));
		d6.setName(getActivity().getString(R.string.mypage_pager_total_money_isread));
		d6.setValue(isread_money + 1);
		d6.setValueString("￥" + isread_money);

		points.add(d4);
		points.add(d5);
		points.add(d6);

		g2 = (BarGraph) v.findViewById(R.id.bargraph2);
		g2.setBars(points);
		g2.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {

			@Override
			public void onClick(int index) {
			}
		});

		TextView money_total = (TextView) v.findViewById(R.id.total_money_text);
		// Unlike the bar labels, the money total is shown without a currency sign.
		money_total.setText("" + sum);

	}

	@Override
	public void onResume() {

		super.onResume();

		// g and g2 are set in onCreateView, which runs before onResume.
		g.refreshDrawableState();
		g2.refreshDrawableState();
	}

}
