/*
 * A mutable call result made of a status code, a message and a data string. A fresh instance reads
 * as a failure (code -1) with empty text until the caller overwrites its fields.
 */
package cn.evmevex.commsdk.base.entity;

/**
 * 调用结果信息
 */
public class ResultInfo {
    public static final int CODE_ERROR = 400;
    public static final int CODE_FAIL = -1;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_CANCEL = 2;
    public static final int CODE_APP_NOT_INSTALL = 5;

    public int code = CODE_FAIL;
    public String msg = "";
    public String data = "";

    @Override
    public String toString() {
        return "ResultInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
