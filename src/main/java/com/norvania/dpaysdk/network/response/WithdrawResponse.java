/*
 * Carries only the result code, because parseResponse is not overridden here.
 */
package com.norvania.dpaysdk.network.response;

/**
　* @ClassName: WithdrawResponse 提现接口
　*/
public class WithdrawResponse extends BaseResponse {

    public WithdrawResponse(RawResponse rawResponse) {
        super(rawResponse);
    }
}
