/*
 * Fetches the account totals, reports them to a DPayGetAccountDetailListener and caches them on
 * the session user. PayApiFacade.requestAccountDetail produces a BalanceResponse. onSuccess lets
 * ListenerTask notify the listener first and then copies the totals into DPayUser.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayGetAccountDetailListener;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.BalanceResponse;

class AccountDetailTask extends ListenerTask {


    public AccountDetailTask(DPayGetAccountDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApiFacade.requestAccountDetail();
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
        BalanceResponse resp = (BalanceResponse) r;
        ((DPayGetAccountDetailListener) listener).onGetAccountDetail(code, resp.getPresentTotal(),
                resp.getConsumeTotal(), resp.getRechargeTotal());
    }

    @Override
    public void onSuccess(String url, Object result) {
        // The listener is notified before the session user is updated, so a listener that reads
        // DPayUserSession inside its callback still sees the previous totals.
        super.onSuccess(url, result);
        if (result != null) {
            BalanceResponse resp = (BalanceResponse) result;
            // Only a success result changes the session user; any other code leaves the cached
            // totals as they were.
            if (resp.getResultCode() == ErrorCode.SUCCESS) {
                DPayUser user = DPayUserSession.getInstance().getUser();
                user.balance = resp.getPresentTotal();
                user.consumeTotal = resp.getConsumeTotal();
                user.rechargeTotal = resp.getRechargeTotal();
                user.officialBalance = resp.getOfficePresent();
                user.officialConsumeTotal = resp.getOfficeConsume();
                user.officialRechargeTotal = resp.getOfficeRecharge();
            }
        }
    }
}
