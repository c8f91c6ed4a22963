/*
 * Character-set strings: ASCII symbols, digits and letters, plus a fixed list of Chinese
 * characters and full-width punctuation.
 */
package st;

public class FontStrings {
public static final int ID_新建文本文档_txt=0;
	

	public static String fontString = "!\"#$%&\'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~下不中主低使储写划初前加动卡商在境外存屏常幕序库异当拷据接数料新更未本权查检次正流测消滑版环用程稍等络网耗营行试请读贝资载过运进连部重量限（），";
	
	public static String fontCommon = "！（），：；？!#$%&\'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_abcdefghijklmnopqrstuvwxyz{|}~‘’“”…、。《》";
	
	/**
	 * Holds one entry, identical to fontString, so ID_新建文本文档_txt (0) is its only valid index.
	 */
	public static String[] fileStrings = {
		"!\"#$%&\'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~下不中主低使储写划初前加动卡商在境外存屏常幕序库异当拷据接数料新更未本权查检次正流测消滑版环用程稍等络网耗营行试请读贝资载过运进连部重量限（），",
	};
	
}
