package com.norvania.dpaysdk.net.request;

import com.norvania.dpaysdk.request2.BaseRequest;

/**
 * Request of {@code PayApi.requestConsume}, which nothing calls. The first commit names neither its
 * command number nor the field of its value, so it goes out as command 0 with the common fields
 * only, and the server refuses it as an invalid interface.
 */
public class ConsumeRequest extends BaseRequest {

    public ConsumeRequest(String value) {
    }
}
