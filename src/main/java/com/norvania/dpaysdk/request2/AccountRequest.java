package com.norvania.dpaysdk.request2;

/**
 * Request of {@code PayApi.requestAccount}, which nothing calls. The first commit gives no command
 * number for it, so it goes out as command 0, which the server refuses as an invalid interface.
 */
public class AccountRequest extends BaseRequest {
}
