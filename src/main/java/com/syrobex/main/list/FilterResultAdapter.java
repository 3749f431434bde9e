/*
 * Shows a list of strings, one per row, in the layout passed to the constructor. getView inflates
 * a row and caches its views in a ViewHolder tag, or reuses the holder of a recycled row, then
 * sets the row text.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.syrobex.main.R;

import java.util.ArrayList;

public class FilterResultAdapter extends ArrayAdapter<String> implements
        AdapterView.OnItemClickListener {
    /**
     * The same list given to ArrayAdapter; getView reads rows straight from it.
     */
    private ArrayList<String> filter_ResultList;

    private Context context;
    private LayoutInflater mInflater;
    private ViewHolder vh;
    private int filter_mode;
    private int layout;
    private AQuery aq;

    static boolean[] mCheckedState;

    public FilterResultAdapter(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
        layout = resource;

        this.context = context;
        this.filter_ResultList = objects;


        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /*
     * Viewの生成及びViewHolderを用いてfindViewById回数を減らす
     *
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            // The layout is the resource passed in, so it must contain filter_result_text.
            v = mInflater.inflate(layout, null);
            vh = new ViewHolder();
            vh.item_box = (LinearLayout) v.findViewById(R.id.item_box);
            vh.bookImage = (ImageView) v.findViewById(R.id.book_image);
            vh.titleView = (TextView) v.findViewById(R.id.filter_result_text);

            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        // Only the text is bound per position; the other holder views are left as they are.
        vh.titleView.setText(filter_ResultList.get(position));


        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {




    }


    /**
     * Views of one inflated row, looked up once and kept as the row's tag.
     */
    public class ViewHolder {
        LinearLayout item_box;
        ImageView bookImage;
        TextView titleView;

    }
}
