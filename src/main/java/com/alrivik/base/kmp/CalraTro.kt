/*
 * Implements the FlutterHost bridge. Deep links go to the message center as an open-Flutter-app
 * message, and named events go to the Flutter view manager.
 */
package com.alrivik.base.kmp

import bridge.FlutterHost
import com.alibaba.fastjson.JSON
import com.alrivik.feature.flutter.FlutterViewManager
import com.ucweb.common.util.msg.MessageDef
import messenger.MessageCenter

class CalraTro : FlutterHost {
    override fun openDeepLink(deepLink: String) {
        // 通过消息中心发送打开 Flutter 页面的消息
        MessageCenter.getInstance()
            .sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, deepLink)
    }

    /**
     * Receivers get the event name and JSON text, not the map itself. An empty map is sent as
     * "{}".
     */
    override fun sendEvent(eventName: String, params: Map<String, Any>) {
        // 通过 Flutter 视图管理器发送事件，params 序列化为 JSON 字符串
        FlutterViewManager.getInstance()
            .dispatchEventSafely(eventName, JSON.toJSONString(params))
    }
}
