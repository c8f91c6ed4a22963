/*
 * Local account record fixed by its constructor, except that state can still change through
 * setState.
 */
package wxd.bean;

/** 本地保存的账号 (usertbl 的一行) */
public class User {
	private String username;
	private String password;
	private String nickname;
	private int isLastTime;// 1: 最后一次登录的账号
	private int isQuick;// 1: 快速游戏生成的账号
	private int state;

	/**
	 * Arguments follow field order, so swapping isLastTime and isQuick, both ints, compiles
	 * without error but flips their meaning.
	 */
	public User(String username, String password, String nickname,
			int isLastTime, int isQuick, int state) {
		this.username = username;
		this.password = password;
		this.nickname = nickname;
		this.isLastTime = isLastTime;
		this.isQuick = isQuick;
		this.state = state;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getNickname() {
		return nickname;
	}

	public int getIsLastTime() {
		return isLastTime;
	}

	public int getIsQuick() {
		return isQuick;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
