/*
 * Public entry for the account detail query: it wraps the listener in an AccountDetailTask and
 * passes that task to PageCallbackGuard as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayGetAccountDetailListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class AccountDetailRequest extends PageCallbackGuard {


    public AccountDetailRequest(DPayGetAccountDetailListener listener) {
        this(new AccountDetailTask(listener));
    }

    private AccountDetailRequest(PageCallback callback) {
        super(callback);
    }

}
