package com.alrivik.livephotokit;

/**
 * Stand-in for the live-photo native library's cutter (liblive_photo), which splits a live photo
 * into its still image and its video. The library is not in the tree, so nothing is cut: every
 * call answers {@link LivePhotoConstant#FILE_NOT_SUPPORT}.
 */
public final class QuarkLiveKit {

    private QuarkLiveKit() {
    }

    public static int cut(String videoFilePath, long cutTimestamp, String path, String imgFilePath, int output) {
        return LivePhotoConstant.FILE_NOT_SUPPORT;
    }
}
