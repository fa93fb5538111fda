/*
 * Holds a page's text tokens and their boxes as nested lists, where GlobalTxtInfo holds Secinfo,
 * Secinfo holds Colinfo, then Pagrinfo, Lninfo and finally Tginfo, which carries an id, a text t
 * and a two-corner box bx, and flattens them into display items. transToElementList walks all six
 * levels and emits one TEXT ElementData per token. getColumnDataList emits one
 * AudioBinderInterface per Secinfo that has a four-value colloc. Both copy the inherited page
 * width and height onto every item and swallow exceptions, so callers get a list back, possibly
 * partial or empty, whenever the dispatch hook declines. Every method first offers its call to its
 * class's static $surgeonFlag through InstrumentAPI.support and runs its own body only when that
 * check fails.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import android.graphics.PointF;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import i62.AudioBinderInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class GetGlobalTokensResponseData extends BaseResponseData {
    /**
     * Dispatch hook for this class's methods. When InstrumentAPI.support accepts a method's key
     * string, that method passes this and its arguments to surgeon$dispatch and returns its
     * result, or for setters returns without storing. Each nested class declares its own such
     * field, so the same key string in two classes goes to different hooks.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Top of the nesting that both conversion methods walk. If it is null, their for-each throws
     * and the catch returns an empty list.
     */
    private List<GlobalTxtInfo> globalTxtInfo;

    /**
     * One level above the tokens. transToElementList skips an entry that is null or whose tginfo
     * is null or empty, and stamps every token inside it with the entry's hashCode as lineId.
     */
    @Keep
    public static class Lninfo {
        private static transient ISurgeon $surgeonFlag;
        private int tgid;
        private List<Tginfo> tginfo;
        private Tgloc tgloc;

        /**
         * The hook's result is cast to Integer and unboxed to int, so a null or non-Integer result
         * from the hook throws here rather than returning a default.
         */
        public int getTgid() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return this.tgid;
        }

        public List<Tginfo> getTginfo() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.tginfo;
        }

        public Tgloc getTgloc() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (Tgloc) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            return this.tgloc;
        }

        public void setTgid(int tgid) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                // When the hook takes the call the field keeps its old value; the int is boxed
                // into the argument array.
                surgeon.surgeon$dispatch("4", new Object[]{this, tgid});
                return;
            }
            this.tgid = tgid;
        }

        /**
         * The caller's list reference is stored as is, so later changes to that list are seen by
         * transToElementList.
         */
        public void setTginfo(List<Tginfo> tginfo) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, tginfo});
                return;
            }
            this.tginfo = tginfo;
        }

        public void setTgloc(Tgloc tgloc) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, tgloc});
                return;
            }
            this.tgloc = tgloc;
        }
    }

    /**
     * The only nested type here that implements Serializable. The shape of points, a list of Float
     * lists, is not checked on get or set.
     */
    @Keep
    public static class Tgloc implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private List<List<Float>> points;

        public List<List<Float>> getPoints() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.points;
        }

        public void setPoints(List<List<Float>> points) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, points});
                return;
            }
            this.points = points;
        }
    }

    /**
     * Leaf of the nesting. transToElementList turns each non-null Tginfo into one ElementData,
     * copying id and t directly and deriving four corners from bx.
     */
    @Keep
    public static class Tginfo {
        private static transient ISurgeon $surgeonFlag;
        private List<List<Float>> bx;
        private int id;
        private String t;

        public List<List<Float>> getBx() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (List) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            return this.bx;
        }

        /**
         * As with getTgid, the hook's result is unboxed, so a null result throws.
         */
        public int getId() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.id;
        }

        public String getT() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return this.t;
        }

        /**
         * No shape check on store. A bx that is not two lists of at least two Floats yields null
         * points in transToElementList, not an error, and the token is still emitted.
         */
        public void setBx(List<List<Float>> bx) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, bx});
                return;
            }
            this.bx = bx;
        }

        public void setId(int id) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, id});
                return;
            }
            this.id = id;
        }

        public void setT(String t) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, t});
                return;
            }
            this.t = t;
        }
    }

    /**
     * Outermost entry in globalTxtInfo. Both conversion methods skip one that is null or whose
     * secinfo is null or empty.
     */
    @Keep
    public static class GlobalTxtInfo {
        private static transient ISurgeon $surgeonFlag;
        private List<Secinfo> secinfo;
        private List<Float> secloc;

        public List<Secinfo> getSecinfo() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.secinfo;
        }

        public List<Float> getSecloc() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return this.secloc;
        }

        public void setSecinfo(List<Secinfo> secinfo) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, secinfo});
                return;
            }
            this.secinfo = secinfo;
        }

        public void setSecloc(List<Float> secloc) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, secloc});
                return;
            }
            this.secloc = secloc;
        }
    }

    /**
     * Builds one AudioBinderInterface per qualifying Secinfo, in list order, passing colloc's four
     * values in index order. For example, colloc [0, 0, 500, 800] becomes new
     * AudioBinderInterface(0, 0, 500, 800). Entries whose colloc size is not exactly 4 are
     * skipped, never padded or trimmed.
     */
    public List<AudioBinderInterface> getColumnDataList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (List) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Filled in walk order and returned even when the walk ends early, so after an exception
        // it holds only the items added before it.
        ArrayList arrayList = new ArrayList();
        try {
            // A null globalTxtInfo throws on this for-each, and the empty list is returned.
            for (GlobalTxtInfo globalTxtInfo : this.globalTxtInfo) {
                if (globalTxtInfo != null && globalTxtInfo.secinfo != null && !globalTxtInfo.secinfo.isEmpty()) {
                    for (Secinfo secinfo : globalTxtInfo.secinfo) {
                        // colinfo only gates the entry; its contents are not read here. A null
                        // colloc skips the entry. A null element in colloc throws on this line, and the catch
                        // below then ends the whole walk, returning only the entries added before
                        // it.
                        if (secinfo != null && secinfo.colinfo != null && !secinfo.colinfo.isEmpty() && secinfo.colloc != null && secinfo.colloc.size() == 4) {
                            AudioBinderInterface audioBinderInterface = new AudioBinderInterface(((Float) secinfo.colloc.get(0)).floatValue(), ((Float) secinfo.colloc.get(1)).floatValue(), ((Float) secinfo.colloc.get(2)).floatValue(), ((Float) secinfo.colloc.get(3)).floatValue());
                            // Each item gets the page size read from the inherited getters on
                            // every iteration, so all items of one call carry the same width and
                            // height unless those values change mid-walk.
                            audioBinderInterface.setPageWidth(getPageWidth());
                            audioBinderInterface.setPageHeight(getPageHeight());
                            arrayList.add(audioBinderInterface);
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        return arrayList;
    }

    public List<GlobalTxtInfo> getGlobalTxtInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.globalTxtInfo;
    }

    public void setGlobalTxtInfo(List<GlobalTxtInfo> globalTxtInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, globalTxtInfo});
            return;
        }
        this.globalTxtInfo = globalTxtInfo;
    }

    /**
     * Descends globalTxtInfo, secinfo, colinfo, pagrinfo, lninfo and tginfo in list order,
     * skipping at each level any null element or null or empty child list. It adds one TEXT
     * ElementData per non-null token, so output order follows the nesting order. Unlike
     * getColumnDataList, this path follows colinfo's contents and never reads colloc.
     */
    public List<ElementData> transToElementList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        ArrayList arrayList = new ArrayList();
        try {
            // A null top list throws here, and the outer catch returns the still-empty list.
            for (GlobalTxtInfo globalTxtInfo : this.globalTxtInfo) {
                if (globalTxtInfo != null && globalTxtInfo.secinfo != null && !globalTxtInfo.secinfo.isEmpty()) {
                    for (Secinfo secinfo : globalTxtInfo.secinfo) {
                        if (secinfo != null && secinfo.colinfo != null && !secinfo.colinfo.isEmpty()) {
                            for (Colinfo colinfo : secinfo.colinfo) {
                                if (colinfo != null && colinfo.pagrinfo != null && !colinfo.pagrinfo.isEmpty()) {
                                    for (Pagrinfo pagrinfo : colinfo.pagrinfo) {
                                        if (pagrinfo != null && pagrinfo.lninfo != null && !pagrinfo.lninfo.isEmpty()) {
                                            for (Lninfo lninfo : pagrinfo.lninfo) {
                                                if (lninfo != null && lninfo.tginfo != null && !lninfo.tginfo.isEmpty()) {
                                                    for (Tginfo tginfo : lninfo.tginfo) {
                                                        if (tginfo != null) {
                                                            ElementData elementData = new ElementData();
                                                            elementData.setId(tginfo.id);
                                                            // No hashCode override appears for Lninfo or
                                                            // Pagrinfo, so both ids are Object identity hashes.
                                                            // They group the tokens of one line or paragraph
                                                            // within this parsed object, but they are not stable
                                                            // across parses and are not guaranteed distinct
                                                            // between entries.
                                                            elementData.setLineId(lninfo.hashCode());
                                                            elementData.setParagraphId(pagrinfo.hashCode());
                                                            elementData.setType(ElementData.Type.TEXT);
                                                            elementData.setPageWidth(getPageWidth());
                                                            elementData.setPageHeight(getPageHeight());
                                                            elementData.setText(tginfo.t);
                                                            // Stays null when bx is null, does not have exactly
                                                            // two entries, or is malformed. The element is still
                                                            // added, with null points.
                                                            PointF[] points = null;
                                                            // bx holds two opposite corners; expand them to the four corners of the box
                                                            if (tginfo.bx != null && tginfo.bx.size() == 2) {
                                                                // Corners run (x0,y0), (x1,y0), (x1,y1), (x0,y1).
                                                                // For example, bx [[10,20],[110,60]] gives (10,20),
                                                                // (110,20), (110,60), (10,60). An inner list with
                                                                // fewer than two values leaves this token's points
                                                                // unset.
                                                                try {
                                                                    // A null inner list or a non-Float value also throws
                                                                    // and is caught, leaving points null. Values past
                                                                    // the first two in an inner list are ignored.
                                                                    points = new PointF[]{new PointF(((Float) ((List) tginfo.bx.get(0)).get(0)).floatValue(), ((Float) ((List) tginfo.bx.get(0)).get(1)).floatValue()), new PointF(((Float) ((List) tginfo.bx.get(1)).get(0)).floatValue(), ((Float) ((List) tginfo.bx.get(0)).get(1)).floatValue()), new PointF(((Float) ((List) tginfo.bx.get(1)).get(0)).floatValue(), ((Float) ((List) tginfo.bx.get(1)).get(1)).floatValue()), new PointF(((Float) ((List) tginfo.bx.get(0)).get(0)).floatValue(), ((Float) ((List) tginfo.bx.get(1)).get(1)).floatValue())};
                                                                } catch (RuntimeException ignored) {
                                                                }
                                                            }
                                                            elementData.setPoints(points);
                                                            arrayList.add(elementData);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        // An exception outside the bx block ends the whole walk, and the tokens collected so far
        // are returned.
        return arrayList;
    }

    /**
     * Level between Colinfo and Lninfo. transToElementList skips it when it is null or its lninfo
     * is null or empty, and uses its hashCode as the paragraphId of every token below it.
     */
    @Keep
    public static class Pagrinfo {
        private static transient ISurgeon $surgeonFlag;
        private List<Lninfo> lninfo;
        private List<Float> lnloc;

        public List<Lninfo> getLninfo() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.lninfo;
        }

        public List<Float> getLnloc() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return this.lnloc;
        }

        public void setLninfo(List<Lninfo> lninfo) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, lninfo});
                return;
            }
            this.lninfo = lninfo;
        }

        public void setLnloc(List<Float> lnloc) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, lnloc});
                return;
            }
            this.lnloc = lnloc;
        }
    }

    /**
     * Level between Secinfo and Pagrinfo. transToElementList follows its pagrinfo list, while
     * getColumnDataList only checks that the enclosing colinfo list is non-empty.
     */
    @Keep
    public static class Colinfo {
        private static transient ISurgeon $surgeonFlag;
        private List<Pagrinfo> pagrinfo;
        private List<Float> pagrloc;

        public List<Pagrinfo> getPagrinfo() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.pagrinfo;
        }

        public List<Float> getPagrloc() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return this.pagrloc;
        }

        public void setPagrinfo(List<Pagrinfo> pagrinfo) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, pagrinfo});
                return;
            }
            this.pagrinfo = pagrinfo;
        }

        public void setPagrloc(List<Float> pagrloc) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, pagrloc});
                return;
            }
            this.pagrloc = pagrloc;
        }
    }

    /**
     * Read by both conversion methods: transToElementList descends its colinfo, and
     * getColumnDataList uses its colloc. A Secinfo whose colinfo is null or empty contributes to
     * neither.
     */
    @Keep
    public static class Secinfo {
        private static transient ISurgeon $surgeonFlag;
        private List<Colinfo> colinfo;
        private List<Float> colloc;

        public List<Colinfo> getColinfo() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.colinfo;
        }

        public List<Float> getColloc() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return this.colloc;
        }

        public void setColinfo(List<Colinfo> colinfo) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, colinfo});
                return;
            }
            this.colinfo = colinfo;
        }

        /**
         * Stored as given. getColumnDataList reads its four entries by index and casts each to
         * Float.
         */
        public void setColloc(List<Float> colloc) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, colloc});
                return;
            }
            this.colloc = colloc;
        }
    }
}
