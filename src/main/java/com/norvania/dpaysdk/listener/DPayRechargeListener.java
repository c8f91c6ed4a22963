package com.norvania.dpaysdk.listener;

/**
 * Recharge callback that the host sets; the recharge screen tells it.
 */
public abstract class DPayRechargeListener extends DPayListener {

}
