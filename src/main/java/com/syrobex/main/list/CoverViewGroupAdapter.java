/*
 * Feeds a FancyCoverFlow with one CoverCustomViewGroup per book. The book list is read once when
 * the adapter is built, while the item count comes from Util.getBookCount. getCoverFlowItem builds
 * a group only when there is none to reuse, then rebinds the image, title, title tag and size of
 * the book at that position.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.androidquery.AQuery;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.utils.Util;

import java.util.List;

class CoverViewGroupAdapter extends FancyCoverFlowAdapter{
    private Context context;
    AQuery aq;
    CoverCustomViewGroup customViewGroup;
    /**
     * Snapshot taken in the constructor; books added or removed later are not seen until a new
     * adapter is made.
     */
    List<BookItemModel> book_items;

    public CoverViewGroupAdapter(Context context){
        this.context = context;
        this.book_items = BookItemModel.getAll();
        aq = new AQuery(context);
    }

    @Override
    public BookItemModel getItem(int i) {
        return book_items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup) {

        BookItemModel item = getItem(position);

         // A new group is built only when there is nothing to reuse. A reused group has its image,
         // texts and the book its title opens rebound.
         if (reuseableView == null) {


            customViewGroup = new CoverCustomViewGroup(viewGroup.getContext(), item);
            // Each new group gets 450 by 1300 in the cover flow.
            customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(450, 1300));


            reuseableView = customViewGroup;
        }

        // Rebinds the reused or new group: AQuery loads the cover URL, and the size is shown in
        // brackets, so size 3 shows as "[ 3 ]".
        aq.id(((CoverCustomViewGroup)reuseableView).getImageView())
                .image(item.ImageUrl);
        ((CoverCustomViewGroup)reuseableView).getTitleView().setText(item.title);
        ((CoverCustomViewGroup)reuseableView).getTitleView().setTag(item);
        ((CoverCustomViewGroup)reuseableView).getSizeView().setText("[ "+item.size+" ]");

        return reuseableView;
    }

    @Override
    public int getCount() {
        return Util.getBookCount(context);
    }
}
