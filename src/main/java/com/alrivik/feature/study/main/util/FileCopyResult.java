/*
 * Holds a list of file beans together with a flag saying whether all of them were selected; both
 * are fixed at construction and read through getters.
 */
package com.alrivik.feature.study.main.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

public class FileCopyResult {
    private static transient ISurgeon $surgeonFlag;
    private List<FileCopyDataBean> fileList;
    private boolean allSelected;

    public FileCopyResult(List<FileCopyDataBean> fileList, boolean allSelected) {
        this.fileList = fileList;
        this.allSelected = allSelected;
    }

    public List<FileCopyDataBean> getFileList() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (List) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        } else if (fileList == null) {
            fileList = new ArrayList();
        }
        return fileList;
    }

    public boolean isAllSelected() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        }
        return allSelected;
    }
}
