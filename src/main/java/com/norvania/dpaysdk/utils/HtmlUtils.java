package com.norvania.dpaysdk.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

public class HtmlUtils {
	 /**
	  * Null in, null out. U+FF01 to U+FF5E move down by 65248, so 65313 becomes 65 ('A').
	  */
	 public static  String toHalfWidth(String string){
		 String halfWidthString=null;
		 if(string != null){
				  char[] array = string.toCharArray();
				  for (int i = 0; i < array.length; i++) {
				   // 如果是全角空格，将其转换成半角空格
				   if (array[i] == 12288) {
				    array[i] = 32;
				   } else if ((array[i] > 65280) && (array[i] < 65375)) {
					 // 如果是全角符号，将其转换成半角字符
				    array[i] -= 65248;
				   }
				  }
				  halfWidthString = new String(array);
		 }
		 return halfWidthString;
	 }

	/**
	 * Styled text of an HTML string.
	 */
	public static Spanned fromHtml(String html) {
		return Html.fromHtml(html);
	}

	/**
	 * Plain text as HTML: markup characters escaped, line breaks kept. Null gives "".
	 */
	public static String toHtml(String text) {
		return text == null ? "" : TextUtils.htmlEncode(text).replace("\n", "<br>");
	}
}
