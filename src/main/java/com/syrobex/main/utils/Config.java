/*
 * Holds fixed build settings: the analytics flag, the Rakuten search endpoint with its ids, and
 * the tracking id that StringList.GA_TRACK_ID.get() returns.
 */
package com.syrobex.main.utils;

/**
 * Build settings. RAKUTEN_API_URL can be pointed elsewhere with the system property
 * syrobex.rakuten.url.
 */
public class Config {

	public static final boolean IS_AMAZON = false;

	/**
	 * The property is read once, when the class is first loaded; later changes to it have no
	 * effect.
	 */
	public static final String RAKUTEN_API_URL = System.getProperty("syrobex.rakuten.url",
			"https://app.rakuten.co.jp/services/api/BooksBook/Search/20130522");
	public static final String RAKUTEN_APP_ID = "YOUR_RAKUTEN_APP_ID";
	public static final String RAKUTEN_AFI_ID = "YOUR_RAKUTEN_AFI_ID";

	public enum StringList {
		GA_TRACK_ID("YOUR_GA_TRACK_ID");

		private final String value;

		StringList(String value) {
			this.value = value;
		}

		public String get() {
			return value;
		}
	}
}
