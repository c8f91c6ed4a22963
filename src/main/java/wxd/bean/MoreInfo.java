/*
 * Public fields with getters for one list entry; id has no getter, and every value, size and sort
 * included, is held as a string.
 */
package wxd.bean;

/** 更多游戏列表的一项 */
public class MoreInfo {
	public String id;
	public String name;
	public String icon;
	public String pathUrl;
	public String info;
	public String sort;
	public String size;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public String getInfo() {
		return info;
	}

	public String getSort() {
		return sort;
	}

	public String getSize() {
		return size;
	}
}
