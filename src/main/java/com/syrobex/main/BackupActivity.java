/*
 * Writes all stored books to one CSV file under the app's external files folder, or starts an
 * ImportCVSToSQLiteDataBase run that reads the same file back. Both buttons use the path built in
 * onClickEvent, so backup and restore meet at one file, and each press is first logged as an
 * analytics event.
 */
package com.syrobex.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.opencsv.CSVWriter;
import com.syrobex.main.backup.ImportCVSToSQLiteDataBase;
import com.syrobex.main.base.BaseActivity;
import com.syrobex.main.model.BookItemModel;
import com.syrobex.main.utils.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Backs every book up to a CSV file in the app's folder and restores it from there.
 */
public class BackupActivity extends BaseActivity {

	private static final String BACKUP_FILE = "syrobex_backup.csv";

	/**
	 * The columns in the order ImportCVSToSQLiteDataBase reads them.
	 */
	private static final String[] HEADER = { "Id", "ImagePath", "ImageUrl", "affiliateUrl", "author",
			"authorKana", "book_status", "category_id", "created_at", "fav_code", "finish_read_date",
			"isCamera", "isbn", "itemCaption", "itemPrice", "itemUrl", "pages", "point",
			"publisherName", "review", "salesDate", "seriesName", "size", "tatiyomiUrl", "title",
			"titleKana", "updated_at" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
	}

	public void onClickEvent(View v) {
		// getRootPath already ends with a separator, so the name is appended directly.
		File file = new File(Util.getRootPath(this) + BACKUP_FILE);
		switch (v.getId()) {
		case R.id.backup_button:
			gaSendEvent("UI_ACTION", "button_press", "backup");
			backup(file);
			break;
		case R.id.restore_button:
			gaSendEvent("UI_ACTION", "button_press", "restore");
			new ImportCVSToSQLiteDataBase(this, this, file).execute();
			break;
		default:
			break;
		}
	}

	private void backup(File file) {
		List<BookItemModel> books = BookItemModel.getAll();
		try {
			CSVWriter writer = new CSVWriter(new FileWriter(file));
			writer.writeNext(HEADER);
			for (BookItemModel b : books) {
				// Values follow HEADER's order; dates go out as epoch milliseconds, and a missing
				// finish_read_date becomes an empty cell so unread books don't fail on getTime().
				writer.writeNext(new String[] { String.valueOf(b.getId()), b.ImagePath, b.ImageUrl,
						b.affiliateUrl, b.author, b.authorKana, String.valueOf(b.book_status),
						b.category_id, String.valueOf(b.created_at.getTime()), String.valueOf(b.fav_code),
						b.finish_read_date == null ? "" : String.valueOf(b.finish_read_date.getTime()),
						String.valueOf(b.isCamera), b.isbn, b.itemCaption, b.itemPrice, b.itemUrl,
						String.valueOf(b.pages), String.valueOf(b.point), b.publisherName, b.review,
						b.salesDate, b.seriesName, String.valueOf(b.size), b.tatiyomiUrl, b.title,
						b.titleKana, String.valueOf(b.updated_at.getTime()) });
			}
			writer.close();
			// The toast begins with the number of books written, e.g. 12 followed by the success
			// text.
			Toast.makeText(this, books.size() + getString(R.string.backup_success), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			// A write failure is only printed; no toast tells the user.
			e.printStackTrace();
		}
	}
}
