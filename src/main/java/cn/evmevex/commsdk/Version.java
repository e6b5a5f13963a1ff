/*
 * Holds the SDK version string as a compile-time constant.
 */
package cn.evmevex.commsdk;

public class Version {
    public final static String VERSION_NAME = "3.0.416";   //版本号
}
