/*
 * Maps the "Book" table through ActiveAndroid, with one row per book holding its bibliographic
 * data, reading status, rating, review and timestamps. Static methods query the table for paged
 * lists, searches, counts and sums, and convert size and status between labels and numeric codes.
 * returnModelFromJSON builds an unsaved model from a search result, and saveBook stores it,
 * refusing an ISBN that already exists. After saving, saveBook bumps the book count and records a
 * history entry. getByResult sends title and author searches to getFilteredItems, which builds a
 * parameterised LIKE clause.
 */
package com.syrobex.main.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.syrobex.main.R;
import com.syrobex.main.SettingActivity;
import com.syrobex.main.utils.L;
import com.syrobex.main.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "Book")
public class BookItemModel extends Model {
    /**
     * Used as states by getFilteredItems. The state is START until the first non-empty word opens
     * the parenthesis, then DOING, so that each later word is preceded by " and ".
     */
    static final int INCLUDE_START = 1000;
    static final int INCLUDE_END = 1100;
    static final int INCLUDE_DOING = 1010;

    @Column(name = "title")
    public String title = "";

    @Column(name = "titleKana")
    public String titleKana = "";

    @Column(name = "seriesName")
    public String seriesName = "";

    @Column(name = "author")
    public String author = "";

    @Column(name = "authorKana")
    public String authorKana = "";

    @Column(name = "publisherName")
    public String publisherName = "";

    /**
     * Numeric code from tranceSizeToInt. Codes 1 to 9 stand for the known labels, and 10, the
     * default, covers any other label.
     */
    @Column(name = "size")
    public int size = 10;

    @Column(name = "isbn")
    public String isbn = "";

    @Column(name = "itemCaption")
    public String itemCaption = "";

    @Column(name = "salesDate")
    public String salesDate = "";

    /**
     * Kept as text, as read from JSON. getMoney counts "" as 0 and parses any other value with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    @Column(name = "itemPrice")
    public String itemPrice = "0";

    @Column(name = "itemUrl")
    public String itemUrl = "";

    @Column(name = "affiliateUrl")
    public String affiliateUrl = "";

    @Column(name = "ImageUrl")
    public String ImageUrl = "";

    /**
     * UserHistoryListAdapter treats 1 as a photo stored at ImagePath. It treats 0 together with an
     * empty ImageUrl as having no picture.
     */
    @Column(name = "isCamera")
    public int isCamera = 0;

    @Column(name = "ImagePath")
    public String ImagePath = "";

    @Column(name = "category_id")
    public String category_id = "";

    @Column(name = "tatiyomiUrl")
    public String tatiyomiUrl = "";

    @Column(name = "pages")
    public int pages = 0;         // ページ数

    @Column(name = "point")
    public float point = 0;       // あなたの評価(★)

    @Column(name = "book_status")
    public int book_status = 2;   // 0:欲しい 1:未読 2:既読

    @Column(name = "fav_code")
    public int fav_code = 0;      // お気に入りコード

    @Column(name = "review")
    public String review = "";          // レビュー

    /**
     * saveBook sets this only when a book is saved with status 2; otherwise it stays null.
     */
    @Column(name = "finish_read_date")
    public Date finish_read_date = null;   // 読了日

    @Column(name = "created_at")
    public Date created_at;

    @Column(name = "updated_at")
    public Date updated_at;

    /**
     * Both timestamps begin as the moment of construction. updated_at drives most of the orderings
     * below.
     */
    public BookItemModel() {
        super();

        updated_at = new Date();
        created_at = new Date();
    }

    /**
     * Sort codes are: 0, newest added; 1, most recently updated; 2, title ascending; 3, salesDate
     * descending; 4, fav_code descending; 5, point descending. Any other code falls back to the
     * order used for 1. salesDate is text, so it orders as strings. For example, a limit of 20
     * with an offset of 40 returns the third page of 20.
     */
    public static List<BookItemModel> getRecent(int limit_num, int offset, int sort) {
        return (sort == 0) ?
                new Select().from(BookItemModel.class).orderBy("created_at DESC").limit(limit_num).offset(offset).execute() :
                (sort == 1) ?
                        new Select().from(BookItemModel.class).orderBy("updated_at DESC").limit(limit_num).offset(offset).execute() :
                        (sort == 2) ?
                                new Select().from(BookItemModel.class).orderBy("title").limit(limit_num).offset(offset).execute() :
                                (sort == 3) ?
                                        new Select().from(BookItemModel.class).orderBy("salesDate DESC").limit(limit_num).offset(offset).execute() :
                                        (sort == 4) ?
                                                new Select().from(BookItemModel.class).orderBy("fav_code DESC").limit(limit_num).offset(offset).execute() :
                                                (sort == 5) ?
                                                        new Select().from(BookItemModel.class).orderBy("point DESC").limit(limit_num).offset(offset).execute() :
                                                        new Select().from(BookItemModel.class).orderBy("updated_at DESC").limit(limit_num).offset(offset).execute();
    }

    /**
     * Modes 1 and 2 go through getFilteredItems, which returns null instead of a list when every
     * search word is empty. The other modes run exact-match queries that always return a list. All
     * modes order by updated_at descending.
     */
    public static List<BookItemModel> getByResult(int limit_num, int offset, int result_mode, String result_string) {
        //　result_mode 1:title 2:author 3:publisher 4:author(完全一致) その他:title(完全一致)
        return (result_mode == 1) ? getFilteredItems(limit_num, offset, result_mode, result_string) : (result_mode == 2) ? getFilteredItems(limit_num, offset, result_mode, result_string) : (result_mode == 3) ? new Select().from(BookItemModel.class).where("publisherName = ?", result_string).orderBy("updated_at DESC").limit(limit_num).offset(offset).execute() : (result_mode == 4) ? new Select().from(BookItemModel.class).where("author = ?", result_string).orderBy("updated_at DESC").limit(limit_num).offset(offset).execute() : new Select().from(BookItemModel.class).where("title = ?", result_string).orderBy("updated_at DESC").limit(limit_num).offset(offset).execute();
    }

    public static List<BookItemModel> getAll() {
        return new Select().from(BookItemModel.class).orderBy("created_at DESC").execute();
    }

    /**
     * Grouping by publisherName yields one row per publisher. ORDER BY sorts the grouped result
     * and does not choose which row represents each group.
     */
    public static List<BookItemModel> getRecentDiscPub() {
        return new Select().from(BookItemModel.class).orderBy("updated_at DESC").groupBy("publisherName").execute();
    }

    /**
     * Id is ActiveAndroid's primary key column. The result is null when no row has this Id, and
     * UserHistoryListAdapter shows a placeholder in that case.
     */
    public static BookItemModel getById(long Id) {
        return new Select().from(BookItemModel.class).where("Id = ?", Id).executeSingle();
    }

    /**
     * Returns the book at the given position in updated_at descending order, so offset 0 is the
     * most recently updated book. Past the last row the result is null.
     */
    public static BookItemModel getRecentSingle(int offset) {
        return new Select().from(BookItemModel.class).orderBy("updated_at DESC").limit(1).offset(offset).executeSingle();
    }

    /**
     * Counts by loading every row and taking the size of the list.
     */
    public static int getSize() {
        return new Select().from(BookItemModel.class).execute().size();
    }

    /**
     * "Read" is book_status 2; false counts every other status.
     */
    public static int getSumOfIsRead(boolean is_read) {
        return new Select().from(BookItemModel.class).where(is_read ? "book_status = ?" : "book_status != ?", 2).execute().size();
    }

    public static int getSumOfBooks(int book_status) {
        return new Select().from(BookItemModel.class).where("book_status = ?", book_status).execute().size();
    }

    /**
     * Sums itemPrice over the books with this status. An empty price counts as 0, any other
     * non-numeric price throws, and the int total wraps past Integer.MAX_VALUE.
     */
    public static int getMoney(int book_status) {
        List<BookItemModel> currentList = new Select().from(BookItemModel.class).where("book_status = ?", book_status).execute();
        int money = 0;
        if (currentList == null) {
            return money;
        } else {
            for (int i = 0; i < currentList.size(); i++) {
                L.d("title" + currentList.get(i).title);
                // For example, prices "1200", "" and "540" add up to 1740.
                money += currentList.get(i).itemPrice.equals("") ? 0 : Integer.parseInt(currentList.get(i).itemPrice);
            }
            return money;
        }
    }

    public static int getSumOfSize(int size) {
        new Select().from(BookItemModel.class).where("size = ?", size).execute();
        return new Select().from(BookItemModel.class).where("size = ?", size).execute().size();
    }

    public static int getSumOfPublisherName(String publisherName) {
        return new Select().from(BookItemModel.class).where("publisherName = ?", publisherName).execute().size();
    }

    /**
     * Maps a size label from the search data to its string resource. The labels match those in
     * tranceSizeToInt, and any unlisted label gets bookitem_size_10. A null label throws.
     */
    public static String tranceSize(String string_size, Context context) {
        return (string_size.equals("単行本")) ? context.getString(R.string.bookitem_size_1) : (string_size.equals("文庫")) ? context.getString(R.string.bookitem_size_2) : (string_size.equals("新書")) ? context.getString(R.string.bookitem_size_3) : (string_size.equals("全集・双書")) ? context.getString(R.string.bookitem_size_4) : (string_size.equals("事・辞典")) ? context.getString(R.string.bookitem_size_5) : (string_size.equals("図鑑")) ? context.getString(R.string.bookitem_size_6) : (string_size.equals("絵本")) ? context.getString(R.string.bookitem_size_7) : (string_size.equals("カセット,CDなど")) ? context.getString(R.string.bookitem_size_8) : (string_size.equals("コミック")) ? context.getString(R.string.bookitem_size_9) : context.getString(R.string.bookitem_size_10);
    }

    /**
     * Codes 1 to 9 pick their own resource. Every other value, including 0, negatives and anything
     * above 9, gets bookitem_size_10.
     */
    public static String tranceSizeToString(int size, Context context) {
        return (size == 1) ? context.getString(R.string.bookitem_size_1) : (size == 2) ? context.getString(R.string.bookitem_size_2) : (size == 3) ? context.getString(R.string.bookitem_size_3) : (size == 4) ? context.getString(R.string.bookitem_size_4) : (size == 5) ? context.getString(R.string.bookitem_size_5) : (size == 6) ? context.getString(R.string.bookitem_size_6) : (size == 7) ? context.getString(R.string.bookitem_size_7) : (size == 8) ? context.getString(R.string.bookitem_size_8) : (size == 9) ? context.getString(R.string.bookitem_size_9) : context.getString(R.string.bookitem_size_10);
    }

    /**
     * Only an exact string match counts. For example, "文庫" gives 2, while a label with different
     * spacing or punctuation gives 10.
     */
    public static int tranceSizeToInt(String string_size) {
        return (string_size.equals("単行本")) ? 1 : (string_size.equals("文庫")) ? 2 : (string_size.equals("新書")) ? 3 : (string_size.equals("全集・双書")) ? 4 : (string_size.equals("事・辞典")) ? 5 : (string_size.equals("図鑑")) ? 6 : (string_size.equals("絵本")) ? 7 : (string_size.equals("カセット,CDなど")) ? 8 : (string_size.equals("コミック")) ? 9 : 10;
    }

    /**
     * Compares against localized strings: a match with book_status_want gives 0, a match with
     * book_status_notisread gives 1, and anything else gives 2.
     */
    public static int tranceStatusToInt(String string_status, Context context) {
        return (string_status.equals(context.getString(R.string.book_status_want))) ? 0 : (string_status.equals(context.getString(R.string.book_status_notisread))) ? 1 : 2;
    }

    /**
     * Reverses tranceStatusToInt. 0 and 1 get their own resources, and every other value gets
     * book_status_isread.
     */
    public static String tranceStatusToString(int book_status, Context context) {
        return (book_status == 0) ? context.getString(R.string.book_status_want) : (book_status == 1) ? context.getString(R.string.book_status_notisread) : context.getString(R.string.book_status_isread);
    }

    /**
     * Sums pages over read books (status 2) or over all other books. Books with no page count add
     * their default of 0.
     */
    public static int getPages(boolean is_read) {
        List<BookItemModel> currentList = new Select().from(BookItemModel.class).where(is_read ? "book_status = ?" : "book_status != ?", 2).execute();
        int pages = 0;
        for (int i = 0; i < currentList.size(); i++) {
            L.d("title" + currentList.get(i).title);
            pages += currentList.get(i).pages;
        }
        return pages;
    }

    /**
     * Reads the fields from the nested "Item" object in order. The first missing key or wrong type
     * is printed and the partly filled model is returned, so the fields after it keep their
     * defaults. largeImageUrl fills ImageUrl, chirayomiUrl fills tatiyomiUrl, and size goes
     * through tranceSizeToInt.
     */
    public static BookItemModel returnModelFromJSON(JSONObject item) {
        BookItemModel bookItemModel = new BookItemModel();
        try {
            bookItemModel.title = item.getJSONObject("Item").getString("title");
            bookItemModel.titleKana = item.getJSONObject("Item").getString("titleKana");
            bookItemModel.seriesName = item.getJSONObject("Item").getString("seriesName");
            bookItemModel.author = item.getJSONObject("Item").getString("author");
            bookItemModel.authorKana = item.getJSONObject("Item").getString("authorKana");
            bookItemModel.publisherName = item.getJSONObject("Item").getString("publisherName");
            bookItemModel.size = BookItemModel.tranceSizeToInt(item.getJSONObject("Item").getString("size"));
            bookItemModel.isbn = item.getJSONObject("Item").getString("isbn");
            bookItemModel.itemCaption = item.getJSONObject("Item").getString("itemCaption");
            bookItemModel.salesDate = item.getJSONObject("Item").getString("salesDate");
            bookItemModel.itemPrice = item.getJSONObject("Item").getString("itemPrice");
            bookItemModel.itemUrl = item.getJSONObject("Item").getString("itemUrl");
            bookItemModel.affiliateUrl = item.getJSONObject("Item").getString("affiliateUrl");
            bookItemModel.ImageUrl = item.getJSONObject("Item").getString("largeImageUrl");
            bookItemModel.tatiyomiUrl = item.getJSONObject("Item").getString("chirayomiUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookItemModel;
    }

    /**
     * Returns false and changes nothing when a book with the same isbn is already stored; with the
     * check on isbn alone, a second book with an empty isbn is refused too. Otherwise the status
     * comes from the saved setting, and the row is saved before the count and history are updated.
     * Saving first gives the model its Id before it reaches UserHistoryModel.setBookHistory.
     */
    public static boolean saveBook(BookItemModel bookItemModel, Context context) {
        boolean result = false;
        if (!checkISBNisExists(bookItemModel.isbn)) {
            bookItemModel.book_status = Util.tranceStatusToInt(SettingActivity.getStatusSelect(context), context);
            if (bookItemModel.book_status == 2) {
                bookItemModel.finish_read_date = new Date();
            }
            bookItemModel.save();
            Util.addBookCount(context);
            UserHistoryModel.setBookHistory(0, bookItemModel);
            result = true;
        }
        return result;
    }

    private static boolean checkISBNisExists(String isbn) {
        // true : 存在する
        // false : 存在しない
        BookItemModel target_book = new Select().from(BookItemModel.class).where("isbn = ?", isbn).executeSingle();
        return target_book != null;
    }

    /**
     * Gives one entry per distinct publisherName, in the order SQLite returns the groups. The
     * array is empty when the table has no rows.
     */
    public static String[] getDB_publisherStringArray() {
        List<BookItemModel> tmp_book_items = new Select().from(BookItemModel.class).groupBy("publisherName").execute();
        int size = tmp_book_items.size();
        String[] db_names = new String[size];
        for (int i = 0; i < size; i++) {
            db_names[i] = tmp_book_items.get(i).publisherName;
        }
        return db_names;
    }

    /**
     * Produces the same values as getDB_publisherStringArray, but as a growable list.
     */
    public static ArrayList<String> getDB_publisherStringArrayList() {
        List<BookItemModel> tmp_book_items = new Select().from(BookItemModel.class).groupBy("publisherName").execute();
        int size = tmp_book_items.size();
        ArrayList<String> db_names = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            db_names.add(tmp_book_items.get(i).publisherName);
        }
        return db_names;
    }

    /**
     * Gives one entry per distinct author value, so names that differ in any character count as
     * separate authors.
     */
    public static ArrayList<String> getDB_authorStringArrayList() {
        List<BookItemModel> tmp_book_items = new Select().from(BookItemModel.class).groupBy("author").execute();
        int size = tmp_book_items.size();
        ArrayList<String> db_names = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            db_names.add(tmp_book_items.get(i).author);
        }
        return db_names;
    }

    /**
     * Splits result_string with Util.filterParse and requires each non-empty word to match. For
     * example, the words "abc" and "def" in mode 1 give "(title like ?" followed by " and title
     * like ?)", with the arguments "%abc%" and "%def%". Mode 2 matches author in the same way. The
     * words are bound as arguments and never placed in the SQL text.
     */
    public static List<BookItemModel> getFilteredItems(int limit, int offset, int result_mode, String result_string) {
        String[] includeWords = Util.filterParse(result_string);
        StringBuilder query = new StringBuilder();
        // 検索語はプレースホルダで渡す
        List<Object> args = new ArrayList<Object>();
        int includeFlag = INCLUDE_START;
        for (int i = 0; i < includeWords.length; i++) {
            // Empty words are skipped, so they add neither a condition nor an " and ".
            if (!"".equals(includeWords[i])) {
                if (includeFlag == INCLUDE_DOING) {
                    query.append(" and ");
                }
                if (includeFlag == INCLUDE_START) {
                    query.append("(");
                    includeFlag = INCLUDE_DOING;
                }
                if (result_mode == 1) {
                    query.append("title like ?");
                    args.add("%" + includeWords[i] + "%");
                } else if (result_mode == 2) {
                    query.append("author like ?");
                    args.add("%" + includeWords[i] + "%");
                }
            }
        }
        // The parenthesis is closed only if one was opened. With all words empty, the query stays
        // empty and the method returns null.
        if (includeFlag == INCLUDE_DOING) {
            query.append(")");
        }
        return (query.toString().equals("")) ? null : new Select().from(BookItemModel.class).where(query.toString(), args.toArray()).orderBy("updated_at DESC").limit(limit).offset(offset).execute();
    }

}
