/*
 * Downloads an image over HTTP or HTTPS, and splits the parameters of a URL's query and fragment
 * into a Bundle.
 */
package com.norvania.dpaysdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class UrlParser {

	public static Bitmap fetchBitmap(URL url) throws IOException {
		HttpURLConnection con = null;
		String proto = url.getProtocol().toLowerCase();
		if (proto.equals("https")) {
			con = (HttpsURLConnection) url.openConnection();
			HttpsURLConnection httpsCon = (HttpsURLConnection) con;
			httpsCon.setHostnameVerifier(hostsVerifier);
		} else {
			con = (HttpURLConnection) url.openConnection();
		}
		con.setRequestProperty("connection", "close");
		con.setRequestMethod("GET");
		// BitmapFactory returns null when the body cannot be decoded as an image.
		return BitmapFactory.decodeStream(con.getInputStream());
	}

	static final HostnameVerifier hostsVerifier = new SystemHostnameVerifier();

	public static Bundle parseUrlParams(String url) {
		try {
			URL u = new URL(url);
			Bundle bundle = UrlParser.parseQuery(u.getQuery());
			// Fragment pairs are added after query pairs, so a key found in both keeps the
			// fragment's value; a malformed URL yields an empty Bundle.
			bundle.putAll(UrlParser.parseQuery(u.getRef()));
			return bundle;
		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}

	public static Bundle parseQuery(String q) {
		Bundle param = new Bundle();
		if (q != null) {
			String[] pairs = q.split("&");
			for (String pair : pairs) {
				// Only pairs with a value are kept: "a=" splits into one part and is dropped, and
				// "a=b=c" keeps a=b. A repeated key keeps its last value.
				String[] p = pair.split("=");
				if (p.length >= 2) param.putString(URLDecoder.decode(p[0]), URLDecoder.decode(p[1]));
			}
		}
		return param;
	}

}
