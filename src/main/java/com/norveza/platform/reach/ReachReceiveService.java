/*
 * Receives reach data pushed over ACCS. onData drops the message when no EventService is
 * available, reports and drops a null payload, and otherwise decodes the bytes with the default
 * charset. It then reports and logs the raw text and hands it in turn to ReachManager2, the debug
 * overlay and ReachManager. The other callbacks do nothing. The two service id constants are the
 * ones ReachManager.getServiceId chooses between by debug mode.
 */
package com.norveza.platform.reach;

import com.norveza.platform.framework.util.LogUtils2;
import com.norveza.platform.reach.debug.ReachDebugView;
import com.taobao.accs.base.TaoBaseService;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

public class ReachReceiveService extends TaoBaseService {
    // 正式环境 服务ID
    public static final String RELEASE_SERVICE_ID = "sq-octopus-ACCS-Server";
    // 测试环境 服务ID
    public static final String DEBUG_SERVICE_ID = "shuqireaderantest";

    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onData(String s, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        // The lookup result is not used; any exception from it silently discards the message
        // before anything is logged or reported.
        try {
            ServiceLocator.get(EventService.class);
        } catch (Exception e) {
            return;
        }
        if (data == null) {
            LogUtils2.error("APP-REACH", "onData", "receive dataId:" + dataId + " data:null");
            // 上报事件
            HashMap<String, String> params = new HashMap<>();
            params.put("reason", "data_is_null");
            ReachEventReporter.reportEvent("receive_data_error", params);
            return;
        }

        String dataStr = new String(data);
        // 上报事件
        HashMap<String, String> params = new HashMap<>();
        params.put("data_json", dataStr);
        ReachEventReporter.reportEvent("reach_receive_data", params);

        LogUtils2.info("APP-REACH", "onData", "receive dataId:" + dataId + " data:" + dataStr);
        // ReachManager2 receives the data first, before the debug overlay and ReachManager.
        ReachManager2.getInstance().onReceiveData(dataId, dataStr);

        // 触达调试浮层 数据到达回调
        ReachDebugView.getReceiver().onReceive(dataId, dataStr);

        // 触达管理器 数据到达回调
        ReachManager.notifyEvent(dataId, dataStr);
    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) {

    }
}
