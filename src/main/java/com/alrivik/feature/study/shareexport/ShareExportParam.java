/*
 * Carries the content of one share or export: a list of (first, second) string pairs, text items,
 * JSON objects, a title pair and per-position keys. getFirstList and getSecondList split the pairs
 * into parallel lists. hashCode folds the title, pairs, items, JSON and version into one hash.
 * Every method except the constructors first asks the ISurgeon hook whether it supports that
 * method's id, and if so returns the hook's result instead.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import util.StringUtils2;
import textitem.TextItem;

public class ShareExportParam {
    private static transient ISurgeon $surgeonFlag;
    public List<TextItem> items;
    /**
     * Included in hashCode; null elements are skipped there.
     */
    public List<JSONObject> jsonList;
    private Pair<String, String> titlePair;
    /**
     * Callers in this package pass first to cache-path lookups. second is text listed by
     * getSummary and, when not empty, preferred by hashCode.
     */
    public List<Pair<String, String>> pairs;
    /**
     * Appended last in hashCode, so changing it changes the hash input even when all other content
     * is equal.
     */
    public int version = 0;
    public List<ExportImage> images = new ArrayList();
    /**
     * Maps a position in pairs to a key. LocalImageExportManager looks up positions here to find
     * the image to save.
     */
    public SparseArray<String> keyMap = new SparseArray<>();
    public int selectedIndex = -1;
    public final List<String> names = new ArrayList();

    /**
     * Per-image export record. Each instance gets its own random file names when created.
     */
    public static class ExportImage {
        public String exportPath;
        public String displayName;
        public String path;
        public String sourcePath;
        public String tag;
        public String title;
        /**
         * A UUID string has 36 characters including four hyphens. Removing the hyphens leaves 32
         * hex digits, so each name is 36 characters with .jpg.
         */
        public String fileNameUuid = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        public String thumbFileNameUuid = UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    /**
     * Wraps each path as (path, null). A null list gives a parameter with empty pairs and items
     * lists, never a null result.
     */
    public static ShareExportParam fromPaths(List<String> list) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return (ShareExportParam) iSurgeon.surgeon$dispatch("10", new Object[]{list});
        }
        ShareExportParam shareExportParam = new ShareExportParam();
        if (list != null) {
            for (String path : list) {
                shareExportParam.pairs.add(new Pair<>(path, null));
            }
        }
        return shareExportParam;
    }

    public void setTitlePair(Pair<String, String> pair) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, pair});
        } else {
            this.titlePair = pair;
        }
    }

    /**
     * Joins second, two spaces and first: the pair ("a", "b") gives "b  a". With no title pair the
     * result is empty. A null half prints as "null".
     */
    @NonNull
    public String getTitle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return (String) iSurgeon.surgeon$dispatch("9", new Object[]{this});
        }
        try {
            if (this.titlePair == null) {
                return "";
            }
            return this.titlePair.second + "  " + this.titlePair.first;
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Returns a new list of each pair's first value in order, nulls included. A null pairs list
     * yields an empty list.
     */
    public List<String> getFirstList() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (List) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        }
        ArrayList arrayList = new ArrayList();
        List<Pair<String, String>> list = this.pairs;
        if (list != null) {
            for (Pair<String, String> pair : list) {
                arrayList.add(pair.first);
            }
        }
        return arrayList;
    }

    /**
     * Unlike getFirstList, this returns the live pairs list, so changes made through it affect
     * this parameter and its hash.
     */
    public List<Pair<String, String>> getPairList() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (List) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.pairs;
    }

    public SparseArray<String> getKeyMap() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (SparseArray) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.keyMap;
    }

    /**
     * Works like getFirstList but collects each pair's second value, so it holds nulls for pairs
     * built by fromPaths.
     */
    public List<String> getSecondList() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (List) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        ArrayList arrayList = new ArrayList();
        List<Pair<String, String>> list = this.pairs;
        if (list != null) {
            for (Pair<String, String> pair : list) {
                arrayList.add(pair.second);
            }
        }
        return arrayList;
    }

    /**
     * Without hook support this always returns null.
     */
    public PDFSettingConfig getPdfSettingConfig() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (PDFSettingConfig) iSurgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return null;
    }

    public Pair<String, String> getTitlePair() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            return (Pair) iSurgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return this.titlePair;
    }

    /**
     * Concatenates decimal hash codes into a string and hashes that string. Example: title ("a",
     * "b") appends 97 then 98; one pair with an empty second and first "c" appends 99; version 0
     * appends 0. The result is "9798990".hashCode().
     */
    @Override
    public int hashCode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return ((Integer) iSurgeon.surgeon$dispatch("7", new Object[]{this})).intValue();
        }
        StringBuilder sb = new StringBuilder();
        Pair<String, String> pair = this.titlePair;
        if (pair != null) {
            String str = pair.first;
            String str2 = this.titlePair.second;
            if (!TextUtils.isEmpty(str)) {
                sb.append(str.hashCode());
            }
            if (!TextUtils.isEmpty(str2)) {
                sb.append(str2.hashCode());
            }
        }
        // A failure mid-loop, such as a null pair, drops the remaining pairs but keeps what was
        // already appended, and hashing continues.
        try {
            List<Pair<String, String>> list = this.pairs;
            if (list != null) {
                // The second value takes precedence over the first one
                for (Pair<String, String> pair2 : list) {
                    String str3 = pair2.first;
                    String str4 = pair2.second;
                    if (!TextUtils.isEmpty(str4)) {
                        sb.append(str4.hashCode());
                    } else if (!TextUtils.isEmpty(str3)) {
                        sb.append(str3.hashCode());
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // Each item contributes its text hash, then its key hash. For an ExportItem, an empty text
        // or key contributes 0.
        try {
            List<TextItem> list2 = this.items;
            if (list2 != null) {
                for (TextItem textItem : list2) {
                    sb.append(textItem.getTextHash());
                    sb.append(textItem.getKeyHash());
                }
            }
        } catch (Throwable ignored) {
        }
        if (this.jsonList != null && this.jsonList.size() > 0) {
            for (JSONObject jSONObject : this.jsonList) {
                if (jSONObject != null) {
                    sb.append(jSONObject.hashCode());
                }
            }
        }
        sb.append(this.version);
        return sb.toString().hashCode();
    }

    /**
     * Example: two pairs whose seconds are "x" and null give "size : 2  x   ". Empty seconds are
     * left out, and a null pairs list gives an empty string.
     */
    @NonNull
    public String getSummary() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return (String) iSurgeon.surgeon$dispatch("8", new Object[]{this});
        }
        if (this.pairs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("size : " + this.pairs.size() + "  ");
        for (Pair<String, String> pair : this.pairs) {
            String str = pair.second;
            if (!TextUtils.isEmpty(str)) {
                sb.append(str + "   ");
            }
        }
        return sb.toString();
    }

    /**
     * Starts with empty, mutable pairs and items lists so fromPaths can add to them.
     */
    public ShareExportParam() {
        this(new ArrayList(), new ArrayList());
    }

    /**
     * Simple selectable text item. Without hook support, updateIndex and updateState do nothing
     * and toJson returns null.
     */
    public static class ExportItem implements TextItem {
        private static transient ISurgeon $surgeonFlag;
        public String key;
        public boolean selected = false;
        public String text;

        @Override
        public String getKey() {
            ISurgeon iSurgeon = $surgeonFlag;
            return !InstrumentAPI.support(iSurgeon, "2") ? this.key : (String) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }

        @Override
        public int getKeyHash() {
            ISurgeon iSurgeon = $surgeonFlag;
            // Returns 0 when StringUtils2 treats the key as empty; otherwise it returns the key's
            // String hash.
            return !InstrumentAPI.support(iSurgeon, "5") ? !StringUtils2.isEmpty(this.key) ? this.key.hashCode() : 0 : ((Integer) iSurgeon.surgeon$dispatch("5", new Object[]{this})).intValue();
        }

        @Override
        public boolean isSelected() {
            ISurgeon iSurgeon = $surgeonFlag;
            return !InstrumentAPI.support(iSurgeon, "3") ? this.selected : ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        }

        @Override
        public void updateIndex(int index) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (!InstrumentAPI.support(iSurgeon, "8")) {
                return;
            }
            iSurgeon.surgeon$dispatch("8", new Object[]{this, index});
        }

        @Override
        public int getTextHash() {
            ISurgeon iSurgeon = $surgeonFlag;
            return !InstrumentAPI.support(iSurgeon, "6") ? !StringUtils2.isEmpty(this.text) ? this.text.hashCode() : 0 : ((Integer) iSurgeon.surgeon$dispatch("6", new Object[]{this})).intValue();
        }

        @Override
        public void updateState(int state) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (!InstrumentAPI.support(iSurgeon, "7")) {
                return;
            }
            iSurgeon.surgeon$dispatch("7", new Object[]{this, state});
        }

        @Override
        public JSONObject toJson() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (!InstrumentAPI.support(iSurgeon, "4")) {
                return null;
            }
            return (JSONObject) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        }

        @Override
        public String getText() {
            ISurgeon iSurgeon = $surgeonFlag;
            return !InstrumentAPI.support(iSurgeon, "1") ? this.text : (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
    }

    /**
     * Stores the given lists as they are, without copying. getFirstList, getSecondList, getSummary
     * and hashCode each handle a null pairs list by producing empty results.
     */
    public ShareExportParam(List<Pair<String, String>> pairs, List<TextItem> items) {
        this.pairs = pairs;
        this.items = items;
    }
}
