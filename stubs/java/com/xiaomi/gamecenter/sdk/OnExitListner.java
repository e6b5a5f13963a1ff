package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game SDK's exit listener (spelt as the SDK spells it). 10001 means
 * the player confirmed the exit.
 */
public interface OnExitListner {

    void onExit(int code);
}
