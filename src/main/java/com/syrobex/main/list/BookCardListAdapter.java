/*
 * Fills card-style rows for books. Each row shows the title, author, publisher, update date, a
 * favourite toggle, the point value and a cover, which comes from a placeholder, a local file or a
 * remote URL. The view fields are shared by all rows and are looked up again on every getView
 * call, so they only refer to the row bound last.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.syrobex.main.R;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.utils.ImageHelper;
import com.syrobex.main.utils.Util;

import java.util.ArrayList;

public class BookCardListAdapter extends ArrayAdapter<BookItemModel> {
    private LayoutInflater mInflater;
    TextView titleView;
    TextView authorView;
    TextView book_point;
    BookItemModel item;
    TextView publisherView;
    TextView update_date;
    ToggleButton mFavorite_bt;
    ImageView imageView1;
    private int itemSize;
    Context context;

    public BookCardListAdapter(Context context, ArrayList<BookItemModel> mBookItem) {
        super(context, 0, mBookItem);

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is; only a new one is inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bookslist_card_row, null);
        }

        titleView = (TextView) convertView.findViewById(R.id.title_view);
        publisherView = (TextView) convertView.findViewById(R.id.publisher_view);
        authorView = (TextView) convertView.findViewById(R.id.author_view);
        update_date = (TextView) convertView.findViewById(R.id.update_view);
        mFavorite_bt = (ToggleButton) convertView.findViewById(R.id.favorite_button);
        imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
        book_point = (TextView) convertView.findViewById(R.id.book_point_value);


        item = getItem(position);

        // With a null item the row keeps whatever a recycled view showed before.
        if (item != null) {
            titleView.setText(item.title);
            authorView.setText(item.author);
            publisherView.setText(item.publisherName);

            // updated_at must be set, since its time is read without a null check.
            String update_date_string = Util.getDateByUnixtime(item.updated_at.getTime());

            update_date.setText(update_date_string);

            // Cover choice: no URL and isCamera 0 gives the bundled placeholder; isCamera 1
            // decodes the local file even if a URL exists; any other case loads ImageUrl through
            // AQuery. ImageUrl must not be null here.
            if(item.ImageUrl.equals("") && item.isCamera == 0) {

                imageView1.setImageResource(R.drawable.sample_book);
            } else if(item.isCamera == 1) {
                //ファイルから縮小して読み込む
                Bitmap mbook_image = ImageHelper.decodeSampledBitmapFromFile(item.ImagePath,300, 300);
                // The file is decoded with 300 by 300 passed as the requested size.
                imageView1.setImageBitmap(mbook_image);
            } else {
                AQuery aq = new AQuery(context);
                aq.id(imageView1).image(item.ImageUrl);


            }

            int fav_code = item.fav_code;


            // Only fav_code 1 shows the toggle, checked. Other values hide it with INVISIBLE,
            // which still keeps its space in the row.
            if(fav_code == 1) {
                mFavorite_bt.setChecked(true);
                mFavorite_bt.setVisibility(View.VISIBLE);
            } else {
                mFavorite_bt.setChecked(false);
                mFavorite_bt.setVisibility(View.INVISIBLE);
            }




            // Concatenated into a String so setText does not treat the int as a resource id.
            book_point.setText(""+(item.point));



        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }
}
