/*
 * Turns a list of UserHistoryModel entries into rows built from the history_row layout. Each row
 * shows a title that depends on the entry kind, the book title, the creation date and a book
 * picture. For most kinds the picture is chosen from the stored book that the entry's book_id
 * refers to. The view fields are shared state that getView overwrites on each call.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.syrobex.main.R;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.model.UserHistoryModel;
import com.syrobex.main.utils.ImageHelper;
import com.syrobex.main.utils.Util;

import java.util.ArrayList;

public class UserHistoryListAdapter extends ArrayAdapter<UserHistoryModel> {

    private LayoutInflater mInflater;
    private int itemSize;
    Context context;
    /**
     * This field, the other view fields and item are reassigned on every getView call, so they
     * only ever refer to the row bound most recently.
     */
    TextView history_book_title;
    TextView history_book_discription;
    TextView history_title_view;
    TextView update_date;
    ImageView book_image;
    UserHistoryModel item;

    public UserHistoryListAdapter(Context context, ArrayList<UserHistoryModel> mHistoryItem) {
        // A resource id of 0 is passed because getView inflates its own row layout and never
        // relies on the ArrayAdapter default.
        super(context, 0, mHistoryItem);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is kept as it is. When the item is non-null, every view below is set
        // again, so content from the previous entry is replaced.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_row, parent, false);
        }
        history_title_view = (TextView) convertView.findViewById(R.id.history_title_view);
        history_book_title = (TextView) convertView.findViewById(R.id.history_book_title);
        update_date = (TextView) convertView.findViewById(R.id.update_view);
        book_image = (ImageView) convertView.findViewById(R.id.book_image);
        item = getItem(position);
        if (item != null){

            history_title_view.setText(UserHistoryModel.getHistoryTitle(item.kind,this.context));

            history_book_title.setText(item.book_title);

            // created_at is passed to Util.getDateByUnixtime as epoch milliseconds. A null
            // created_at throws a NullPointerException here.
            String update_date_string = Util.getDateByUnixtime(item.created_at.getTime());
            update_date.setText(update_date_string);

            // For kinds other than 2, the picture depends on the stored book. If no book has
            // book_id, the placeholder shows.
            if(item.kind != 2) {
                BookItemModel book_item = BookItemModel.getById(item.book_id);
                if(book_item != null) {
                    // A book with an empty ImageUrl and isCamera 0 shows the placeholder. isCamera
                    // 1 decodes the file at ImagePath through ImageHelper, with 300 and 300 as
                    // arguments. Any other case loads the history entry's own book_imageUrl
                    // through AQuery, not the book's ImageUrl.
                    if (book_item.ImageUrl.equals("") && book_item.isCamera == 0) {
                        book_image.setImageResource(R.drawable.sample_book);
                    } else if (book_item.isCamera == 1) {
                        book_image.setImageBitmap(ImageHelper.decodeSampledBitmapFromFile(book_item.ImagePath, 300, 300));
                    } else {
                        AQuery aq = new AQuery(this.context);
                        aq.id(book_image).image(item.book_imageUrl);
                    }
                } else {
                    book_image.setImageResource(R.drawable.sample_book);
                }
            }else{
                // Kind 2 entries skip the book lookup and load book_imageUrl directly from the
                // history entry.
                AQuery aq = new AQuery(this.context);
                aq.id(book_image).image(item.book_imageUrl);
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }
}
