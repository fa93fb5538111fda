/*
 * Form scanning variant of PaperScanningTab that keeps its parent's setup but supplies its own
 * title string and a limit of two images.
 */
package com.alrivik.feature.study.main.duguang;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 表单扫描
 */
public class FormScanTab extends PaperScanningTab {
    public FormScanTab(CameraTabContext tabContext, CameraSubTabID subTab, PaperScanConfig paperScanConfig) {
        super(tabContext, subTab, paperScanConfig);
    }

    @Override
    protected String getTabTitle() {
        return ResourceUtil.getString(R.string.FormScanningTabManager_4ac46422);
    }

    /**
     * Fixed at two, whatever config is passed to the constructor.
     */
    protected int getMaxImageCount() {
        return 2;
    }
}
