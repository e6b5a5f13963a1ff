package cn.evmevex.support.permission;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface IPermissionCallback {

    /**
     * 有权限被拒绝；hasAlways 为 true 表示其中有"不再询问"的
     */
    void onDenied(List<String> denied, boolean hasAlways);

    /**
     * 有权限已授予；allGranted 为 true 表示全部授予
     */
    void onGranted(List<String> granted, boolean allGranted);

    /**
     * 本次申请结束（无论结果如何都会回调）
     */
    void onProxyFinish();
}
