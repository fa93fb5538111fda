/*
 * Turns one response into at most two INSTANCE ElementData items: a background image from
 * instanceBg and a foreground image from instanceFg, both placed on the box given by instanceLoc.
 * transToElementList reads the flags in mGetInstanceInfo and expands the four-value instanceLoc
 * into four corners. When mNeedOffset is set, it moves the box by the shift that
 * calculateCorrectOffset picks, applied through offset. Without mGetInstanceInfo nothing is
 * produced, and an exception ends the build and returns what was already added. Every method first
 * offers its call to the static $surgeonFlag hook through InstrumentAPI.support.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import android.graphics.PointF;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

import ob1.InstanceUrlHelper;

@Keep
public class GetInstanceResponseData extends BaseResponseData {
    private static transient ISurgeon $surgeonFlag;
    private GetInstanceInfo mGetInstanceInfo;
    private String instanceBg;
    private String instanceFg;
    private List<Float> instanceLoc;

    /**
     * Plain public flags with no dispatch hook. transToElementList gates the background item on
     * mShowBg, which defaults to true, and shifts the box when mNeedOffset is set, which defaults
     * to false.
     */
    @Keep
    public static class GetInstanceInfo {
        public String mAction;
        public String mFrom;
        public String mHighlightType;
        public JSONArray mIndexList;
        public boolean mOnlyGetData = false;
        public boolean mShowBg = true;
        public boolean mNeedOffset = false;
    }

    // Shifts the box by 50 into the page when it sticks out past the left or top edge
    private int[] calculateCorrectOffset(PointF[] points) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (int[]) surgeon.surgeon$dispatch("10", new Object[]{this, points});
        }
        // Treats points[0] as (x0, y0) and points[2] as (x1, y1), as transToElementList builds
        // them. Null points throws here.
        float leftOverflow = -points[0].x;
        float rightSpace = getPageWidth() - points[2].x;
        float topOverflow = -points[0].y;
        float bottomSpace = getPageHeight() - points[2].y;
        float threshold = -50;
        // Returns {-50, 50} when x0 is at least 50 and y1 is at most height minus 50. Otherwise it
        // returns {50, -50} when x1 is at most width minus 50 and y0 is at least 50, and {0, 0} in
        // all other cases. For a 1000 by 800 page and box (100,100) to (300,200), the first case
        // applies and the box moves to (50,150) to (250,250). With x0 = 20 instead, 700 is left on
        // the right and y0 = 100, giving {50, -50}.
        return (leftOverflow > threshold || bottomSpace < 50.0f) ? (rightSpace < 50 || topOverflow > threshold) ? new int[]{0, 0} : new int[]{50, -50} : new int[]{-50, 50};
    }

    /**
     * Returns a fresh array of new PointF objects, each moved by (dx, dy), and leaves the input
     * untouched. Null points throws on points.length.
     */
    private PointF[] offset(PointF[] points, int dx, int dy) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (PointF[]) surgeon.surgeon$dispatch("11", new Object[]{this, points, dx, dy});
        }
        PointF[] shifted = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            PointF pointF = points[i];
            shifted[i] = new PointF(pointF.x + dx, pointF.y + dy);
        }
        return shifted;
    }

    public GetInstanceInfo getGetInstanceInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (GetInstanceInfo) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.mGetInstanceInfo;
    }

    public String getInstanceBg() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.instanceBg;
    }

    public String getInstanceFg() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.instanceFg;
    }

    public List<Float> getInstanceLoc() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.instanceLoc;
    }

    public void setGetInstanceInfo(GetInstanceInfo getInstanceInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, getInstanceInfo});
            return;
        }
        this.mGetInstanceInfo = getInstanceInfo;
    }

    public void setInstanceBg(String instanceBg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, instanceBg});
            return;
        }
        this.instanceBg = instanceBg;
    }

    public void setInstanceFg(String instanceFg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, instanceFg});
            return;
        }
        this.instanceFg = instanceFg;
    }

    public void setInstanceLoc(List<Float> instanceLoc) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, instanceLoc});
            return;
        }
        this.instanceLoc = instanceLoc;
    }

    public List<ElementData> transToElementList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (List) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        PointF[] points;
        ArrayList arrayList = new ArrayList();
        try {
            // Without the info object no item is built, even when images and location are present.
            if (this.mGetInstanceInfo == null) {
                return arrayList;
            }
            List<Float> list = this.instanceLoc;
            // Only exactly four values form a box, read as x0, y0, x1, y1. For example, [10, 20,
            // 110, 60] gives (10,20), (110,20), (110,60), (10,60). Any other size leaves points
            // null.
            if (list == null || list.size() != 4) {
                points = null;
            } else {
                points = new PointF[]{new PointF(this.instanceLoc.get(0).floatValue(), this.instanceLoc.get(1).floatValue()), new PointF(this.instanceLoc.get(2).floatValue(), this.instanceLoc.get(1).floatValue()), new PointF(this.instanceLoc.get(2).floatValue(), this.instanceLoc.get(3).floatValue()), new PointF(this.instanceLoc.get(0).floatValue(), this.instanceLoc.get(3).floatValue())};
            }
            // The background needs both mShowBg and a non-null instanceBg. It is added first, so
            // when both items exist the list holds the background, then the foreground.
            if (this.mGetInstanceInfo.mShowBg && this.instanceBg != null) {
                ElementData elementData = new ElementData();
                elementData.setType(ElementData.Type.INSTANCE);
                elementData.setPageWidth(getPageWidth());
                elementData.setPageHeight(getPageHeight());
                // With mNeedOffset set and points null, calculateCorrectOffset throws before
                // anything is added, and the catch returns an empty list.
                if (this.mGetInstanceInfo.mNeedOffset) {
                    int[] offsets = calculateCorrectOffset(points);
                    elementData.setPoints(offset(points, offsets[0], offsets[1]));
                } else {
                    elementData.setPoints(points);
                }
                // If decode throws, this item is not added and the catch returns what came before
                // it.
                elementData.setImage(InstanceUrlHelper.decode(this.instanceBg));
                arrayList.add(elementData);
            }
            // The foreground ignores mShowBg. It gets the same box and shift as the background,
            // because calculateCorrectOffset depends only on points and the page size.
            if (this.instanceFg != null) {
                ElementData fgElementData = new ElementData();
                fgElementData.setType(ElementData.Type.INSTANCE);
                fgElementData.setPageWidth(getPageWidth());
                fgElementData.setPageHeight(getPageHeight());
                if (this.mGetInstanceInfo.mNeedOffset) {
                    int[] fgOffsets = calculateCorrectOffset(points);
                    fgElementData.setPoints(offset(points, fgOffsets[0], fgOffsets[1]));
                } else {
                    fgElementData.setPoints(points);
                }
                fgElementData.setForeground(true);
                fgElementData.setImage(InstanceUrlHelper.decode(this.instanceFg));
                arrayList.add(fgElementData);
            }
        } catch (Exception unused) {
        }
        return arrayList;
    }
}
