/*
 * Lets the user edit a stored book record. Fields are filled from the BookItemModel loaded through
 * the book_id extra, and saveEdited copies them back, saves the model and writes a history entry.
 * Three exits share the same save-then-open-detail path: the Save button, the Save action item and
 * the positive button of the back-key dialog. The neutral button of that dialog leaves without
 * saving. The cover can be replaced by a camera photo, a gallery image or the book's stored URL;
 * the choice is recorded in isCamera and ImagePath on the in-memory item and reaches storage only
 * when a save path runs.
 */
package com.syrobex.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.syrobex.main.base.BaseActivity;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.model.UserHistoryModel;
import com.syrobex.main.utils.ImageHelper;
import com.syrobex.main.utils.Util;

import java.io.File;
import java.util.Date;

public class BookItemDetailEditActivity extends BaseActivity {
	/**
	 * Holds this activity; the listeners and dialogs use it as their Context.
	 */
	private Context context;
	/**
	 * File URI the camera writes its photo to; it is set when the camera option is chosen and read
	 * in onActivityResult.
	 */
	private Uri mImageUri;
	/**
	 * Request code for the gallery picker; the camera uses request code 2, so the two must stay
	 * distinct.
	 */
	private static final int REQUEST_GALLERY = 0;

	private EditText book_title;
	private EditText book_author;
	private EditText book_price;
	private EditText book_itemCaption;
	private EditText book_publisherName;
	private ImageView book_image;
	private EditText book_salesDate;
	private Spinner book_size;
	private Spinner book_status;
	private EditText book_isbn;
	private SeekBar book_point;
	private EditText book_review;
	private TextView book_point_value;
	private Button saveButton;
	/**
	 * Book being edited; it is loaded once in onCreate and written back only by saveEdited.
	 */
	private BookItemModel item;
	/**
	 * Bitmap decoded for the cover by this activity, kept so cleanupImage can recycle it before a
	 * gallery image replaces it.
	 */
	private Bitmap  image_bitmap;
	/**
	 * True when the status spinner shows the read entry while the stored status is not 2;
	 * saveEdited uses it to stamp finish_read_date only on that transition.
	 */
	private Boolean is_read_change_from_notread = false;
	
	MenuItem actionItem_save;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookitem_detail_edit);
        context = this;
        
    	Intent intent = getIntent();
    	if (intent != null) {
    		// A missing extra gives id 0; setLayout then reads item's fields directly, so this
    		// screen expects a book_id that names a stored book.
    		item = BookItemModel.getById(intent.getLongExtra("book_id", 0));
    	}
    	// The camera may run while this screen is recreated; the file it writes to is kept.
    	if (savedInstanceState != null) {
    		mImageUri = savedInstanceState.getParcelable("image_uri");
    	}

    	// setLayout must run first because it assigns saveButton, which the next call attaches its
    	// listener to.
    	setLayout();
    	setLitsnerToSaveBotton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null until the camera option has been chosen.
        outState.putParcelable("image_uri", mImageUri);
    }

    private void setLayout() {
    	book_title = (EditText) findViewById(R.id.book_title);
		book_author = (EditText) findViewById(R.id.book_author);
		book_price = (EditText) findViewById(R.id.book_price);
    	book_itemCaption = (EditText) findViewById(R.id.book_itemCaption);
		book_publisherName = (EditText) findViewById(R.id.book_publisherName);
		book_image = (ImageView) findViewById(R.id.book_image);
		book_salesDate = (EditText) findViewById(R.id.book_date);
		book_size = (Spinner) findViewById(R.id.book_size);
		book_status = (Spinner) findViewById(R.id.book_status);
		book_isbn = (EditText) findViewById(R.id.book_isbn);
		book_point_value = (TextView)findViewById(R.id.book_point_value);
		book_point = (SeekBar)findViewById(R.id.book_point);
		book_isbn.setInputType(InputType.TYPE_CLASS_NUMBER);
		book_review = (EditText) findViewById(R.id.book_review);

		// The seek bar works in tenths of a point on a 0 to 50 scale; onProgressChanged and
		// saveEdited multiply progress by 0.1, so progress 35 shows and saves 3.5.
		book_point.setMax(50);
		book_point.setProgress(Util.get10IntFromPoint(item.point));
		book_point_value.setText(""+item.point);
		saveButton = new Button(context);
		saveButton = (Button) findViewById(R.id.book_save_button);

		book_title.setText(item.title);
		book_author.setText(item.author);
		book_price.setText(item.itemPrice);
		book_itemCaption.setText(item.itemCaption);
		book_publisherName.setText(item.publisherName);
		book_salesDate.setText(item.salesDate);
		// size is stored counting from 1 while spinner positions start at 0, so size 1 selects the
		// first entry; book_status is used as the position directly.
		book_size.setSelection(item.size-1);
		book_status.setSelection(item.book_status);
		book_isbn.setText(item.isbn);
		book_review.setText(item.review);

		// Cover source: isCamera 1 decodes the local file at ImagePath, sampled toward 300 by 300.
		// Otherwise an empty ImageUrl shows the camera placeholder, and any other URL is fetched
		// by AQuery into the view.
		if(item.isCamera == 1) {
			image_bitmap = ImageHelper.decodeSampledBitmapFromFile(item.ImagePath, 300,300);
			book_image.setImageBitmap(image_bitmap);
		} else if(item.ImageUrl.equals("")) {
			book_image.setImageDrawable(getResources().getDrawable(R.drawable.camera));
		} else {
			AQuery aq = new AQuery(context);
			aq.id(book_image).image(item.ImageUrl);
		}

		book_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				Spinner spinner = (Spinner) parent;
					String spinner_item = (String) spinner.getSelectedItem();
					book_status.setPrompt(spinner_item);
					// Compares the shown entry with the stored status rather than with the
					// previous selection, so switching away from read and back before saving still
					// counts as a change.
					if(spinner_item.equals(getString(R.string.book_status_isread)) && item.book_status != 2) {
						is_read_change_from_notread = true;
					} else {
						is_read_change_from_notread = false;
					}
			}
			
			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});

		book_point.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    	 
	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
	 
	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	 
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress,
	                boolean fromUser) {
	        	float putvalue = (float)(progress*0.1);
	        	book_point_value.setText(""+putvalue);
	        }
	    });
	}
	
    private void setLitsnerToSaveBotton(){
    	saveButton.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
    		gaSendEvent("UI_ACTION", "AddBookActivity save", "direct save");
			// Saves before navigating, so the detail screen reads the updated record.
			saveEdited();
			Intent intent = new Intent(context, BookItemDetailActivity.class);
			// CLEAR_TOP reuses a BookItemDetailActivity already in the task by removing the
			// activities above it, instead of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("book_id",item.getId());
			startActivity(intent);
			finish();
		}});
    }
    private void saveEdited() {
		item.title = book_title.getText().toString();
		item.author = book_author.getText().toString();
		item.itemPrice = book_price.getText().toString();
		item.itemCaption = book_itemCaption.getText().toString();
		item.publisherName = book_publisherName.getText().toString();
		item.salesDate = book_salesDate.getText().toString();
		// The spinner texts are turned back into stored codes by the BookItemModel helpers.
		item.size = BookItemModel.tranceSizeToInt(book_size.getSelectedItem().toString());
		item.book_status = BookItemModel.tranceStatusToInt(book_status.getSelectedItem().toString(), context);
		item.isbn = book_isbn.getText().toString();
		item.review = book_review.getText().toString();
		item.point = (float)(book_point.getProgress()*0.1);
		// updated_at is refreshed on every save, even when nothing was changed.
		item.updated_at = new Date();
		
		// finish_read_date is set only when the book moves into status 2 during this edit; saving
		// a book that was already read keeps its old date.
		if(item.book_status == 2 && is_read_change_from_notread) {
			item.finish_read_date = new Date();
		}
		// The model is persisted before the history entry is written.
		item.save();
		UserHistoryModel.setBookHistory(1, item);
    }
    
    private void setLitsnerToSizeSpinner() {
		book_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		@Override
    		public void onItemSelected(AdapterView parent, View view, int position, long id) {
				Spinner spinner = (Spinner) parent;
					String item = (String) spinner.getSelectedItem();
					book_size.setPrompt(item);
			}
			
			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});
    };
    private void setLitsnerToStatusSpinner() {
    };
    
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    getMenuInflater().inflate(R.menu.main, menu);
	

		// Adds a Save action next to the inflated main menu and always shows it in the action bar;
		// it runs the same save and navigation as the Save button.
		actionItem_save = menu.add(getString(R.string.edit_save));
	    actionItem_save.setVisible(true);
	    actionItem_save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    actionItem_save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {public boolean onMenuItemClick(MenuItem menuitem) {
	    	gaSendEvent("UI_ACTION", "BookItemDetailEditActivity save", "actionItem save");
	    	saveEdited();
			Intent intent = new Intent(context, BookItemDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("book_id",item.getId());
			startActivity(intent);
	    	finish();
	    	// Returning false lets the click continue on to onOptionsItemSelected.
	    	return false;
	    }});
    return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Only the back key is handled. It opens the confirm dialog instead of leaving and returns
		// true to consume the key; every other key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showFinishDialog(context);
			result = true;
			break;
		}
		return result;
	}
	
	public void showFinishDialog(Context context) {
	    
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.edit_save_dialog_title));
        builder.setMessage(getString(R.string.edit_save_dialog_body));
        // All three buttons share mfinishButtonListener, which tells them apart by the which
        // value.
        builder.setPositiveButton(getString(R.string.edit_ok), mfinishButtonListener);
        builder.setNeutralButton(getString(R.string.edit_back), mfinishButtonListener);
        builder.setNegativeButton(getString(R.string.edit_cancel), mfinishButtonListener);

        AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	DialogInterface.OnClickListener mfinishButtonListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which){
        	switch (which){
	        // Save: the same path as the Save button.
	        case DialogInterface.BUTTON_POSITIVE:
	    		gaSendEvent("UI_ACTION", "BookItemDetailEditActivity save", "Back save");
	        	saveEdited();
				Intent intent = new Intent(context, BookItemDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("book_id",item.getId());
				startActivity(intent);
				finish();
	        	break;
	        // Cancel: only closes the dialog and stays in the editor.
	        case DialogInterface.BUTTON_NEGATIVE:
	        	break;
	        // Back: opens the detail screen without saving, so text edits and any new cover choice
	        // are not persisted.
	        case DialogInterface.BUTTON_NEUTRAL:
	        	Intent intent2 = new Intent(context, BookItemDetailActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.putExtra("book_id",item.getId());
				startActivity(intent2);
	        	finish();
	        	break;
	        }
		}
	};
	
	public void onBookImageClick(View v){
		showCameraDialog(context);
	}

	private void showCameraDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.camera_dialog_title));
		builder.setMessage(getString(R.string.camera_dialog_body));
		// Positive takes a photo, neutral picks from the gallery and negative uses the stored
		// image URL; mcameraButtonListener handles all three.
		builder.setPositiveButton(getString(R.string.camera_dialog_ok), mcameraButtonListener);
		builder.setNeutralButton(getString(R.string.camera_dialog_ng), mcameraButtonListener);
		builder.setNegativeButton(getString(R.string.camera_dialog_url), mcameraButtonListener);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showGetImageUrlDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.imageurl_dialog_title));
		builder.setMessage(getString(R.string.imageurl_dialog_body));
		builder.setPositiveButton("OK", mimageurlButtonListener);
		builder.setNegativeButton("Cancel", mimageurlButtonListener);

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	DialogInterface.OnClickListener mcameraButtonListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = null;
			switch (which) {
			case DialogInterface.BUTTON_NEUTRAL:
				gaSendEvent("UI_ACTION", "BookItemDetailEditActivity picture",item.title);
				intent = new Intent();
				// Accepts any image type from any app that offers content; the chosen Uri arrives
				// in onActivityResult under REQUEST_GALLERY.
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent,REQUEST_GALLERY);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				gaSendEvent("UI_ACTION", "BookItemDetailEditActivity url",item.title);
				// With no stored URL there is nothing to switch back to, so only a toast is shown.
				if(item.ImageUrl.equals("")) {
					Toast.makeText(context, getString(R.string.camera_dialog_nourl), Toast.LENGTH_SHORT).show();
				} else {
					showGetImageUrlDialog(context);
				}
				break;
			case DialogInterface.BUTTON_POSITIVE:
				gaSendEvent("UI_ACTION", "BookItemDetailEditActivity camera",item.title);
				// The file name is built from id and title, e.g. id 12 with title "Dune" gives
				// "12_Dune.jpg" under Util.getRootPath. A "/" in the title becomes "_", so the file
				// stays in that folder.
				String filename = item.getId() + "_" + item.title.replace('/', '_') + ".jpg";
				// Kept in mImageUri so onActivityResult can find the photo, because the capture
				// intent writes to EXTRA_OUTPUT instead of returning the image.
				mImageUri = Uri.fromFile(new File(Util.getRootPath(context) + filename));
				intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				// Request code 2 marks a camera result in onActivityResult.
				startActivityForResult(intent, 2);
				break;
			}
		}
	};
	
	DialogInterface.OnClickListener mimageurlButtonListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				gaSendEvent("UI_ACTION", "BookItemDetailEditActivity imageUrl",item.title);
				AQuery aq = new AQuery(context);
				// Switches the cover back to the URL image; once saved, isCamera 0 makes setLayout
				// load from ImageUrl next time.
				aq.id(book_image).image(item.ImageUrl);
				item.isCamera = 0;
				// The photo taken when the book was added directly, named as AddBookByDirectFragment
				// names it.
				String filename = "direct_"+book_title.getText().toString().replace('/', '_')+".jpg";
				File file = new File(Util.getRootPath(context) + filename);
				if(file.exists()) {
					file.delete();
				}
				break;
			}
		}
	};
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera result: the photo is read from mImageUri, resized, turned upright by its
		// orientation and shown. ImagePath and isCamera change only in memory until a save runs.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			image_bitmap = ImageHelper.getResizeBitmapFromInputStream(context,mImageUri);
			book_image.setImageBitmap(ImageHelper.fixRotationOfBitmap(image_bitmap,ImageHelper.getOrientation(mImageUri)));
			item.ImagePath = mImageUri.getPath();
			item.isCamera = 1;
        }
        if(requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
        	try {
        		// Recycles the bitmap this activity decoded earlier and clears the view before the
        		// new image is set.
        		cleanupImage(book_image);
        		Uri image_uri = data.getData();
        		Bitmap bitmap = ImageHelper.getResizeBitmapFromInputStream(context, image_uri);
        		book_image.setImageBitmap(bitmap);
        		item.ImagePath = Util.getPathFromUri(getApplicationContext(),image_uri);
        		item.isCamera = 1;
        	}catch (Exception e) {
        		Toast.makeText(context, "error for take picture", Toast.LENGTH_SHORT).show();
        	}
        }
    }
	
	 /**
	  * A null view does nothing. The recycled check avoids recycling twice, nulling the field
	  * keeps later calls from touching the bitmap, and clearing the drawable keeps the view from
	  * drawing a recycled bitmap.
	  */
	 private void cleanupImage(ImageView imageView){
				if (imageView != null){
					if (image_bitmap != null){
						if (!image_bitmap.isRecycled()){
							image_bitmap.recycle();
						}
						image_bitmap = null;
					}	
					imageView.setImageDrawable(null);
				}
				
			}
}
