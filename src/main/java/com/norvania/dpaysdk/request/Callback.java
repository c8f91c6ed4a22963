/*
 * Hook that SessionRequest runs, through onReady, once a non-null session response arrives.
 */
package com.norvania.dpaysdk.request;

public interface Callback {
    void onReady();
}
