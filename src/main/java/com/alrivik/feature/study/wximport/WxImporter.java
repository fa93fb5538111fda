package com.alrivik.feature.study.wximport;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import filemodel.FileItem;

/**
 * The file convert page's WeChat import: picks documents of the accepted types ("pdf", "word",
 * "excel", joined with "|") and hands the picked files on as file items (path, name, size).
 * Without multi select at most one file is picked. The state is the page's verdict on the last
 * import (2 once it rejected the batch).
 */
public class WxImporter extends BaseWxImportHandler {

    public static final int STATE_NONE = 0;
    public static final int STATE_REJECTED = 2;

    private final int source;
    private String acceptTypes = "";
    private boolean multiSelect;
    private int state = STATE_NONE;

    public WxImporter(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void setAcceptTypes(String acceptTypes) {
        this.acceptTypes = acceptTypes == null ? "" : acceptTypes;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void startImport(int maxCount) {
        state = STATE_NONE;
        super.startImport(multiSelect ? maxCount : 1);
    }

    @NonNull
    @Override
    protected String getExtensions() {
        StringBuilder extensions = new StringBuilder();
        for (String type : acceptTypes.split("\\|")) {
            String ext;
            switch (type.trim().toLowerCase()) {
                case "pdf":
                    ext = "pdf";
                    break;
                case "word":
                    ext = "doc,docx";
                    break;
                case "excel":
                    ext = "xls,xlsx";
                    break;
                default:
                    ext = null;
                    break;
            }
            if (ext != null) {
                if (extensions.length() > 0) {
                    extensions.append(',');
                }
                extensions.append(ext);
            }
        }
        return extensions.toString();
    }

    /** The files the last import picked. */
    public List<FileItem> getFiles() {
        JSONArray files = new JSONArray();
        appendResult(files);
        List<FileItem> items = new ArrayList<>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            if (file == null) {
                continue;
            }
            FileItem item = new FileItem();
            item.setPath(file.optString("file_path"));
            item.setName(file.optString("file_name"));
            item.setSize(file.optLong("size"));
            items.add(item);
        }
        return items;
    }
}
