/*
 * Holds a list of text blocks and flattens them into ElementData text elements. Each block carries
 * line entries, and each line has an id, a string and a two-corner box. transToElementList walks
 * every block and then every line in order. For each line it copies the response's page size and
 * the block's tg flag onto the element and expands the box into four PointF corners. Every
 * accessor first asks InstrumentAPI.support whether the class's static $surgeonFlag takes its
 * string key; if so, surgeon$dispatch's result is returned or applied instead of the field. The
 * package-level static helpers read fields directly, so the conversion bypasses that dispatch.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import android.graphics.PointF;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class GetLocalTokensResponseData extends BaseResponseData {
    /**
     * When InstrumentAPI.support accepts this flag for a method's key, that method's work goes to
     * surgeon$dispatch. Lninfo, LocalTxtInfo and Lnloc each check their own flag, so the same key
     * string in two classes names different methods.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * transToElementList reads this field directly rather than through getLocalTxtInfo, so a
     * dispatched getter does not change what is converted. The order of this list, then each
     * block's line order, sets the order of the returned elements.
     */
    private List<LocalTxtInfo> localTxtInfo;

    /**
     * Flattens every line of every block into one list. For example, two blocks holding three and
     * two non-null lines give five TEXT elements. The first three share the first block's tg
     * value, and all five carry this response's page width and height.
     */
    public List<ElementData> transToElementList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            // When dispatched, the loop below is skipped and the dispatch result is returned as
            // the list, cast without any check of its element types.
            return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        List<ElementData> list = new ArrayList<>();
        // Any exception in this block ends the loop silently. Causes include a null localTxtInfo.
        // A bx entry shorter than two values, or a coordinate that is not a Float, only leaves that
        // element's points unset. The caller then
        // gets the elements built so far, or an empty list, and never an exception from the loop.
        try {
            for (int i = 0; i < this.localTxtInfo.size(); i++) {
                LocalTxtInfo txtInfo = this.localTxtInfo.get(i);
                // A null block is skipped, and a block whose line list is null or empty adds
                // nothing.
                if (txtInfo != null) {
                    List lineInfos = LocalTxtInfo.lineInfosOf(txtInfo);
                    if (lineInfos != null && !lineInfos.isEmpty()) {
                        for (int i2 = 0; i2 < lineInfos.size(); i2++) {
                            Lninfo lineInfo = (Lninfo) lineInfos.get(i2);
                            // Null line entries are skipped rather than turned into empty
                            // elements.
                            if (lineInfo != null) {
                                ElementData elementData = new ElementData();
                                elementData.setId(Lninfo.idOf(lineInfo));
                                elementData.setType(ElementData.Type.TEXT);
                                // Page size comes from the inherited getters of this response, so
                                // every element in one call carries the same size.
                                elementData.setPageWidth(getPageWidth());
                                elementData.setPageHeight(getPageHeight());
                                // tg is taken from the enclosing block, not from the line.
                                elementData.setTg(LocalTxtInfo.taggedOf(txtInfo));
                                elementData.setText(Lninfo.textOf(lineInfo));
                                // The box holds two opposite corners; expand them into the four corners of the rectangle.
                                try {
                                    // Corners go in the order (x0,y0), (x1,y0), (x1,y1), (x0,y1),
                                    // where the first bx entry is (x0,y0) and the second is
                                    // (x1,y1). For example, bx [[10,20],[110,60]] gives (10,20),
                                    // (110,20), (110,60), (10,60). A null bx, or one without
                                    // exactly two entries, sets the points to null.
                                    elementData.setPoints((Lninfo.boxesOf(lineInfo) == null || Lninfo.boxesOf(lineInfo).size() != 2) ? null : new PointF[]{new PointF(((Float) ((List) Lninfo.boxesOf(lineInfo).get(0)).get(0)).floatValue(), ((Float) ((List) Lninfo.boxesOf(lineInfo).get(0)).get(1)).floatValue()), new PointF(((Float) ((List) Lninfo.boxesOf(lineInfo).get(1)).get(0)).floatValue(), ((Float) ((List) Lninfo.boxesOf(lineInfo).get(0)).get(1)).floatValue()), new PointF(((Float) ((List) Lninfo.boxesOf(lineInfo).get(1)).get(0)).floatValue(), ((Float) ((List) Lninfo.boxesOf(lineInfo).get(1)).get(1)).floatValue()), new PointF(((Float) ((List) Lninfo.boxesOf(lineInfo).get(0)).get(0)).floatValue(), ((Float) ((List) Lninfo.boxesOf(lineInfo).get(1)).get(1)).floatValue())});
                                } catch (RuntimeException ignored) {
                                    // A malformed bx entry leaves points unset for this line only.
                                }
                                // The element is added even when its points could not be built, so
                                // the line's id and text still reach the caller.
                                list.add(elementData);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    @Keep
    public static class Lninfo implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        /**
         * Holds two [x, y] pairs for opposite corners. transToElementList needs exactly two
         * entries, each with at least two Float values, to build points.
         */
        private List<List<Float>> bx;
        private int id;
        private String t;

        /**
         * These static helpers read the fields without the dispatch check in the public getters,
         * and transToElementList relies on them.
         */
        static List boxesOf(Lninfo lineInfo) {
            return lineInfo.bx;
        }

        static int idOf(Lninfo lineInfo) {
            return lineInfo.id;
        }

        static String textOf(Lninfo lineInfo) {
            return lineInfo.t;
        }

        public List<List<Float>> getBx() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (List) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            return this.bx;
        }

        /**
         * When dispatched, the result is cast to Integer and unboxed, so a null dispatch result
         * throws NullPointerException; isTg and getLnid unbox the same way.
         */
        public int getId() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return ((Integer) surgeon.surgeon$dispatch("1", new Object[]{this})).intValue();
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

        public void setBx(List<List<Float>> bx) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, bx});
            } else {
                this.bx = bx;
            }
        }

        public void setId(int id) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, id});
            } else {
                this.id = id;
            }
        }

        public void setT(String t) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, t});
            } else {
                this.t = t;
            }
        }
    }

    public List<LocalTxtInfo> getLocalTxtInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.localTxtInfo;
    }

    public void setLocalTxtInfo(List<LocalTxtInfo> localTxtInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, localTxtInfo});
        } else {
            this.localTxtInfo = localTxtInfo;
        }
    }

    /**
     * transToElementList reads only lninfo and tg from each block, through the static helpers
     * below.
     */
    @Keep
    public static class LocalTxtInfo {
        private static transient ISurgeon $surgeonFlag;
        private int lnid;
        /**
         * When null or empty, transToElementList adds nothing for this block.
         */
        private List<Lninfo> lninfo;
        private Lnloc lnloc;
        private boolean tg;

        static List lineInfosOf(LocalTxtInfo txtInfo) {
            return txtInfo.lninfo;
        }

        static boolean taggedOf(LocalTxtInfo txtInfo) {
            return txtInfo.tg;
        }

        public int getLnid() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return ((Integer) surgeon.surgeon$dispatch("3", new Object[]{this})).intValue();
            }
            return this.lnid;
        }

        public List<Lninfo> getLninfo() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                return (List) surgeon.surgeon$dispatch("7", new Object[]{this});
            }
            return this.lninfo;
        }

        public Lnloc getLnloc() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (Lnloc) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            return this.lnloc;
        }

        public boolean isTg() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
            }
            return this.tg;
        }

        public void setLnid(int lnid) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this, lnid});
            } else {
                this.lnid = lnid;
            }
        }

        public void setLninfo(List<Lninfo> lninfo) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "8")) {
                surgeon.surgeon$dispatch("8", new Object[]{this, lninfo});
            } else {
                this.lninfo = lninfo;
            }
        }

        public void setLnloc(Lnloc lnloc) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this, lnloc});
            } else {
                this.lnloc = lnloc;
            }
        }

        public void setTg(boolean tg) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, tg});
            } else {
                this.tg = tg;
            }
        }
    }

    @Keep
    public static class Lnloc implements Serializable {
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
            } else {
                this.points = points;
            }
        }
    }
}
