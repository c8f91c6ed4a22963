/*
 * Command 35 request carrying only the common device fields.
 */
package com.norvania.dpaysdk.request2;

public class ExitRequest extends BaseRequest {

    public ExitRequest() {
        command = 35;
    }
}
