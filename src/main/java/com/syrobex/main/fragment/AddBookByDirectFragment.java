/*
 * Lets the user enter a book by hand, with an optional photo from the camera or gallery, and saves
 * it as a BookItemModel. onCreateView inflates the form and restores the camera's output URI.
 * onActivityCreated then wires the save button, which needs that inflated view. Tapping the image
 * opens a dialog that launches the camera (request 2) or the gallery (REQUEST_GALLERY).
 * onActivityResult shows the picture and sets image_path and is_Camera, which the save handler
 * reads later. Saving needs a non-empty title; it then updates the book count and history and
 * returns to AddBookActivity.
 */
package com.syrobex.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.syrobex.main.AddBookActivity;
import com.syrobex.main.R;
import com.syrobex.main.base.BaseFragment;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.model.UserHistoryModel;
import com.syrobex.main.utils.ImageHelper;
import com.syrobex.main.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AddBookByDirectFragment extends BaseFragment {

	protected static ArrayList<BookItemModel> items;
	protected ArrayAdapter<BookItemModel> arrayAdapter;

	private Context context;
	private AQuery aq;
	
	private ProgressDialog mProgressDialog;


	/**
	 * The file the camera writes to. It is set before the camera launches, read in
	 * onActivityResult, and kept in the instance state so it survives recreation of the fragment.
	 */
	private Uri mImageUri;
	private View view;
	private LinearLayout item_box;
	private LinearLayout item_container;

	private EditText book_title, book_author, book_price,  book_itemCaption,
			book_publisherName, book_salesDate, book_isbn, book_review;

	private Spinner book_size, book_status;
	private RatingBar book_point;


	private EditText direct_box;
	private EditText input_box;
	private Button saveButton;

	
	// 写真撮影のための情報
	private ImageView book_image;
	/**
	 * The gallery request uses this code and the camera uses the literal 2, and onActivityResult
	 * tells the two results apart by these values.
	 */
	private static final int REQUEST_GALLERY = 0;
	private Bitmap image_bitmap;
	private String image_path = "";
	/**
	 * Set to 1 after either a camera or a gallery picture succeeds. While it is 0, the save
	 * handler copies neither image_path nor the flag into the book.
	 */
	private int is_Camera = 0;

	
	MenuItem actionItem_save;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {

		// Sets context, which the save and result handlers later use for toasts, the intent, the
		// image path and the file-name root.
		init();
		// The camera may run while the screen is recreated; the file it writes to is kept.
		if (savedInstanceState != null) {
			mImageUri = savedInstanceState.getParcelable("image_uri");
		}
		return setLayout(inflater,viewGroup);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("image_uri", mImageUri);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	    // Looks up the save button in the view inflated in onCreateView, which must have run
	    // first, and then attaches the save handler.
	    saveButton = new Button(context);			
		saveButton = (Button)view.findViewById(R.id.book_save_button);	
		setLitsnerToSaveBotton();

	}

	private void init (){
		
		aq = new AQuery(getActivity().getApplicationContext());
		// This is the application context rather than the activity, so it stays usable for the
		// toast shown after the host activity finishes.
		context = getActivity().getApplicationContext();
	}
	
	
	private View setLayout(LayoutInflater inflater, ViewGroup viewGroup){

		view = inflater.inflate(R.layout.addbook_direct, viewGroup, false);
		
		book_title = (EditText) view.findViewById(R.id.book_title);
		book_author = (EditText) view.findViewById(R.id.book_author);
		book_price = (EditText) view.findViewById(R.id.book_price);
		book_itemCaption = (EditText) view.findViewById(R.id.book_itemCaption);
		book_publisherName = (EditText) view.findViewById(R.id.book_publisherName);
		book_image = (ImageView) view.findViewById(R.id.book_image);
		book_salesDate = (EditText) view.findViewById(R.id.book_date);
		book_size = (Spinner) view.findViewById(R.id.book_size);
		book_status = (Spinner) view.findViewById(R.id.book_status);
		// Status starts at position 1, and a successful camera photo moves it to position 2.
		book_status.setSelection(1);
		
		book_isbn = (EditText) view.findViewById(R.id.book_isbn);
		book_isbn.setInputType(InputType.TYPE_CLASS_NUMBER);
		book_review = (EditText) view.findViewById(R.id.book_review);
		book_point = (RatingBar) view.findViewById(R.id.book_point);
		// Without this the rating bar would only display a value, and the user could not set it.
		book_point.setIsIndicator(false);

		book_image.setOnClickListener(new  OnClickListener() {
			public void onClick(View v) {
					showCameraDialog(getActivity());
				}
		});
		return view;
	}
	
	
	
	private void setLitsnerToSaveBotton(){

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// DBに直接登録
				String book_name = book_title.getText().toString();
				
				// Only an exactly empty title is rejected, so a title made only of spaces is
				// saved.
				if(book_name.equals("")) {
					Toast.makeText(context,
							getString(R.string.book_save_direct_notitle),
							Toast.LENGTH_SHORT).show();
				} else {
					BookItemModel book = new BookItemModel();

					gaSendEvent("UI_ACTION",
							"BookItemDetailEditActivity save",
							"bottom button save");
					book.title = book_title.getText().toString();
					book.author = book_author.getText().toString();
					book.itemPrice = book_price.getText().toString();
					book.itemCaption = book_itemCaption.getText().toString();
					book.publisherName = book_publisherName.getText().toString();
					book.salesDate = book_salesDate.getText().toString();
					// Size and status are stored by passing the spinner's displayed text to
					// BookItemModel, so the spinner entries must be text those methods accept.
					book.size = BookItemModel.tranceSizeToInt(book_size
							.getSelectedItem().toString());
					book.book_status = BookItemModel.tranceStatusToInt(book_status
							.getSelectedItem().toString(), context);
					book.isbn = book_isbn.getText().toString();
					book.review = book_review.getText().toString();
					book.point = book_point.getRating();
					book.updated_at = new Date();

					// When no picture was chosen, isCamera and ImagePath keep whatever defaults
					// the model has.
					if(is_Camera==1) {
						book.isCamera = is_Camera;
						book.ImagePath = image_path;
					}
					
					book.save();

					// These run after save(), so the history entry receives the book after it has
					// been stored.
					Util.addBookCount(context);
					UserHistoryModel.setBookHistory(0, book);

					// メイン画面に戻る
					Intent intent_main = new Intent(context,
							AddBookActivity.class);
					// CLEAR_TOP removes any activities above an existing AddBookActivity. The host
					// activity is then finished, so going back does not reopen the form.
					intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent_main);
					getActivity().finish();

					// Uses book_name captured before the save and the application context, so the
					// toast can still show after the activity has finished.
					Toast.makeText(context,
							book_name + "\n" +
									getString(R.string.book_save_direct_success),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	
	/**
	 * Both buttons go to mcameraButtonListener: the positive button opens the camera and the
	 * negative button opens the gallery.
	 */
	private void showCameraDialog(Context context) {
    	AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(getString(R.string.camera_dialog_title));
		b.setMessage(getString(R.string.camera_dialog_body));
		b.setPositiveButton(getString(R.string.camera_dialog_ok), mcameraButtonListener);
		b.setNegativeButton(getString(R.string.camera_dialog_ng), mcameraButtonListener);

		AlertDialog ad = b.create();
		
		ad.show();
	}
	
	DialogInterface.OnClickListener mcameraButtonListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				// カメラを選択
				gaSendEvent("UI_ACTION", "AddBookByDirect camera", book_title.getText().toString());
				// The file name embeds the title as typed, with "/" as "_" so the file stays in the
				// app's folder. An empty title gives "direct_.jpg", and a later photo with the same
				// title overwrites the file.
				String t_filename = "direct_"+ book_title.getText().toString().replace('/', '_') +".jpg";			
						
				// The root path is joined to the file name with no separator added, so
				// Util.getRootPath must return a path ending in one.
				mImageUri = Uri.fromFile(new File(Util.getRootPath(context) + t_filename));
				Intent intent_camera = new Intent();
				intent_camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full image to this file instead of
				// returning it in the result intent, so onActivityResult reads mImageUri and not
				// data.
				intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,	mImageUri);
				startActivityForResult(intent_camera, 2);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// アルバムを選択
				gaSendEvent("UI_ACTION", "AddBookByDirect picture", book_title.getText().toString());
				Intent intent_pic = new Intent();
				intent_pic.setType("image/*");
				intent_pic.setAction(Intent.ACTION_GET_CONTENT);
				// The gallery returns the chosen image's content URI in the result intent's data.
				startActivityForResult(intent_pic,REQUEST_GALLERY);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A cancelled or failed result matches neither branch and leaves the current image, path and
	 * flag unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// カメラを選択して、成功したときの処理
		if (requestCode == 2 && resultCode == Activity.RESULT_OK){	
						
			// The bitmap is resized when decoded from the camera file, then rotated by the
			// orientation ImageHelper reads from that file before it is shown. The stored path is
			// the file path itself.
			image_bitmap = ImageHelper.getResizeBitmapFromInputStream(context, mImageUri);
			book_image.setImageBitmap(ImageHelper.fixRotationOfBitmap(image_bitmap, ImageHelper.getOrientation(mImageUri)));
			image_path = mImageUri.getPath();			
			is_Camera = 1;
			book_status.setSelection(2);
		}
		
		// ギャラリーを選択して、成功したときの処理
		if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
			// Unlike the camera branch, this one leaves the status spinner unchanged. Any
			// exception, such as missing data or a path that cannot be resolved, only shows a
			// toast, and the fields set before the failing step keep their new values.
			try {
				// 選択された画像を取得する
				Uri image_uri = data.getData();
				Bitmap bmp = ImageHelper.getResizeBitmapFromInputStream(context, image_uri);
								
				book_image.setImageBitmap(bmp);								
				// The content URI is turned into a file path, so the book stores a path the same
				// way it does for camera photos.
				image_path = Util.getPathFromUri(context, image_uri);			
				is_Camera = 1;
			} catch (Exception e) {
				Toast.makeText(context, "error for take picture", Toast.LENGTH_SHORT).show();
			}
		}	
	}

}
