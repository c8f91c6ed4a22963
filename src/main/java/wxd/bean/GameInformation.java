/*
 * A plain holder read through getters; only the game and recharge fields have setters, which
 * PayBiz.getGameList fills from decoded JSON, while IsNotice, Notice, Status, Title and Url have
 * no setter here.
 */
package wxd.bean;

/** 平台上的一款游戏: 充值信息, 底部文字消息和盒子下载 */
public class GameInformation {
	private int Gid;
	private String GameName;
	private String Exchange;// 兑换比例
	private String Currency;// 游戏币名称
	/**
	 * Held as text, as PayBiz stores it after URL-decoding the has_pay_rate entry.
	 */
	private String Has_pay_rate;
	private int IsNotice;// 0: 没有文字消息
	private String Notice;
	private int Status;// 1: 底部有盒子消息
	private String Title;
	private String Url;

	public int getGid() {
		return Gid;
	}

	public void setGid(int gid) {
		Gid = gid;
	}

	public String getGameName() {
		return GameName;
	}

	public void setGameName(String gameName) {
		GameName = gameName;
	}

	public String getExchange() {
		return Exchange;
	}

	public void setExchange(String exchange) {
		Exchange = exchange;
	}

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}

	public String getHas_pay_rate() {
		return Has_pay_rate;
	}

	public void setHas_pay_rate(String has_pay_rate) {
		Has_pay_rate = has_pay_rate;
	}

	public int getIsNotice() {
		return IsNotice;
	}

	public String getNotice() {
		return Notice;
	}

	public int getStatus() {
		return Status;
	}

	public String getTitle() {
		return Title;
	}

	public String getUrl() {
		return Url;
	}
}
