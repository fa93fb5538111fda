package com.alrivik.feature.study.imagepicker.camera;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;

/** Reports that the camera entry of an image picker was clicked (posted off the click). */
public final class CameraPickerTask implements Runnable {

    @Override
    public void run() {
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera", "picker_camera_click",
                "visual.camera.image_picker.camera_click", "visual"), new HashMap<>());
    }
}
