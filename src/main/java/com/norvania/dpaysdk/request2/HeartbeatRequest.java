/*
 * Command 19 request carrying only the common device fields.
 */
package com.norvania.dpaysdk.request2;

public class HeartbeatRequest extends BaseRequest {

    public HeartbeatRequest() {
        command = 19;
    }
}
