package com.veltatix.editor.common.utils;

/**
 * Holds only the netType enum of network connection kinds.
 */
public class NetUtils {

    /**
     * 描述：网络的型号类型
     */
    public enum netType {
        wifi,
        CMNET,
        CMWAP,
        noneNet//没有网络
    }
}
