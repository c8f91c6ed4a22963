/*
 * Plain holder of one announcement's fields, all strings; Id has a setter but no getter, so it is
 * stored but not read back through this class.
 */
package wxd.bean;

/** 一条活动公告 */
public class MoreGameInfo {
	private String Id;
	private String Title;
	private String Title_time;// 发布日期
	private String Content;
	/**
	 * Kept apart from Title_time, both as text.
	 */
	private String Time;// 发布时间

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTitle_time() {
		return Title_time;
	}

	public void setTitle_time(String title_time) {
		Title_time = title_time;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}
}
