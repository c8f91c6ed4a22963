/*
 * Serializable bean holding a user's profile: names, phone, sex, birthday, address, two int status
 * values and two security-question arrays. Setters store values as given, with no checks.
 */
package wxd.bean;

import java.io.Serializable;

/** 用户信息 */
public class UserInfor implements Serializable {
	private static final long serialVersionUID = -7675752488032382029L;
	private String nickName;// 昵称
	private String userName;// 用户名
	private String mobile; // 联系电话
	/**
	 * Stored as an int; the class defines no codes for its values.
	 */
	private int sex;// 性别
	private String birthday; // 生日
	private String address; // 地址
	private int isTrueName;
	private int isQuestion;
	/**
	 * The setter keeps the passed array reference and the getter returns that same array, so
	 * changes to its elements are seen through this object.
	 */
	private String[] question1; // 密保问题1
	private String[] question2; // 密保问题2

	public String getAddress() {
		return address;
	}

	public String getBirthday() {
		return birthday;
	}

	public int getIsQuestion() {
		return isQuestion;
	}

	public int getIsTrueName() {
		return isTrueName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public String[] getQuestion1() {
		return question1;
	}

	public String[] getQuestion2() {
		return question2;
	}

	public int getSex() {
		return sex;
	}

	public String getUserName() {
		return userName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setIsQuestion(int isQuestion) {
		this.isQuestion = isQuestion;
	}

	public void setIsTrueName(int isTrueName) {
		this.isTrueName = isTrueName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setQuestion1(String[] question1) {
		this.question1 = question1;
	}

	public void setQuestion2(String[] question2) {
		this.question2 = question2;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
