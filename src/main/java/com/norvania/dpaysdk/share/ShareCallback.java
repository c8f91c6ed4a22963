package com.norvania.dpaysdk.share;

/**
 * Told the result of a third-party authorization: the code, or why it failed.
 */
public interface ShareCallback {
    void onSuccess(String code);

    void onError(String error);
}
