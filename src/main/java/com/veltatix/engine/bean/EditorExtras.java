package com.veltatix.engine.bean;

/**
 * What the editor keeps beside an edited picture: the id of its editing session (the effect
 * container is keyed by it) and the path of the source file the edits apply to.
 */
public class EditorExtras {

    private String editId;
    private String filePath;

    public String getEditId() {
        return editId;
    }

    public void setEditId(String editId) {
        this.editId = editId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
