/*
 * Every reply type starts here. The constructor copies the packet header, Base64-decodes the body,
 * reverses gzip and/or TripleDesCipher encoding as the header's encodingType directs, and passes
 * the text to parseResponse, which subclasses override. Because parseResponse runs inside this
 * constructor, a subclass field initializer would run afterwards and overwrite the parsed values,
 * and any field a subclass sets after super is still unset during parsing.
 */
package com.norvania.dpaysdk.network.response;

import android.text.TextUtils;
import android.util.Base64;

import com.norvania.dpaysdk.crypto.TripleDesCipher;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.utils.GzipUtils;

import java.io.IOException;

/**
 * @ClassName: BaseResponse 基础信息
 */
public class BaseResponse {

	/** 请求返回的基础返回信息 */
	PacketHeader header;

	/** 原始返回数据 */
	String rawData;

	public BaseResponse(RawResponse rawResponse) {
		header = rawResponse.header;

		try {
			String responseBody = decodeBody(rawResponse);
			if (!TextUtils.isEmpty(responseBody)) {
				parseResponse(responseBody);
			}

			// For OTHER_ERROR, rawData keeps the body still Base64-encoded, as it arrived.
			if (header.resultCode == ErrorCode.OTHER_ERROR) {
				rawData = rawResponse.body;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 将服务器返回的body部分进行解密及解压缩 */
	private String decodeBody(RawResponse rawResponse) {
		// An empty body leaves this array empty, so the result is "" and the constructor skips
		// parseResponse.
		byte[] data = {};

		if (!TextUtils.isEmpty(rawResponse.body)) {
			try {
				data = Base64.decode(rawResponse.body,
						Base64.NO_WRAP);

				// 1：仅压缩，2：仅加密，3：加密并压缩
				switch (rawResponse.header.encodingType) {
				// If decompression throws IOException, the Base64-decoded bytes are kept, whereas
				// a failure in case 2 or 3 empties the data. Encoding types other than 1 to 3 pass
				// the decoded bytes through unchanged.
				case 1:
					try {
						data = GzipUtils.decompress(data);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						data = TripleDesCipher.decrypt(data);
					} catch (Exception e) {
						e.printStackTrace();
						data = new byte[0];
					}
					break;
				case 3:
					try {
						data = GzipUtils.decompress(TripleDesCipher
								.decrypt(data));
					} catch (IOException e) {
						e.printStackTrace();
						data = new byte[0];
					} catch (Exception e) {
						e.printStackTrace();
						data = new byte[0];
					}
					break;
				}
			} catch (Exception e) {
				throw e;
			}
		}

		return new String(data);
	}

	void parseResponse(String responseBody) {

	}

	/** 获取结果码 */
	public ErrorCode getResultCode() {
		return header.resultCode;
	}

}
