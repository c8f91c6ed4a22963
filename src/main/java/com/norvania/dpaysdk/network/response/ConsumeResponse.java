/*
 * Carries only the result code, because parseResponse is not overridden here.
 */
package com.norvania.dpaysdk.network.response;

/**
　* @ClassName: ConsumeResponse 消耗点数接口
　*/
public class ConsumeResponse extends BaseResponse {

    public ConsumeResponse(RawResponse rawResponse) {
        super(rawResponse);
    }
}
