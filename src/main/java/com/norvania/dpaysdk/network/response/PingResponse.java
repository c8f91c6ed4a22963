/*
 * Carries only the result code, since parseResponse is not overridden.
 */
package com.norvania.dpaysdk.network.response;

/**
　* @ClassName: PingResponse
　*/
public class PingResponse extends BaseResponse {

    public PingResponse(RawResponse rawResponse) {
        super(rawResponse);
    }
}
