package wxd.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/** 平台接口的 HTTP 请求 */
public class HttpTool {

	/**
	 * Sends the form to url and returns the reply body as UTF-8 text. type 1 posts the form (what
	 * every caller does); any other type sends it as a GET query. A failed connection or a non-2xx
	 * reply throws IOException.
	 */
	public static String toSring(String url, List<NameValuePair> params, int type)
			throws IOException, ClassNotFoundException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair p : params) {
			if (form.length() > 0)
				form.append('&');
			// Names and values are URL-encoded as UTF-8. For example, "a b" is sent as a+b.
			form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		// For GET the encoded form follows '?'. An empty params list still leaves a trailing '?'.
		HttpURLConnection conn = (HttpURLConnection) new URL(type == 1 ? url : url + "?" + form)
				.openConnection();
		// These are 15-second limits for connecting and for each read; a timeout throws
		// IOException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (type == 1) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			// The whole body is buffered before decoding, so multi-byte UTF-8 characters are never
			// split across reads.
			while ((len = in.read(b)) != -1)
				body.write(b, 0, len);
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
