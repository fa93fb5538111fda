/*
 * Each constant pairs a selector mode with an initial file type for opening the file-import
 * screen. isBelmeVia is true only when a selector mode is set. accepts lets IMAGE take only image
 * files, PDF_IMAGE every type, and KEEP_CURRENT none.
 */
package com.alrivik.feature.study.home.tab;

import androidx.annotation.Nullable;

import com.bririlin.skbase.belmevia.SKCloudFileSelectorMode;
import com.bririlin.skbase.belmevia.SKCloudFileType;

/**
 * 针对根据捕获页面要求的类型决定打开文件导入界面初始化所需要的的各个参数。
 */
enum SKCaptureBelmeViaPolicy {
    /**
     * No selector mode, so isBelmeVia is false and accepts rejects every type.
     */
    KEEP_CURRENT(null, null),
    IMAGE(SKCloudFileSelectorMode.IMAGE, SKCloudFileType.IMAGE),
    /**
     * Opens on the image type even though accepts lets it take any type.
     */
    PDF_IMAGE(SKCloudFileSelectorMode.PDF_IMAGE, SKCloudFileType.IMAGE);

    @Nullable
    private final SKCloudFileSelectorMode mSelectorMode;
    /**
     * 除 KEEP_CURRENT 外不为 null，表示文件导入界面初始打开的文件类型。
     */
    @Nullable
    private final SKCloudFileType mInitialType;

    SKCaptureBelmeViaPolicy(@Nullable SKCloudFileSelectorMode selectorMode, @Nullable SKCloudFileType initialType) {
        mSelectorMode = selectorMode;
        mInitialType = initialType;
    }

    /**
     * A null fileType is rejected by IMAGE and accepted by PDF_IMAGE.
     */
    boolean accepts(SKCloudFileType fileType) {
        if (this == IMAGE) {
            return fileType == SKCloudFileType.IMAGE;
        } else if (this == PDF_IMAGE) {
            return true;
        }
        return false;
    }

    @Nullable
    SKCloudFileType getInitialType() {
        return mInitialType;
    }

    @Nullable
    SKCloudFileSelectorMode getSelectorMode() {
        return mSelectorMode;
    }

    boolean isBelmeVia() {
        return mSelectorMode != null;
    }
}
