/*
 * Reacts to a WeChat item selection by building a conversion task from the items and the deep
 * link's params. It marks the shared state's source as wechat and queues a
 * ConvertWechatTaskRunnable through ensureLoggedIn; null or empty lists start nothing.
 */
package com.alrivik.feature.deeplink.handler;

import androidx.lifecycle.Observer;

import com.alrivik.feature.cameraasset.docconversion.DocConversionParams;
import com.alrivik.feature.cameraasset.docconversion.DocConversionState;

import java.util.List;
import java.util.Map;

import callback.NoOpCallback;

/**
 * click wechat
 */
public final class WechatListObserver implements Observer{
    public final DocConversionState converter;
    public final Map params;
    public final String taskId;

    public WechatListObserver(
            DocConversionState converter, Map params, String taskId)
    {
        this.converter = converter;
        this.params = params;
        this.taskId = taskId;
    }

    @Override
    public final void onChanged(Object t) {
        List wechatItemList = (List)t;
        if(wechatItemList!=null&&!wechatItemList.isEmpty()){
            converter.sourceType = "wechat";
            DocConversionParams task = new DocConversionParams();
            // The selected list is stored as it is, whereas the file picker copies out only paths.
            task.items = wechatItemList;
            task.extras = params;

            DocConversionDeepLinkHandler.ensureLoggedIn(
                    new ConvertWechatTaskRunnable(taskId, task),
                    new NoOpCallback());
        }
    }
}
