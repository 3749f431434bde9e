package com.syrobex.main.api;

import android.net.Uri;

import com.syrobex.main.utils.Config;

public class SearchBookAPIBuilder {

	/**
	 * タイトル検索用の検索クエリ文を構成し、API等で使用できるようなURLを返す
	 * @param query 検索クエリ文
	 * @return API検索クエリ文
	 */
	public String serchByTitle(String query, int page) {
		
		// Full-width spaces are normalised before the query is appended, so input typed with a
		// Japanese keyboard uses ASCII spaces like half-width input. The query is percent-encoded,
		// so spaces, "&" and "=" stay inside the title parameter.
		String s = replaceFullWidthSpace(query);
		
		String url = Config.RAKUTEN_API_URL +
					 "?applicationId=" + Config.RAKUTEN_APP_ID +
					 "&affiliateId=" + Config.RAKUTEN_AFI_ID +
					 "&format=json" +
					 "&title=" + Uri.encode(s) +
					 "&page=" + page;
		
		return url;
	}
	
	/**
	 * 著者検索用の検索クエリ文を構成し、API等で使用できるようなURLを返す
	 * @param query 検索クエリ文
	 * @return API検索クエリ文
	 */
	public String serchByAuthor(String query, int page) {
		
		String s = replaceFullWidthSpace(query);
		
		String url = Config.RAKUTEN_API_URL +
					 "?applicationId=" + Config.RAKUTEN_APP_ID +
					 "&affiliateId=" + Config.RAKUTEN_AFI_ID +
					 "&format=json" +
					 "&author=" + Uri.encode(s) +
					 "&page=" + page;
		
		return url;
	}
	
	/**
	 * ISBN検索用の検索クエリ文を構成し、API等で使用できるようなURLを返す
	 * @param query 検索クエリ文
	 * @return API検索クエリ文
	 */
	public String serchByISBN(String query) {
		
		// ISBN lookup has no page parameter because it takes no paging argument.
		String s = replaceFullWidthSpace(query);
		
		String url = Config.RAKUTEN_API_URL +
					 "?applicationId=" + Config.RAKUTEN_APP_ID +
					 "&affiliateId=" + Config.RAKUTEN_AFI_ID +
					 "&format=json" +
					 "&isbn=" + s;
		
		return url;
	}
	
	/**
	 * クエリ文中の全角スペースを半角スペースに変換
	 * @param query 変換対象の文字列
	 * @return 変換後の文字列
	 */
	private String replaceFullWidthSpace(String query) {
		// U+3000 is the ideographic (full-width) space. As a single character it has no regex
		// meaning, so replaceAll matches it literally. A null query throws here.
		char[] c = { 0x3000 };
		String fullWidth = new String(c);
		String replaceQuery = query.replaceAll(fullWidth, " ");
		
		return replaceQuery;
	}
	
}
