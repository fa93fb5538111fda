/*
 * Holds one picked file's record: id, full path, display name, modification time, two flags, an
 * analysis result and an algorithm version. It is Serializable, so it can be stored or passed
 * whole. A bean comes either from a FileData, which fills the first four values, or from the
 * no-argument constructor plus setters; setFullPath and setFileName return this for chaining.
 * Equality and hashing use only id and fullPath. Each accessor first hands off to surgeon$dispatch
 * under its own key when InstrumentAPI.support accepts $surgeonFlag; otherwise it reads or writes
 * the field directly.
 */
package com.alrivik.feature.study.main.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.filepicker.model.FileData;

import java.io.Serializable;

public class FileCopyDataBean implements Serializable {

    private static transient ISurgeon $surgeonFlag;
    /**
     * Starts at -1. It is an Integer, so setAnalyseResult can store null, which the getter turns
     * back into -1.
     */
    private Integer analyseResult = -1;
    private String algoVersion;
    private String fileName;
    private String fullPath;
    private boolean hasOrganizeEdit;
    private boolean hasSniffShow;
    private int id;
    private long modifyTime;

    public FileCopyDataBean() {
    }

    public String getFullPath() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.fullPath;
    }

    public FileCopyDataBean setFullPath(String fullPath) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (FileCopyDataBean) iSurgeon.surgeon$dispatch("2", new Object[]{this, fullPath});
        }
        this.fullPath = fullPath;
        // Returning this lets calls chain, as in new
        // FileCopyDataBean().setFullPath(p).setFileName(n).
        return this;
    }

    public long getModifyTime() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return ((Long) iSurgeon.surgeon$dispatch("3", new Object[]{this})).longValue();
        }
        return this.modifyTime;
    }

    /**
     * Unlike setFullPath and setFileName, this and the remaining setters return nothing and cannot
     * be chained.
     */
    public void setModifyTime(long modifyTime) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, Long.valueOf(modifyTime)});
            return;
        }
        this.modifyTime = modifyTime;
    }

    public Integer getAnalyseResult() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (Integer) iSurgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // A null stored by setAnalyseResult(null) is replaced by -1 here. The field itself is
        // changed on read, and this path never returns null.
        if (this.analyseResult == null) {
            this.analyseResult = -1;
        }
        return this.analyseResult;
    }

    public void setAnalyseResult(Integer analyseResult) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, analyseResult});
            return;
        }
        this.analyseResult = analyseResult;
    }

    public boolean isHasSniffShow() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("7", new Object[]{this})).booleanValue();
        }
        return this.hasSniffShow;
    }

    public void setHasSniffShow(boolean hasSniffShow) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this, Boolean.valueOf(hasSniffShow)});
            return;
        }
        this.hasSniffShow = hasSniffShow;
    }

    public boolean isHasOrganizeEdit() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("9", new Object[]{this})).booleanValue();
        }
        return this.hasOrganizeEdit;
    }

    public void setHasOrganizeEdit(boolean hasOrganizeEdit) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, Boolean.valueOf(hasOrganizeEdit)});
            return;
        }
        this.hasOrganizeEdit = hasOrganizeEdit;
    }

    public int getId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            return ((Integer) iSurgeon.surgeon$dispatch("11", new Object[]{this})).intValue();
        }
        return this.id;
    }

    public void setId(int id) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            iSurgeon.surgeon$dispatch("12", new Object[]{this, Integer.valueOf(id)});
            return;
        }
        this.id = id;
    }

    public String getFileName() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            return (String) iSurgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return this.fileName;
    }

    public FileCopyDataBean setFileName(String fileName) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            return (FileCopyDataBean) iSurgeon.surgeon$dispatch("14", new Object[]{this, fileName});
        }
        this.fileName = fileName;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("15", new Object[]{this, obj})).booleanValue();
        } else if (this == obj) {
            return true;
        } else {
            // Uses getClass rather than instanceof, so a subclass instance never equals a
            // FileCopyDataBean.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            FileCopyDataBean that = (FileCopyDataBean) obj;
            // Two beans are equal when id and fullPath match. Modification time, names, flags,
            // result and version are ignored, so beans for the same path with different results
            // still compare equal.
            if (this.id != that.id) {
                return false;
            }
            String str = this.fullPath;
            String str2 = that.fullPath;
            if (str != null) {
                return str.equals(str2);
            }
            // Two null paths count as equal; one null and one set path do not.
            return str2 == null;
        }
    }

    @Override
    public int hashCode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            return ((Integer) iSurgeon.surgeon$dispatch("18", new Object[]{this})).intValue();
        }
        // Computes 31 * id plus the path hash, with 0 for a null path; id 2 with a null path gives
        // 62, and int overflow wraps. It uses the same two fields as equals, so equal beans hash
        // alike. Changing id or fullPath after adding the bean to a hash set leaves it in the
        // wrong bucket.
        int hashCode = this.id * 31;
        String str = this.fullPath;
        return hashCode + (str != null ? str.hashCode() : 0);
    }

    /**
     * Copies id, full path, modification time and display name from fileData; the flags stay
     * false, analyseResult -1 and algoVersion null. No dispatch check is made here, and a null
     * fileData throws NullPointerException.
     */
    public FileCopyDataBean(FileData fileData) {
        this.id = fileData.getId();
        this.fullPath = fileData.getFullPath();
        this.modifyTime = fileData.getModifyTime();
        this.fileName = fileData.getDisplayName();
    }

    public String getAlgoVersion() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            return (String) iSurgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return this.algoVersion;
    }

    public void setAlgoVersion(String algoVersion) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            iSurgeon.surgeon$dispatch("17", new Object[]{this, algoVersion});
            return;
        }
        this.algoVersion = algoVersion;
    }
}
