/*
 * Shows one stored book, loaded from the database by the "book_id" long extra, and fills the
 * detail views from its fields. The action bar gets three always-visible items. Edit opens
 * BookItemDetailEditActivity with the same id. Share counts the share in preferences and sends the
 * review and title as plain text. Delete asks for confirmation, then records a history entry,
 * removes the row, lowers the book count and returns to MainActivity. A separate click handler
 * opens a search page on the bookmeter site for the book's title.
 */
package com.syrobex.main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.syrobex.main.base.BaseDrawerActivity;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.model.UserHistoryModel;
import com.syrobex.main.utils.ImageHelper;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.PrefList;
import com.syrobex.main.utils.Util;

public class BookItemDetailActivity  extends BaseDrawerActivity {

	private TextView book_title, book_author, book_itemCaption, book_publisherName;
	private TextView book_salesDate, book_size, book_status, book_isbn, book_review, book_point_value;
	private TextView book_price;
	private ImageView book_image;
	private BookItemModel item;
	private Context context;
	private Uri mImageUri;

	private String bookmeter_url = "";

	MenuItem actionItem_edit, actionItem_delete, actionItem_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		context = this;
		Intent intent = getIntent();
		if( intent != null ){
			// A missing extra falls back to id 0; item must be set before initLayout runs, because
			// initLayout reads its fields straight away.
			item = BookItemModel.getById(intent.getLongExtra("book_id", 0));
		}
		setLayout( R.layout.bookitem_detail_main, context );
		initLayout();

		// Read only when onClick_bookmeter fires, so loading it after the layout has no effect on
		// the display.
		bookmeter_url = getString(R.string.info_bookmeter_url);

    }
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);

		// edit bar
		actionItem_edit = menu.add("Edit");
		actionItem_edit.setVisible(true);
		actionItem_edit.setIcon(R.drawable.edit_white);
		actionItem_edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		actionItem_edit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuitem) {
				gaSendEvent("UI_ACTION", "BookItemDetailActivity edit", item.title);
				Intent intent = new Intent(context, BookItemDetailEditActivity.class);
				intent.putExtra("book_id", item.getId());
				startActivity(intent);
				// Returning false leaves the click unconsumed, so the normal options-item dispatch
				// still runs after this listener.
				return false;
			}
		});

		// share bar
		actionItem_share =  menu.add("Edit");
		actionItem_share.setVisible(true);
		actionItem_share.setIcon(R.drawable.share2);
		actionItem_share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		actionItem_share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuitem) {
				gaSendEvent("UI_ACTION", "BookItemDetailActivity share", item.title);
				Util.savePrefIncrementCount(context, PrefList.BOOK_SHARE_COUNT);
                try{
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // Builds the shared text from the review, then "QT ", the title in 『』 brackets
                    // and a hashtag; review "Good" and title "Foo" give "GoodQT 『Foo』 #syrobex".
                    i.putExtra(Intent.EXTRA_TEXT, item.review+ "QT " +"『"+item.title+"』" +" #syrobex");
                    startActivity(i);
                }catch( Exception ex ){
                    L.d("mabuli popup", "click share Error" + item.title);
                    ex.printStackTrace();
                }
				return false;
			}
		});

		// delete bar
		actionItem_delete =  menu.add("Delete");
		actionItem_delete.setVisible(true);
		actionItem_delete.setIcon(R.drawable.delete);
		actionItem_delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		actionItem_delete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuitem) {
				showDeleteDialog(context);
				return false;
			}
		});

		return true;
	}
	
	/**
	 * Both dialog buttons share this listener, and only BUTTON_POSITIVE acts; Cancel falls to
	 * default, and the dialog simply closes.
	 */
	DialogInterface.OnClickListener mButtonListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:	// OK
				gaSendEvent("UI_ACTION", "BookItemDetailActivity delete", item.title);
				// The history entry is written before item.delete(), while the model still holds
				// the book's data.
				UserHistoryModel.setBookHistory(2, item);
				item.delete();
				Util.minusBookCount(context);
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP brings back an existing MainActivity by removing the activities above
				// it, and finish() closes this screen as well, so the deleted book cannot be
				// reached with Back.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
                break;
			default:
				break;
			}
		}
	};
	
	public void showDeleteDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.check_delete_title));
        builder.setMessage(getString(R.string.check_delete_body));
        builder.setPositiveButton( "OK", mButtonListener );
        builder.setNegativeButton( "Cancel", mButtonListener);
        AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	private void initLayout(){
		book_title = (TextView)findViewById(R.id.book_title);
		book_author = (TextView)findViewById(R.id.book_author);
		book_price = (TextView)findViewById(R.id.book_price);
		book_itemCaption = (TextView)findViewById(R.id.book_itemCaption);
		book_publisherName = (TextView)findViewById(R.id.book_publisherName);
		book_image = (ImageView)findViewById(R.id.book_image);
		book_salesDate = (TextView)findViewById(R.id.book_date);
		book_size = (TextView)findViewById(R.id.book_size);
		book_status = (TextView)findViewById(R.id.book_status);
		book_isbn = (TextView)findViewById(R.id.book_isbn);
		book_review = (TextView)findViewById(R.id.book_review);
		book_point_value = (TextView)findViewById(R.id.book_point_value);

		book_title.setText(item.title);
		book_author.setText(item.author);
		book_price.setText(item.itemPrice);
		book_itemCaption.setText(item.itemCaption);
		book_publisherName.setText(item.publisherName);
		book_salesDate.setText(item.salesDate);
		book_size.setText(BookItemModel.tranceSizeToString(item.size, context));
		book_status.setText(BookItemModel.tranceStatusToString(item.book_status, context));
		book_isbn.setText(item.isbn);
		book_review.setText(item.review);
		// The int point is concatenated to a String so that setText shows the number; passing the
		// int directly would look it up as a string resource id.
		book_point_value.setText("" + item.point);

		// The image source is chosen in order: an empty URL on a non-camera book shows the bundled
		// placeholder, isCamera 1 decodes the saved file downsampled to about 300×300, and
		// anything else loads ImageUrl through AQuery.
		if(item.ImageUrl.equals("") && item.isCamera == 0){
			book_image.setImageResource(R.drawable.sample_book);
		} else if (item.isCamera == 1){
			book_image.setImageBitmap(ImageHelper.decodeSampledBitmapFromFile(item.ImagePath, 300, 300));
		} else{
			AQuery aq = new AQuery(context);
			aq.id(book_image).image(item.ImageUrl);
		}
	}

	public void onClickEvent (View view) {
		super.onClickEvent(view, context);
	}
	
	public void onClick_bookmeter (View view) {
		gaSendEvent("UI_ACTION", "link_bookmeter", item.title);
		// The title is percent-encoded before it goes into the query; "A B" becomes bookmeter_url
		// + "s?q=A%20B&sp=hd".
		Uri uri = Uri.parse(bookmeter_url + "s?q=" + Uri.encode(item.title) + "&sp=hd");
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}
	
}
