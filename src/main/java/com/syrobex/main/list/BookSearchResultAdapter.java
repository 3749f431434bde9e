/*
 * Shows book search results as rows with a cover, title, publisher, author, size and a checkbox.
 * getView inflates a row and caches its child views in a ViewHolder tag, or takes the holder from
 * a recycled row, then binds the item at that position. Checkbox changes are written to
 * mCheckedState by position and read back when a row is bound, so ticks survive row recycling.
 * getChaekState and checkBoxSubmitState let callers read or swap that array.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.syrobex.main.R;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.utils.L;

import java.util.ArrayList;

/**
 * Lists search results with checkboxes. Each instance keeps its check states in its own array
 * indexed by position, so the title and ISBN tabs do not share them.
 */
public class BookSearchResultAdapter extends ArrayAdapter<BookItemModel> implements
        AdapterView.OnItemClickListener {
    private ArrayList<BookItemModel> bookItemModelList;
    private BookItemModel bookItemModel;
    private Context context;
    private LayoutInflater mInflater;
    private ViewHolder vh;
    private int layout;
    private AQuery aq;

    /**
     * Its length is fixed from the list size when the adapter is built; reads past the end in
     * getView are caught and logged.
     */
    boolean[] mCheckedState;

    public BookSearchResultAdapter(Context context, int resource, ArrayList<BookItemModel> objects) {
        super(context, resource, objects);
        layout = resource;
        this.context = context;
        this.bookItemModelList = objects;


        mCheckedState = new boolean[objects.size()];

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
            v = mInflater.inflate(layout, null);
            vh = new ViewHolder();
            vh.item_box = (LinearLayout) v.findViewById(R.id.item_box);
            vh.bookImage = (ImageView) v.findViewById(R.id.book_image);
            vh.titleView = (TextView) v.findViewById(R.id.book_title);
            vh.labelView = (TextView) v.findViewById(R.id.book_label);
            vh.authorView = (TextView) v.findViewById(R.id.book_author);
            vh.sizeView = (TextView) v.findViewById(R.id.book_size);
            vh.checkBox = (CheckBox) v.findViewById(R.id.book_checkbox);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        bookItemModel = getItem(position);
        // The AQuery is bound to this row, so the id lookups below stay within it.
        aq = new AQuery(v);
        // An empty URL gets the bundled placeholder; ImageUrl must not be null.
        if (bookItemModel.ImageUrl.equals("")) {
            aq.id(R.id.book_image).image(R.drawable.sample_book);
        } else {
            aq.id(R.id.book_image).image(bookItemModel.ImageUrl);
        }
        vh.titleView.setText(bookItemModel.title);
        vh.labelView.setText(bookItemModel.publisherName);
        vh.authorView.setText(bookItemModel.author);
        vh.sizeView.setText(BookItemModel.tranceSizeToString(bookItemModel.size, context));

        // 選択状態が変化した時、チェック状態を配列に保存
     vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckedState[position] = buttonView.isChecked();
            }
        });

        // 選択状態を再現
        try {
            // Restores the stored tick; the new listener writes the same value back, so the array
            // is unchanged.
            vh.checkBox.setChecked(mCheckedState[position]);
        } catch(Exception e) {
            L.d(""+e);
        }

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


    }






    /**
     * Returns the array itself, so writes through it change what getView restores.
     */
    public boolean[] getChaekState(){
        return mCheckedState;
    }

    /**
     * Child views of one inflated row, found once and stored as the row's tag.
     */
    public class ViewHolder {
        LinearLayout item_box;
        ImageView bookImage;
        TextView titleView;
        TextView labelView;
        TextView authorView;
        TextView sizeView;
        BookItemModel bookItemModel;
        CheckBox checkBox;
        boolean isCheckBox;
    }
    /**
     * Replaces this adapter's state. getView indexes the new array by list position.
     */
    public void checkBoxSubmitState(boolean[] bools){

        // Rows already on screen keep their ticks until they are bound again, for example after
        // notifyDataSetChanged.
        mCheckedState = bools;

    }



}
