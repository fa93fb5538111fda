package com.alrivik.files.scan;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The folders the file scan starts from: the external storage root for the general scan, the
 * folders where WeChat and QQ keep received and saved files, and the system camera, download and
 * screenshot folders.
 */
public final class BackupDeviceStore {

    private BackupDeviceStore() {
    }

    public static final String generalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final List<String> weixinPaths = Collections.unmodifiableList(Arrays.asList(
            generalPath + File.separator + "Android/data/com.tencent.mm/MicroMsg",
            generalPath + File.separator + "tencent/MicroMsg",
            generalPath + File.separator + "Pictures" + File.separator + "WeiXin"));

    public static final List<String> qqPaths = Collections.unmodifiableList(Arrays.asList(
            generalPath + File.separator + "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
            generalPath + File.separator + "tencent/QQfile_recv",
            generalPath + File.separator + "Pictures" + File.separator + "QQ"));

    public static final List<String> systemPaths = Collections.unmodifiableList(Arrays.asList(
            generalPath + File.separator + Environment.DIRECTORY_DCIM,
            generalPath + File.separator + Environment.DIRECTORY_DOWNLOADS,
            generalPath + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots"));
}
