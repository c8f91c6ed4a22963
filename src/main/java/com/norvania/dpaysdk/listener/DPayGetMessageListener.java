package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

import java.util.ArrayList;

/**
 * Callback for a page of messages plus the overall total.
 */
public abstract class DPayGetMessageListener extends DPayListener {
	/**
	 * 获取消息时的回调接口
	 * @note 用来接收消息列表
	 * @param code
	 *            消息查询结果，{@link DPayResultCode} 中为详细的错误码。
	 * @param total
	 *            消息总个数
	 * @param messageList
	 *            消息列表
	 */
    public abstract void onGetMessage(DPayResultCode code, int total,ArrayList messageList);
}
