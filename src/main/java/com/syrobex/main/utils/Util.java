package com.syrobex.main.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.gms.analytics.HitBuilders;
import com.syrobex.main.R;
import com.syrobex.main.base.SyrobexApplication;
import com.syrobex.main.model.BillingModel;
import com.syrobex.main.model.CampaignModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	/**
	 * Sort names as the settings list stores them, indexed by the sort code: 0 created, 1
	 * updated, 2 title, 3 sales date, 4 bookmark, 5 point.
	 */
	private static final int[] SORT_NAMES = { R.string.bookslist_sort_createhistory,
			R.string.bookslist_sort_updatehistory, R.string.bookslist_sort_title,
			R.string.bookslist_sort_salesdate, R.string.bookslist_sort_bookmark,
			R.string.bookslist_sort_point };

	/**
	 * Status names of the settings list, indexed by the status code: 0 want, 1 not read, 2 read.
	 */
	private static final int[] STATUS_NAMES = { R.string.setting_status_want,
			R.string.setting_status_notisread, R.string.setting_status_isread };

	public static void initDir(Context context) {
		new File(getRootPath(context)).mkdirs();
	}

	/**
	 * The app's folder, ending with a separator.
	 */
	public static String getRootPath(Context context) {
		return context.getExternalFilesDir(null).getPath() + File.separator;
	}

	public static void addBookCount(Context context) {
		savePrefIncrementCount(context, PrefList.BOOK_COUNT);
	}

	public static void minusBookCount(Context context) {
		new Preferences(context).save(PrefList.BOOK_COUNT, Integer.toString(getBookCount(context) - 1));
	}

	public static int getBookCount(Context context) {
		return Integer.parseInt(new Preferences(context).load(PrefList.BOOK_COUNT));
	}

	public static void savePrefIncrementCount(Context context, PrefList key) {
		Preferences pref = new Preferences(context);
		pref.save(key, Long.toString(Long.parseLong(pref.load(key)) + 1));
	}

	/**
	 * Ads are off once "nonad" is bought (purchaseState 0) or a nonad campaign is active.
	 */
	public static boolean isNonAd(Context context) {
		BillingModel nonad = BillingModel.getByProductId("nonad");
		return (nonad != null && nonad.purchaseState == 0) || CampaignModel.checkNonAd();
	}

	public static void util_gaSendEvent(Context context, String category, String action, String label) {
		((SyrobexApplication) context.getApplicationContext()).getTracker().send(
				new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	/**
	 * An unknown name gives 0.
	 */
	public static int tranceSortToInt(String sort, Context context) {
		return indexOf(SORT_NAMES, sort, context, 0);
	}

	public static String tranceSortToString(int sort, Context context) {
		return context.getString(SORT_NAMES[sort]);
	}

	/**
	 * An unknown name gives 2, as BookItemModel.tranceStatusToInt does.
	 */
	public static int tranceStatusToInt(String status, Context context) {
		return indexOf(STATUS_NAMES, status, context, 2);
	}

	private static int indexOf(int[] names, String name, Context context, int unknown) {
		for (int i = 0; i < names.length; i++) {
			if (context.getString(names[i]).equals(name)) {
				return i;
			}
		}
		return unknown;
	}

	public static String getDateByUnixtime(long unixtime) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(new Date(unixtime));
	}

	/**
	 * The point in tenths, as the SeekBar counts it: 3.7 gives 37.
	 */
	public static int get10IntFromPoint(float point) {
		return Math.round(point * 10);
	}

	/**
	 * Splits on half- and full-width spaces. Empty words are kept.
	 */
	public static String[] filterParse(String keyword) {
		return keyword.split("[ \u3000]", -1);
	}

	/**
	 * Hex SHA-1 of the text followed by the salt.
	 */
	public static String sha1(String text, String salt) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1")
					.digest((text + salt).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The file path behind a gallery content Uri, or a file Uri's own path; null when unknown.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
