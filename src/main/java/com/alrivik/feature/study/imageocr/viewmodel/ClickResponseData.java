/*
 * Carries the response to a click on an OCR page: an image URL, a click position and a display
 * config listing highlight targets and menu entries, on top of the inherited top-level fields. The
 * nested DisplayConfig, Menu, Target, HighlightInfo and HighlightLoc classes form a tree that is
 * filled through setters and walked by the outer class. transToElementList flattens every target's
 * highlight locations into ElementData polygons sized to the inherited page width and height.
 * transToMenuList copies each menu into an AddMorePageData, and getHighlightType reports the type
 * of the first target that has highlight info. The walks read nested fields through package-level
 * static helpers rather than the public getters, so a hooked getter does not change what they see.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import android.graphics.PointF;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import menu.AddMorePageData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class ClickResponseData extends BaseResponseData {
    /**
     * This is the class's own hook, separate from the parent's private one, so an id such as 5
     * here names this class's method and does not clash with the parent's id 5.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * These are the highlightType values that transToElementList maps to image and text elements;
     * getHighlightType adds "empty" as a third result when no type is found.
     */
    public static final String HIGHLIGHT_TYPE_IMG = "img";
    public static final String HIGHLIGHT_TYPE_TXT = "txt";

    /**
     * This is the root of the nested tree; when it is null there are no targets and no menu, and
     * both conversion methods return an empty list.
     */
    private DisplayConfig displayConfig;
    private String mImageUrl;
    /**
     * The same array reference is stored and returned, with no copy and no check on its length.
     */
    private int[] mClickPos;

    public int[] getClickPos() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (int[]) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
        return this.mClickPos;
    }

    /**
     * Scans the targets in list order and returns the highlight type of the first one that is
     * non-null and has highlight info. For targets [null, {no info}, {type txt}, {type img}] the
     * result is txt. If that first type is itself null, null is returned rather than moving on to
     * the next target.
     */
    public String getHighlightType() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return (String) $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        }
        // A missing config or target list gives "empty" instead of throwing.
        if (this.displayConfig == null || DisplayConfig.targetsOf(this.displayConfig) == null) {
            return "empty";
        }
        for (int i = 0; i < DisplayConfig.targetsOf(this.displayConfig).size(); i++) {
            Target target = (Target) DisplayConfig.targetsOf(this.displayConfig).get(i);
            if (!(target == null || Target.highlightInfoOf(target) == null)) {
                // This goes through the public getter, so unlike the checks above, this one value
                // can be replaced by the hook.
                return Target.highlightInfoOf(target).getHighlightType();
            }
        }
        return "empty";
    }

    public String getImageUrl() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (String) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        return this.mImageUrl;
    }

    public void setClickPos(int[] pos) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, pos});
            return;
        }
        this.mClickPos = pos;
    }

    public void setDisplayConfig(DisplayConfig displayConfig) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, displayConfig});
            return;
        }
        this.displayConfig = displayConfig;
    }

    public void setImageUrl(String url) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, url});
            return;
        }
        this.mImageUrl = url;
    }

    /**
     * Builds one highlightable ElementData for each highlight location that has at least one
     * point, so a target with three such locations yields three elements sharing its target index.
     * The list is new on each call, and it is empty when there is no config or no target list.
     */
    public List<ElementData> transToElementList() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            return (List) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        }
        ArrayList<ElementData> elementDataList = new ArrayList();
        // Any exception in the walk, for example a point list with fewer than two numbers, ends
        // the walk early; elements added before that point are still returned.
        try {
            if (!(this.displayConfig == null || DisplayConfig.targetsOf(this.displayConfig) == null)) {
                for (int i = 0; i < DisplayConfig.targetsOf(this.displayConfig).size(); i++) {
                    Target target = (Target) DisplayConfig.targetsOf(this.displayConfig).get(i);
                    if (!(target == null || Target.highlightInfoOf(target) == null)) {
                        HighlightInfo highlightInfo = Target.highlightInfoOf(target);
                        // A target whose info has no location list is skipped without adding
                        // anything.
                        if (!(HighlightInfo.highlightLocOf(highlightInfo) == null)) {
                            for (int j = 0; j < HighlightInfo.highlightLocOf(highlightInfo).size(); j++) {
                                List<List<Float>> points = ((HighlightLoc) HighlightInfo.highlightLocOf(highlightInfo).get(j)).getPoints();
                                // Locations with a null or empty point list are dropped, so no
                                // element has zero points.
                                if (!(points == null || points.size() <= 0)) {
                                    ElementData elementData = new ElementData();
                                    elementData.setTargetIndex(Target.targetIndexOf(target));
                                    // Types other than img and txt leave setType uncalled on the
                                    // element.
                                    if (HIGHLIGHT_TYPE_IMG.equals(HighlightInfo.highlightTypeOf(highlightInfo))) {
                                        elementData.setType(ElementData.Type.IMAGE);
                                    } else if ("txt".equals(HighlightInfo.highlightTypeOf(highlightInfo))) {
                                        elementData.setType(ElementData.Type.TEXT);
                                    }
                                    // Every element gets the same page size from the inherited
                                    // fields, read through the getters so a hooked value applies.
                                    elementData.setPageWidth(getPageWidth());
                                    elementData.setPageHeight(getPageHeight());
                                    elementData.setHighlightable(true);
                                    PointF[] pointF = new PointF[points.size()];
                                    for (int k = 0; k < points.size(); k++) {
                                        // Each inner list is read as x at index 0 and y at index
                                        // 1, and any extra numbers are ignored; [[10.0, 20.0],
                                        // [30.0, 20.0]] gives PointF(10, 20) and PointF(30, 20).
                                        pointF[k] = new PointF(((Float) ((List) points.get(k)).get(0)).floatValue(), ((Float) ((List) points.get(k)).get(1)).floatValue());
                                    }
                                    elementData.setPoints(pointF);
                                    elementDataList.add(elementData);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return elementDataList;
    }

    /**
     * Converts each non-null menu entry, in order, into an AddMorePageData holding its text,
     * action type, interaction type and icon. Null entries are skipped, so three entries with one
     * null give two items.
     */
    public List<AddMorePageData> transToMenuList() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            return (List) $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        }
        ArrayList<AddMorePageData> arrayList = new ArrayList();
        // As with the element list, a failure part way through returns the items converted so far.
        try {
            if (!(this.displayConfig == null || DisplayConfig.menuOf(this.displayConfig) == null)) {
                for (int i = 0; i < DisplayConfig.menuOf(this.displayConfig).size(); i++) {
                    Menu menu = (Menu) DisplayConfig.menuOf(this.displayConfig).get(i);
                    if (menu != null) {
                        AddMorePageData data = new AddMorePageData();
                        data.setFrontEndText(Menu.frontEndTextOf(menu));
                        data.setActionType(Menu.actionTypeOf(menu));
                        data.setInteractionType(Menu.interactionTypeOf(menu));
                        data.setFrontEndIcon(Menu.frontEndIconOf(menu));
                        arrayList.add(data);
                    }
                }
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    /**
     * Holds the two lists the outer class walks; either one may be null.
     */
    @Keep
    public static class DisplayConfig implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private List<Menu> menu;
        private List<Target> targets;

        /**
         * These helpers read fields directly and bypass the hook that guards the public getters.
         * They throw NullPointerException on a null argument, so every caller in the outer class
         * checks for null first.
         */
        static List menuOf(DisplayConfig displayConfig) {
            return displayConfig.menu;
        }

        static List targetsOf(DisplayConfig displayConfig) {
            return displayConfig.targets;
        }

        public DisplayConfig() {
        }

        public List<Menu> getMenu() {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (List) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return this.menu;
        }

        public void setMenu(List<Menu> menu) {
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this, menu});
                return;
            }
            this.menu = menu;
        }

        public List<Target> getTargets() {
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (List) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            }
            return this.targets;
        }

        public void setTargets(List<Target> targets) {
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                $surgeonFlag.surgeon$dispatch("4", new Object[]{this, targets});
                return;
            }
            this.targets = targets;
        }
    }

    /**
     * One menu entry; transToMenuList copies its four strings field for field into
     * AddMorePageData.
     */
    @Keep
    public static class Menu implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private String actionType;
        private String frontEndIcon;
        private String frontEndText;
        private String interactionType;

        static String actionTypeOf(Menu menu) {
            return menu.actionType;
        }

        static String frontEndIconOf(Menu menu) {
            return menu.frontEndIcon;
        }

        static String frontEndTextOf(Menu menu) {
            return menu.frontEndText;
        }

        static String interactionTypeOf(Menu menu) {
            return menu.interactionType;
        }

        public String getInteractionType() {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (String) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return this.interactionType;
        }

        public void setInteractionType(String interactionType) {
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this, interactionType});
                return;
            }
            this.interactionType = interactionType;
        }

        public String getActionType() {
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (String) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            }
            return this.actionType;
        }

        public void setActionType(String actionType) {
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                $surgeonFlag.surgeon$dispatch("4", new Object[]{this, actionType});
                return;
            }
            this.actionType = actionType;
        }

        public String getFrontEndText() {
            if (InstrumentAPI.support($surgeonFlag, "5")) {
                return (String) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            }
            return this.frontEndText;
        }

        public void setFrontEndText(String frontEndText) {
            if (InstrumentAPI.support($surgeonFlag, "6")) {
                $surgeonFlag.surgeon$dispatch("6", new Object[]{this, frontEndText});
                return;
            }
            this.frontEndText = frontEndText;
        }

        public String getFrontEndIcon() {
            if (InstrumentAPI.support($surgeonFlag, "7")) {
                return (String) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
            }
            return this.frontEndIcon;
        }

        public void setFrontEndIcon(String frontEndIcon) {
            if (InstrumentAPI.support($surgeonFlag, "8")) {
                $surgeonFlag.surgeon$dispatch("8", new Object[]{this, frontEndIcon});
                return;
            }
            this.frontEndIcon = frontEndIcon;
        }
    }

    /**
     * One highlight target. Its targetIndex is copied to every element built from it; neither
     * conversion reads targetType.
     */
    @Keep
    public static class Target implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private HighlightInfo highlightInfo;
        private int targetIndex;
        private String targetType;

        static HighlightInfo highlightInfoOf(Target target) {
            return target.highlightInfo;
        }

        static int targetIndexOf(Target target) {
            return target.targetIndex;
        }

        public int getTargetIndex() {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return ((Integer) $surgeonFlag.surgeon$dispatch("1", new Object[]{this})).intValue();
            }
            return this.targetIndex;
        }

        public void setTargetIndex(int targetIndex) {
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(targetIndex)});
                return;
            }
            this.targetIndex = targetIndex;
        }

        public String getTargetType() {
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (String) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            }
            return this.targetType;
        }

        public void setTargetType(String targetType) {
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                $surgeonFlag.surgeon$dispatch("4", new Object[]{this, targetType});
                return;
            }
            this.targetType = targetType;
        }

        public HighlightInfo getHighlightInfo() {
            if (InstrumentAPI.support($surgeonFlag, "5")) {
                return (HighlightInfo) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            }
            return this.highlightInfo;
        }

        public void setHighlightInfo(HighlightInfo highlightInfo) {
            if (InstrumentAPI.support($surgeonFlag, "6")) {
                $surgeonFlag.surgeon$dispatch("6", new Object[]{this, highlightInfo});
                return;
            }
            this.highlightInfo = highlightInfo;
        }
    }

    /**
     * highlightType selects the element type, and each entry of highlightLoc becomes one separate
     * polygon.
     */
    @Keep
    public static class HighlightInfo implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        private List<HighlightLoc> highlightLoc;
        private String highlightType;

        static List highlightLocOf(HighlightInfo highlightInfo) {
            return highlightInfo.highlightLoc;
        }

        static String highlightTypeOf(HighlightInfo highlightInfo) {
            return highlightInfo.highlightType;
        }

        public HighlightInfo() {
        }

        public String getHighlightType() {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (String) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return this.highlightType;
        }

        public void setHighlightType(String highlightType) {
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this, highlightType});
                return;
            }
            this.highlightType = highlightType;
        }

        public List<HighlightLoc> getHighlightLoc() {
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (List) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            }
            return this.highlightLoc;
        }

        public void setHighlightLoc(List<HighlightLoc> highlightLoc) {
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                $surgeonFlag.surgeon$dispatch("4", new Object[]{this, highlightLoc});
                return;
            }
            this.highlightLoc = highlightLoc;
        }
    }

    /**
     * One highlight polygon; it yields no element when its point list is null or empty.
     */
    @Keep
    public static class HighlightLoc implements Serializable {
        private static transient ISurgeon $surgeonFlag;
        /**
         * Each inner list is one point, read by transToElementList as x then y.
         */
        private List<List<Float>> points;

        public List<List<Float>> getPoints() {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (List) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return this.points;
        }

        public void setPoints(List<List<Float>> points) {
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this, points});
                return;
            }
            this.points = points;
        }
    }
}
