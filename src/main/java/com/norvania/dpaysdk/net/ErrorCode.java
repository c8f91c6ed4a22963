/*
 * Maps numeric result codes to constants that each carry a user-facing Chinese message. Codes are
 * grouped by range: negative values for client-side failures, 0 for success, 1 to 13 for transport
 * and protocol errors, and higher ranges for server, account, recharge, purchase, callback and
 * feedback errors. fromCode turns a raw integer into a constant, falling back to OTHER_ERROR.
 * toString renders both fields for logs.
 */
package com.norvania.dpaysdk.net;

/**
 * Constants are listed by group rather than by numeric order, so recharge codes in the 6000s
 * follow account codes as high as 20002. The order matters to values() and ordinal(), but not to
 * lookup by code.
 */
public enum ErrorCode {
	/**
	 * 其他未知错误
	 */
	OTHER_ERROR(-1, "发生未知错误，请联系客服!"),


	/**
	 * 网络异常
	 */
	NET_ERROR(-2, "网络异常。"),
	
	
	
	//----------------------------通信错误码----------------------------开始----------------------------
	/**
	 * 请求接口执行成功
	 */
	SUCCESS(0, "成功"),
	
	/**
	 * 数据包头错误
	 */
	PROTOCOL_HEADER_ERROR(1, "数据包头错误。"),

	/**
	 * 数据通信错误
	 */
	COMMUNICATION_ERROR(2, "数据通信错误。"),

	/**
	 * 数据解密失败
	 */
	DATA_DECRYPTION_FAILURE(3, "数据解密失败。"),

	/**
	 * 无效的协议版本号
	 */
	INVALIDATE_PROTOCOL_VERSION_CODE(4, "无效的协议版本号。"),

	/**
	 * 无效的加密方式
	 */
	INVALIDATE_ENCRYPTION_MODE(5, "无效的加密方式。"),

	/**
	 * 发送的请求数据太长
	 */
	REQUEST_DATA_LENGTH_IS_TOO_LONG(6, "发送的请求数据太长。"),

	/**
	 * 未知的服务器错误
	 */
	UNKNOWN_SERVER_BUSINESS_ERROR(7, "未知的服务器错误。"),

	/**
	 * token已失效
	 */
	INVALIDATE_TOKEN(8, "token已失效。"),

	/**
	 * 无效的接口编号
	 */
	INVALIDATE_ACTION_ERROR(9, "无效的接口编号。"),

	/**
	 * 接口已经停用，需要升级SDK
	 */
	INTERFACE_HAS_DEACTIVATED(10, "接口已经停用，需要升级SDK。"),

	/**
	 * 公共参数错误
	 */
	PARAMETER_PUBLIC_ERROR(11, "公共参数错误。"),

	/**
	 * token创建失败
	 */
	CREATE_TOKEN_ERROR(12, "token创建失败。"),

	/**
	 * 数据加密失败
	 */
	DATA_ENCRYPTION_FAILURE(13, "数据加密失败。"),

	//----------------------------通信错误码----------------------------结束----------------------------

	//----------------------------错误码----------------------------开始----------------------------
	/**
	 * 数据库操作错误
	 */
	SERVER_DATABASE_OPERATION_ERROR(900, "数据库操作错误。"),

	/**
	 * 服务器维护中
	 */
	SERVER_MAINTENANCE(901, "服务器维护中。"),

	/**
	 * 服务器内部错误
	 */
	INTERNAL_SERVER_ERROR(902, "服务器内部错误。"),

	/**
	 * user not login错误
	 */
	INVALIDATE_LOGIN(903, "用户未登录或已过期，请重新登录。"),

	/**
	 * 服务器出错/未知错误
	 */
	UNKNOWN_SERVER_DATABASE_ERROR(905, "服务器出错/未知错误。"),

	/**
	 * 接口请求参数出错
	 */
	PARAMETER_INTERFACE_ERROR(906, "接口参数出错。"),

	/**
	 * 非法访问
	 */
	ILLEGAL_REQUEST(907, "非法访问。"),

	/**
	 * 应用不可用
	 */
	APP_UNUSED(908, "应用不可用。"),

	/**
	 * 邮箱格式错误
	 */
	EMAIL_SCHEME_ERROR(909, "邮箱格式错误。"),

	/**
	 * 密码输入有误，请重新输入！
	 */
	PASSWORD_ERROR(910, "密码输入有误，请重新输入！"),

	/**
	 * 邮件发送错误
	 */
	EMAIL_SENT_FAILURE(911, "邮件发送错误。"),

	/**
	 * 商品不存在
	 */
	GOODS_NOT_EXIST(912, "商品不存在"),

	/**
	 * 用户不存在
	 */
	USER_NOT_EXIST(913, "用户不存在。"),

	/**
	 * 密码太简单
	 */
	PASSWORD_SIMPLE(914, "密码太简单。"),

	/**
	 * 公钥无效
	 */
	INVALIDATE_PUBLIC_KEY(1001, "公钥无效。"),

	/**
	 * 应用还未接入
	 */
	APP_INVALIDATE(1002, "应用还未接入。"),

	/**
	 * 非法渠道
	 */
	CHANNEL_INVALIDATE(1003, "非法渠道。"),
	//----------------------------错误码----------------------------结束----------------------------

	//----------------------------用户注册、登陆错误----------------------------开始----------------------------
	/**
	 * 用户注册错误：该账号名已被注册，请重新输入！
	 */
	USER_ALREADY_EXIST(2001, "该账号名已被注册，请重新输入！"),

	/**
	 * 邮箱已经存在。
	 */
	EMAIL_ALREADY_EXIST(2002, "邮箱已经存在。"),

	/**
	 * 用户名为空。
	 */
	USER_NAME_NULL(2003, "用户名为空。"),

	/**
	 * 登陆错误，用户已经登陆。
	 */
	USER_ALREADY_LOGIN(2004, "用户已经登录。"),

	/**
	 * 用户已禁用，请联系运营咨询详细情况。
	 */
	USER_FORBIDDEN(3003, "用户已禁用，请联系运营咨询详细情况。"),

	/**
	 * 用户登录错误，用户已经登陆。
	 */
	LOGIN_USER_ALREADY_LOGIN(3004, "用户已经登录。"),

	/**
	 * 用户名为空。
	 */
	LOGIN_USER_NAME_NULL(3005, "用户名为空。"),

	/**
	 * 密码为空。
	 */
	PASSWORD_NULL(3006, "密码为空。"),

	/**
	 * 用户无详细资料
	 */
	USER_HAS_NOT_DETAILS(4001, "用户无详细资料"),

	/**
	 * 密码输入有误，请重新输入！
	 */
	OLD_PASSWORD_ERROR(5002, "密码输入有误，请重新输入！"),

	/**
	 * 不存在的邮箱，或未绑定到任何帐号！
	 */
	EMAIL_NOT_BINDED(17001, "不存在的邮箱，或未绑定到任何帐号！"),

	/**
	 * 请输入有效的账号/邮箱地址！
	 */
	EMAIL_NOT_CORRECT(17002, "请输入有效的账号/邮箱地址！"),

	/**
	 * 用户未绑定邮箱，无法找回密码！
	 */
	USER_NOT_BIND_EMAIL(17003, "用户未绑定邮箱，无法找回密码！"),

	/**
	 * 邮箱和用户名都为空！
	 */
	EMAIL_USER_NAME_NULL(17004, "邮箱和用户名都为空！"),

	
	/**
	 * 单位时间内获取次数超过限制。
	 */
	USER_FREQUENT_GETTING(19001, "单位时间内获取次数超过限制。"),

	/**
	 * 输入的邮箱地址已经被绑定了，请使用其它邮箱！
	 */
	EMAIL_ALREADY_BINDED(20002, "输入的邮箱地址已经被绑定了，请使用其它邮箱!"),
	//----------------------------用户注册、登陆错误----------------------------结束----------------------------

	//----------------------------充值类错误----------------------------开始----------------------------
	/**
	 * 充值金额非法。
	 */
	INVALIDATE_AMOUNT(6001, "充值金额非法。"),

	/**
	 * 充值中途退出。
	 */
	RECHARGE_ABORT(6002, "充值中途退出。"),

	/**
	 * 付款失败。
	 */
	PAYMENT_FAILURE(6003, "付款失败。"),

	/**
	 * 还未获取到支付结果，稍候重试。
	 */
	RECHARGE_RESULT_TIMELAG(6004, "还未获取到支付结果，稍候重试。"),

	/**
	 * recharge_num已经存在。
	 */
	RECHARGE_ID_EXIST(6005, "recharge_num已经存在。"),

	/**
	 * user id非法。
	 */
	INVALIDATE_USER_ID(6006, "user id非法。"),

	/**
	 * 交易号不存在。
	 */
	RECHARGE_ID_NOT_EXIST(7001, "交易号不存在。"),

	/**
	 * 充值金额非法。
	 */
	INVALIDATE_AMOUNT_RECHARGE_URL(30001, "充值金额非法。"),
	//----------------------------充值类错误----------------------------结束----------------------------

	//----------------------------消费类错误----------------------------开始----------------------------
	/**
	 * 商品个数不够
	 */
	GOODS_NOT_ENOUGH(11002, "商品个数不够"),

	/**
	 * 余额不足
	 */
	BALANCE_NOT_ENOUGH(12001, "余额不足"),

	/**
	 * 下单成功！付款失败！
	 */
	PAYMENT_FAILURE_ORDERED(12007, "下单成功！付款失败！"),

	/**
	 * 商品已被购买
	 */
	GOODS_PURCHASED(12008, "商品已被购买"),

	/**
	 * 余额不足
	 */
	BALANCE_NOT_ENOUGH_CUSTOM(29001, "余额不足"),

	/**
	 * 下单成功！付款失败！
	 */
	PAYMENT_FAILURE_ORDERED_CUSTOM(29007, "下单成功！付款失败！"),
	//----------------------------消费类错误----------------------------结束----------------------------

	//----------------------------回调类错误----------------------------开始----------------------------

	/**
	 * 订单不存在
	 */
	PAYMENT_ID_NOT_EXIST(22002, "订单不存在"),
	//----------------------------回调类错误----------------------------结束----------------------------

	//----------------------------其他错误----------------------------开始----------------------------
	//----------------------------反馈信息错误----------------------------开始----------------------------

	/**
	 * 反馈内容太长或太短
	 */
	FEED_BACK_DATA_SCHEME_ERROR(15001, "反馈内容太长或太短"),

	/**
	 * 应用不存在
	 */
	APP_NOT_EXIST(23001, "应用不存在"),

	/**
	 * 无消息
	 */
	MSG_NULL(25001, "无消息"),

	//----------------------------反馈信息错误----------------------------结束----------------------------

	//----------------------------拓展信息错误----------------------------开始----------------------------
	/**
	 * 该用户已经设置过用户信息
	 */
	AREADY_SET_USERINFO(33001, "该用户已经设置过用户信息"),
	//----------------------------拓展信息错误----------------------------结束----------------------------

	//----------------------------其他错误----------------------------结束----------------------------

	;
	/**
	 * 错误码
	 */
	public final int code;

	/**
	 * 错误信息
	 */
	public final String message;

	/**
	 * @param code
	 *          错误码
	 * @param message
	 *          错误信息
	 */
	private ErrorCode(int code, String message) {
		// Both fields are final and set only here, so each constant's code and message stay fixed
		// for the life of the process.
		this.code = code;
		this.message = message;
	}

	/**
	 * 根据结果码查找出错误说明
	 *
	 * @param code
	 * @return
	 */
	public static final ErrorCode fromCode(int code) {
		// Linear scan over every constant on each call; an unknown code is only detected after the
		// whole list has been checked.
		for (ErrorCode error : ErrorCode.values()) {
			// The first match wins; no two constants share a code, so the result is unique,
			// although several share the same message text, such as BALANCE_NOT_ENOUGH and
			// BALANCE_NOT_ENOUGH_CUSTOM.
			if (error.code == code) {
				return error;
			}
		}
		// Any code not defined above lands here. For example, fromCode(904) finds no match between
		// 903 and 905 and returns OTHER_ERROR with code -1, so callers can't tell an unknown code
		// from a genuine -1.
		return OTHER_ERROR;
	}

	@Override
	public String toString() {
		// Replaces the enum default of returning the constant name, so SUCCESS prints as result
		// code:0 msg:成功; use name() when the identifier itself is needed.
		return "result code:" + this.code + " msg:" + this.message;
	}

}
