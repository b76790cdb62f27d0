/*
 * Splits a URL's query string into a map of parameter names to values, with no percent-decoding; a
 * null result means the URL had no usable query.
 */
package com.ixravel.xblive.tools;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class URLUtil {
	
	private static String truncateUrlPage(String strURL) {
		String strAllParam=null;
		
		if (!TextUtils.isEmpty(strURL)) {
			// Only the text between the first and second '?' is kept, so "a?b?c" yields "b"; "a?"
			// splits into one piece and returns null.
			String[] arrSplit = strURL.trim().split("[?]");
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null) {
					strAllParam = arrSplit[1];
				}
			}
		}
		return strAllParam;
	}
	
	public static Map<String, String> getRequestParamMap(String URL){
		Map<String, String> mapRequest = null;
		
		if (!TextUtils.isEmpty(URL)) {
				String strUrlParam = truncateUrlPage(URL);
				if (!TextUtils.isEmpty(strUrlParam)) {
					mapRequest = new HashMap<String, String>();
					String[] arrSplit = strUrlParam.split("[&]");
					for (String strSplit : arrSplit) {
						// A pair needs a value after '=': "k" and "k=" are skipped, "k=a=b" keeps
						// "a", "k==v" stores "", and a repeated name keeps its last value.
						String[] arrSplitEqual = strSplit.split("[=]");
						if (arrSplitEqual.length > 1) {
							if (!TextUtils.isEmpty(arrSplitEqual[1])) {
								mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
							}else {
								mapRequest.put(arrSplitEqual[0], "");
							}
						}
					}
				}
		}
		
		return mapRequest;
	}

}
