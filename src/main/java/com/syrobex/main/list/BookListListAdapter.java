/*
 * Fills plain list rows for books with the title, author, publisher, update date, a favourite icon
 * and the point value, but no cover image. A recycled row is reused and its child views are looked
 * up again on each call. The view fields are shared, so they refer only to the row bound last.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrobex.main.R;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.utils.Util;

import java.util.ArrayList;

public class BookListListAdapter extends ArrayAdapter<BookItemModel> {
    private LayoutInflater mInflater;
    TextView titleView;
    TextView authorView;
    BookItemModel item;
    TextView publisherView;
    TextView update_date;
    ImageView mFavorite_bt;
    private TextView book_point_value;
    private int itemSize;
    Context context;

    public BookListListAdapter(Context context, ArrayList<BookItemModel> mBookItem) {
        super(context, 0, mBookItem);

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating against parent without attaching lets the row take layout params from the
            // list while the list itself adds it.
            convertView = mInflater.inflate(R.layout.bookslist_list_row, parent, false);
        }

        titleView = (TextView) convertView.findViewById(R.id.title_view);
        publisherView = (TextView) convertView.findViewById(R.id.publisher_view);
        authorView = (TextView) convertView.findViewById(R.id.author_view);
        update_date = (TextView) convertView.findViewById(R.id.update_view);
        mFavorite_bt = (ImageView) convertView.findViewById(R.id.favorite_image);
        book_point_value = (TextView) convertView.findViewById(R.id.book_point_value);

        item = getItem(position);

        // With a null item a recycled row keeps its old content.
        if (item != null) {
            titleView.setText(item.title);
            authorView.setText(item.author);
            publisherView.setText(item.publisherName);

            // updated_at is read without a null check, so it must be set.
            String update_date_string = Util.getDateByUnixtime(item.updated_at.getTime());

            update_date.setText(update_date_string);

            int fav_code = item.fav_code;

            // fav_code 1 shows the icon; anything else hides it but keeps its space.
            if(fav_code == 1) {
                mFavorite_bt.setVisibility(View.VISIBLE);
            } else {
                mFavorite_bt.setVisibility(View.INVISIBLE);
            }

            // Built as a String so setText does not read the int as a resource id.
            book_point_value.setText(""+(item.point));

        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }
}
