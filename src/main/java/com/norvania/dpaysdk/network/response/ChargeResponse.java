/*
 * Carries only the result code, since parseResponse is not overridden.
 */
package com.norvania.dpaysdk.network.response;

/**
　* @ClassName: ChargeResponse 收费接口
　*/
public class ChargeResponse extends BaseResponse {

    public ChargeResponse(RawResponse rawResponse) {
        super(rawResponse);
    }
}
