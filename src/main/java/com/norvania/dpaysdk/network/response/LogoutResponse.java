/*
 * Carries only the result code, since parseResponse is not overridden.
 */
package com.norvania.dpaysdk.network.response;

/**
　* @ClassName: LogoutResponse 登出接口
　*/
public class LogoutResponse extends BaseResponse {

    public LogoutResponse(RawResponse rawResponse) {
        super(rawResponse);
    }
}
