/*
 * Carries only the result code, since parseResponse is not overridden.
 */
package com.norvania.dpaysdk.network.response;

/**
　* @ClassName: ExitResponse 退出接口
　*/
public class ExitResponse extends BaseResponse {

    public ExitResponse(RawResponse rawResponse) {
        super(rawResponse);
    }
}
