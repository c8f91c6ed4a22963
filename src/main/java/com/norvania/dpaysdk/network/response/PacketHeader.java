package com.norvania.dpaysdk.network.response;

import com.norvania.dpaysdk.net.ErrorCode;

/**
 * @ClassName: PacketHeader 返回数据格式
 */
class PacketHeader {
	/** 包版本号 */
	short version;
	/** 数据加密方式。 */
	byte encodingType;
	/** 返回码 */
	public ErrorCode resultCode;

	/** 会话ID */
	int sessionId;

	/** 包体数据长度 */
	short bodyLength;

	/** 保留字段 */
	byte[] reserved = new byte[19];
}
