/*
 * Handles a tap on the tool layer's close button: stores the current module id under a fixed key
 * in KeyValueStore, then, if a callback is set, casts it to ToolLayerCallback and passes its
 * window to DalmeRiaBusinessWindow.onToolLayerClose. A callback of another type makes the cast
 * throw.
 */
package com.uc.application.novel.readerbusiness.opera.toollayer;

import android.view.View;

import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import fv2.KeyValueStore;
import reader.business.ToolLayerCallback;

class ToolLayerInfoClickListener implements View.OnClickListener {

    final DalmeRiaToolLayerContainer container;

    ToolLayerInfoClickListener(DalmeRiaToolLayerContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        if (DalmeRiaToolLayerContainer.getOperateInfo(container) != null) {
            if (DalmeRiaToolLayerContainer.getOperateInfo(container) != null) {
                KeyValueStore.put("sp_key_reader_tool_layer_operate", DalmeRiaToolLayerContainer.getOperateInfo(container).getModuleId());
            }
        }

        if (DalmeRiaToolLayerContainer.getOperateBoardCallback(container) != null) {
            DalmeRiaBusinessWindow.onToolLayerClose(((ToolLayerCallback) DalmeRiaToolLayerContainer.getOperateBoardCallback(container)).window);
        }
    }
}
