package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.study.imagepicker.ImagePickerStrings;
import cms.CmsConfig;

public class InitCameraAlbumTask extends StartUpTask {
    public InitCameraAlbumTask(int typeBit) {
        super(typeBit, "InitCameraAlbum");
    }


    @Override
    public Void execute() {
        if (CmsConfig.getBoolean("cms_enable_preload_image_pick", false)) {
            //预加载图库数据
            ImagePickerStrings.getInstance().preload();
        }
        return null;
    }
}
