/*
 * Wraps HttpURLConnection with fixed timeouts. request sends a GET with the pairs in the query
 * string, and post sends them as a UTF-8 form body. Both return the response body as UTF-8 text,
 * or throw IOException on any non-200 status.
 */
package com.car.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends requests to the tracking server and returns the response body.
 */
public class HttpHelper {

	/** GET with the pairs added to the URL's query string. */
	public static String request(String url, List<NameValuePair> pairs) throws IOException {
		String query = encode(pairs);
		// An empty list leaves the URL unchanged; otherwise the separator is ? or &, depending on
		// whether the URL already has a query.
		if (query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return read(open(url));
	}

	/** POST with the pairs as a form body. */
	public static String post(String url, List<NameValuePair> pairs) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(encode(pairs).getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * Joins the URL-encoded pairs with &, for example serviceid=1001&cid=c1&set=2; an empty list
	 * gives an empty string.
	 */
	static String encode(List<NameValuePair> pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 seconds to connect and 20 seconds for each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	static String read(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until the stream reports its end, then decodes the whole body at once, so
		// multi-byte characters split across buffers stay intact.
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
