package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game SDK's pay listener. 0 means paid, -18006 a payment is already
 * running; any other code means not paid.
 */
public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
