/*
 * Response type for replies whose body has no fields to read; it adds nothing to BaseResponse.
 */
package com.norvania.dpaysdk.network.response;

public class EmptyResponse extends BaseResponse {
    public EmptyResponse(RawResponse raw) {
        super(raw);
    }
}
