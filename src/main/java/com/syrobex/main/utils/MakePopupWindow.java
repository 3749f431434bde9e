package com.syrobex.main.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syrobex.main.R;

/**
 * Shows a popup layout; a tap on one of its items dismisses it and hands the item's id to the
 * callback.
 */
public class MakePopupWindow {

	private static final int[] ITEMS = { R.id.bookmark, R.id.unbookmark, R.id.browser, R.id.edit,
			R.id.share_review, R.id.delete, R.id.buy, R.id.sort_update, R.id.sort_create,
			R.id.sort_title, R.id.sort_salesdate, R.id.sort_bookmark, R.id.sort_point };

	private final Context context;
	private final PopupWindow popupWindow;

	public MakePopupWindow(int layout, Context context, final PopupClickCallback callback) {
		this.context = context;
		View content = LayoutInflater.from(context).inflate(layout, null);
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a tap outside the popup close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				callback.callback(v.getId());
			}
		};
		for (int id : ITEMS) {
			View item = content.findViewById(id);
			if (item != null) {
				item.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Shows the popup below the view, or over the activity's window when there is no view.
	 */
	public void showPopup(View view) {
		if (view != null) {
			popupWindow.showAsDropDown(view);
		} else {
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}
}
