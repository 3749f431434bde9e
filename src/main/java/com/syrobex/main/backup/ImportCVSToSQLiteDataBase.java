/*
 * Restores books from a CSV backup on a background thread: onPreExecute shows a non-cancelable
 * progress dialog, doInBackground turns each data row after the header into a BookItemModel and
 * saves it, and onPostExecute dismisses the dialog and reports the result in a Toast. The
 * background step returns the number of saved books as a string, while line_count, written by the
 * worker and read by the UI step, counts the rows read. Columns are taken by position from index 1
 * to 26; index 0 is never read.
 */
package com.syrobex.main.backup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syrobex.main.R;
import com.syrobex.main.model.BookItemModel;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileReader;
import java.util.Date;

/**
 * BookItemをCVSファイルから読み込むクラス
 *
 */
public class ImportCVSToSQLiteDataBase extends AsyncTask<String, String, String> {

	 private ProgressDialog dialog;
	 
	 Context context;
	 Activity activity;
	 File file = null;
	 
	 /**
	  * Counts every row read after the header, including rows whose save fails, so the final Toast
	  * can show it next to the saved count.
	  */
	 int line_count = 0;
	 
	 public ImportCVSToSQLiteDataBase(Context context, Activity activity, File file)
	 {
	  this.context = context;
	  this.activity = activity;
	  this.file = file;
	 }
	 
	 @Override
	 protected void onPreExecute()
	 {
	  dialog = new ProgressDialog(context);
	  dialog.setTitle("Importing Data into SecureIt DataBase");
	  dialog.setMessage("Please wait...");
	  dialog.setCancelable(false);
	  dialog.setIcon(android.R.drawable.ic_dialog_info);
	  dialog.show();
	 }
	 
	 @Override
	 protected String doInBackground(String... params) {

		 // Counts only books actually saved; both return paths hand it back, so a row that throws
		 // ends the import but keeps the books saved before it.
		 int count = 0;
		 Log.d(this.getClass().getName(), file.toString());
		 
		 // The reader is closed however the import ends.
		 try (CSVReader reader = new CSVReader(new FileReader(file))) {
			 String[] nextLine;
			 
			 reader.readNext(); // 最初の一行は飛ばす
			 while ((nextLine = reader.readNext()) != null) {
				 
				 // 読み込んだ行数カウント
				 line_count++;
				 
				 // BookItemModelインスタンスに値をセット
				 BookItemModel book_item = new BookItemModel();
				 
				 book_item.ImagePath = nextLine[1];
				 book_item.ImageUrl = nextLine[2];
				 book_item.affiliateUrl = nextLine[3];
				 book_item.author = nextLine[4];
				 book_item.authorKana = nextLine[5];
				 book_item.book_status = Integer.parseInt(nextLine[6]);
				 book_item.category_id = nextLine[7];
				 // Timestamp columns are read as epoch milliseconds; a non-numeric or empty value
				 // throws and ends the whole import through the catch below.
				 book_item.created_at = new Date(Long.parseLong(nextLine[8]));
				 book_item.fav_code = Integer.parseInt(nextLine[9]);
				 
				 // An empty finish date leaves finish_read_date unset instead of failing in
				 // parseLong.
				 if (!TextUtils.isEmpty(nextLine[10])) {
					 book_item.finish_read_date = new Date(Long.parseLong(nextLine[10]));
				 }
				 
				 book_item.isCamera = Integer.parseInt(nextLine[11]);
				 book_item.isbn = nextLine[12];
				 book_item.itemCaption = nextLine[13];
				 book_item.itemPrice = nextLine[14];
				 book_item.itemUrl = nextLine[15];
				 book_item.pages = Integer.parseInt(nextLine[16]);
				 book_item.point = Float.parseFloat(nextLine[17]);
				 book_item.publisherName = nextLine[18];
				 book_item.review = nextLine[19];
				 book_item.salesDate = nextLine[20];
				 book_item.seriesName = nextLine[21];
				 book_item.size = Integer.parseInt(nextLine[22]);
				 book_item.tatiyomiUrl = nextLine[23];
				 book_item.title = nextLine[24];
				 book_item.titleKana = nextLine[25];
				 book_item.updated_at = new Date(Long.parseLong(nextLine[26]));
				 
				 // 書籍情報をデータベースに保存
				 // saveBook takes the status from the settings, so the backed-up status and finish
				 // date are put back on a saved book.
				 int book_status = book_item.book_status;
				 Date finish_read_date = book_item.finish_read_date;
				 // A false result from saveBook skips the row without stopping the loop, and the
				 // row is not counted.
				 if (BookItemModel.saveBook(book_item, context)) {
					 book_item.book_status = book_status;
					 book_item.finish_read_date = finish_read_date;
					 book_item.save();
					 count++;
				 }

			 } // end while
			 
			 return String.valueOf(count);
			 
		 } catch (Exception e) {
			 Log.e("Error", "Error for importing file");
			 return String.valueOf(count);
		 }
	
	 }

	@Override
	protected void onPostExecute(String count)
	{
		
		if (dialog.isShowing())
		{
			dialog.dismiss();
		}
		
		// "0" covers both an empty file and a failure on the first row, and either shows the
		// restore-failure message.
		if (count.equals("0")) {
			Toast.makeText(context, context
					.getString(R.string.backup_restore_ng),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, count + "\n\n"
					+ activity.getString(R.string.book_save_success) + "\n"
					+ "be read: " + line_count, 
					Toast.LENGTH_SHORT).show();
		}

		
	 }

}
