package com.norvania.dpaysdk.request2;

/**
 * Asks for the application's details (name, version, currency); command 23, whose error 23001
 * is "application does not exist".
 */
public class InitRequest extends BaseRequest {

    public InitRequest() {
        command = 23;
    }
}
