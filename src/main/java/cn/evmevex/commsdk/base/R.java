package cn.evmevex.commsdk.base;

public final class R {
    private R() {
    }
}
