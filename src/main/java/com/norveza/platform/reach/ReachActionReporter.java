package com.norveza.platform.reach;

import java.util.HashMap;
import java.util.Map;

/**
 * 触达 动作事件上报器
 */
public final class ReachActionReporter {

    /**
     * 上报 触达 动作
     *
     * @param processor 触达处理器
     * @param event     触达数据
     * @param action    动作事件标识
     */
    public static void reportAction(ReachProcessor processor, ReachReceiveData event, String code, String action, Map logInfo) {
        // A null map is replaced so actionCode is always sent. A map passed in is changed in
        // place, so the caller sees the added key.
        if (logInfo == null) {
            logInfo = new HashMap();
        }
        logInfo.put("actionCode", action);
        ReachEventSender.sendEvent(code, null, logInfo, event);
    }


    /**
     * 上报 触达 已展示
     *
     * @param processor 触达处理器
     * @param event     触达数据
     */
    public static void reportShow(ReachProcessor processor, ReachReceiveData event, Map logInfo) {
        ReachEventSender.sendEvent("Show", null, logInfo, event);
    }
}
