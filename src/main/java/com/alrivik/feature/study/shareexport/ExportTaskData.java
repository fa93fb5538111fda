package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of one share or export task: the share/export input (path pairs, text items, JSON
 * entries, images and names, from ShareExportParam) plus the export arguments and the PDF
 * compress level the web page sent.
 */
public class ExportTaskData extends ShareExportParam {
    /** Export arguments from the web page; the handler shares its live list here. */
    public List<JSONObject> exportArgsList = new ArrayList<>();
    /** PDF compress level, 0 for none. */
    public int compressLevel = 0;

    /**
     * A text block of an export: its plain text, its HTML and whether the user edited it.
     */
    public static class TextItem {
        public String text;
        public String html;
        public boolean modified;

        public boolean isEdited() {
            return modified;
        }
    }

    public ExportTaskData() {
        super();
    }

    /** Keeps the given lists themselves, so later additions to them show up here. */
    @SuppressWarnings("unchecked")
    public ExportTaskData(List<Pair<String, String>> pairs, List<? extends textitem.TextItem> items) {
        super(pairs, (List<textitem.TextItem>) (List<?>) items);
    }

    /** A null list yields empty data. Each path becomes a pair whose second value is null. */
    public static ExportTaskData fromPaths(List<String> paths) {
        ExportTaskData data = new ExportTaskData();
        if (paths != null) {
            for (String path : paths) {
                data.pairs.add(new Pair<>(path, null));
            }
        }
        return data;
    }

    /** The cache ids of the pages: the first value of each pair, in order. */
    public List<String> getCacheIds() {
        return getFirstList();
    }
}
