/*
 * Stores one row per user action in the ActiveAndroid "History" table, each holding a kind code,
 * the related book or badge id, and book display data. getRecent pages through saved rows in one
 * of two orders, getHistoryTitle turns a kind code into a display string, and setBookHistory
 * builds and saves a row from a book.
 */
package com.syrobex.main.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.syrobex.main.R;

import java.util.Date;
import java.util.List;

@Table(name = "History")
public class UserHistoryModel extends Model
{
    @Column(name = "kind")
    public int kind = 0;

    @Column(name = "book_id")
    public long book_id = -1;

    @Column(name = "badge_id")
    public long badge_id = -1;

    @Column(name = "book_title")
    public String book_title = "";

    @Column(name = "book_imageUrl")
    public String book_imageUrl = "";

    @Column(name = "book_image_path")
    public String book_image_path = "";

    @Column(name = "created_at")
    public Date created_at = new Date();

    /**
     * The sort value 0 orders rows by book_title ascending, and any other value orders them newest
     * first by created_at. limit_num and offset select one page, so limit 20 with offset 40
     * returns the third page of 20.
     */
    public static List<UserHistoryModel> getRecent(int limit_num, int offset, int sort)
    {
        List<UserHistoryModel> dataList;
        if (sort == 0)
        {
            dataList = new Select().from(UserHistoryModel.class).orderBy("book_title").limit(limit_num).offset(offset).execute();
        }
        else
        {
            dataList = new Select().from(UserHistoryModel.class).orderBy("created_at DESC").limit(limit_num).offset(offset).execute();
        }
        return dataList;
    }

    public static String getHistoryTitle(int kind, Context context)
    {
        // Kinds 0 to 4 map to localized string resources. Any other value falls through to a fixed
        // English string that is not taken from resources.
        return (kind == 0) ? context.getString(R.string.mypage_history_title_add) :
                (kind == 1) ? context.getString(R.string.mypage_history_title_edit) :
                        (kind == 2) ? context.getString(R.string.mypage_history_title_delete) :
                                (kind == 3) ? context.getString(R.string.mypage_history_title_bookmark) :
                                        (kind == 4) ? context.getString(R.string.mypage_history_title_badge) :
                                                "unknown history";
    }

    public static void setBookHistory(int kind, BookItemModel book_item)
    {
        UserHistoryModel history = new UserHistoryModel();

        history.kind = kind;
        // A null book_item still saves a row, keeping the defaults book_id -1 and an empty title
        // and image URL. badge_id and book_image_path are never filled in here.
        if(book_item != null)
        {
            history.book_id = book_item.getId();
            history.book_title = book_item.title;
            history.book_imageUrl = book_item.ImageUrl;
        }

        history.save();
    }
}
