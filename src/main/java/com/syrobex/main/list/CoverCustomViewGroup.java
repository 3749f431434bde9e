/*
 * Builds one cover-flow item as a vertical stack of a cover image, a title and a size line. The
 * adapter fills them through the getters. A tap on the title opens the detail screen for the book
 * held in the title's tag.
 */
package com.syrobex.main.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrobex.main.BookItemDetailActivity;
import com.syrobex.main.model.BookItemModel;

class CoverCustomViewGroup extends LinearLayout {
    private ImageView imageView;
    private TextView titleView;
    private TextView sizeView;


    public CoverCustomViewGroup(Context context, final BookItemModel item){
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setWeightSum(2);
        this.imageView = new ImageView(context);
        this.titleView = new TextView(context);
        this.sizeView = new TextView(context);

        // Fixed at 500 by 500 pixels; CENTER_CROP below fills this box and trims the overflow.
        LinearLayout.LayoutParams imagelayoutParams = new LayoutParams(500, 500);
        // The title and the size line share this one params object, and both fill the parent.
        LinearLayout.LayoutParams titlelayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.imageView.setLayoutParams(imagelayoutParams);
        this.titleView.setLayoutParams(titlelayoutParams);
        this.sizeView.setLayoutParams(titlelayoutParams);

        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.imageView.setAdjustViewBounds(true);
        // The title opens the book in its tag, which the adapter sets again when it rebinds a
        // reused group.
        this.titleView.setTag(item);
        this.titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //本の詳細画面を開く
                Intent i = new Intent(v.getContext(), BookItemDetailActivity.class);
                // The tag must hold a BookItemModel; its id goes to the detail screen under
                // "book_id".
                i.putExtra("book_id", ((BookItemModel) v.getTag()).getId());
                v.getContext().startActivity(i);
            }
        });
        // Placeholder text until the adapter sets the size.
        this.sizeView.setText("NONE");
        // The order of addView sets the vertical order: image, title, size.
        this.addView(this.imageView);
        this.addView(this.titleView);
        this.addView(this.sizeView);
    }

    ImageView getImageView(){
        return imageView;
    }

    TextView getTitleView(){
        return titleView;
    }

    TextView getSizeView() {
        return sizeView;
    }
}
