/*
 * One entry of the list that PayBiz.getGameServeList builds from name, code and sid in the reply;
 * Code and Sid are kept as two separate numbers.
 */
package wxd.bean;

/** 游戏的一个区服 */
public class GameServer {
	private String Name;
	private int Code;// 服务器id
	private int Sid;// 游戏里的区服号

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public int getSid() {
		return Sid;
	}

	public void setSid(int sid) {
		Sid = sid;
	}
}
