/*
 * Turns user actions on the bottom-right preview float into events. Each of onShow, onOpen and
 * onClose wraps the preview data in a CameraEventHub.StudyMainEvent named "show", "open" or
 * "close". It sends that event on the event channel of the FloatViewModel owned by the
 * TabFloatLayer it was built with. RightBottomFloatView reaches these methods by casting its
 * listener to this class.
 */
package com.alrivik.feature.study.home.view;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;

import app.camera.viewmodel.FloatViewModel;

public class PreviewActionDispatcher implements FloatViewListener {
    private static transient ISurgeon $surgeonFlag;
    final TabFloatLayer tabFloatLayer;

    PreviewActionDispatcher(TabFloatLayer tabFloatLayer) {
        this.tabFloatLayer = tabFloatLayer;
    }

    public void onShow(PreviewRBCmsData data) {
        ISurgeon surgeon = $surgeonFlag;
        // When the instrumentation hook supports this method id, the whole call goes to
        // surgeon$dispatch and no event is sent here; the same guard pattern appears throughout
        // these files.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, data});
            return;
        }
        CameraEventHub.StudyMainEvent event = new CameraEventHub.StudyMainEvent("show");
        // The preview data is attached under FloatViewModel.KEY_PREVIEW_DATA, the same key onOpen
        // and onClose use, so every action event carries it the same way.
        event.putExtra(FloatViewModel.KEY_PREVIEW_DATA, data);
        TabFloatLayer.getFloatViewModel(tabFloatLayer).getEventChannel().send(event);
    }

    public void onOpen(PreviewRBCmsData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, data});
            return;
        }
        CameraEventHub.StudyMainEvent event = new CameraEventHub.StudyMainEvent("open");
        event.putExtra(FloatViewModel.KEY_PREVIEW_DATA, data);
        TabFloatLayer.getFloatViewModel(tabFloatLayer).getEventChannel().send(event);
    }

    public void onClose(PreviewRBCmsData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, data});
            return;
        }
        CameraEventHub.StudyMainEvent event = new CameraEventHub.StudyMainEvent("close");
        event.putExtra(FloatViewModel.KEY_PREVIEW_DATA, data);
        TabFloatLayer.getFloatViewModel(tabFloatLayer).getEventChannel().send(event);
    }
}
