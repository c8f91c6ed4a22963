package wxd.util;

/** 平台应答的解析 */
public class ParseData {

	/**
	 * The platform's reply body is the JSON text itself (see the README's platform section), so
	 * only surrounding blanks are dropped.
	 */
	public static String deciphering(String body) {
		// Only leading and trailing whitespace is removed; the content is unchanged.
		return body.trim();
	}
}
