/*
 * Stores the regions found on a page image, in order, plus an optional corners array, and maps a
 * SplitIndex to one region by position. The copy constructor, copy() and get() build a new list
 * that holds the same PageRegion objects and the same corners array. Equality compares corners
 * element by element and the lists with List.equals. PageRegion does not override equals, so two
 * regions match only when they are the same object.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.TestOnly;

import study.split.core.Matcher2;

public class PageEditState implements Matcher2 {

    @NonNull
    private final List<PageRegion> pages = new ArrayList<>();

    private float[] corners;

    /**
     * Matches the constants by reference. With one region, only SPLIT_START returns it. With two,
     * START gives index 0 and END gives index 1. With three, MIDDLE gives index 1 and END gives
     * index 2. DEFAULT, or any copy of a constant, gives null.
     */
    @Nullable
    public PageRegion getPage(SplitIndex splitIndex) {
        if (splitIndex == null) {
            return null;
        }
        if (pages.isEmpty()) {
            return null;
        }
        if (splitIndex == SplitIndex.SPLIT_START) {
            return pages.get(0);
        }
        if (splitIndex == SplitIndex.SPLIT_END && pages.size() >= 2) {
            return pages.get(pages.size() - 1);
        }
        if (splitIndex == SplitIndex.SPLIT_MIDDLE && pages.size() > 2) {
            return pages.get(1);
        }
        return null;
    }

    /**
     * Clears first, so null or an empty list leaves no regions; the elements are copied into the
     * owned list.
     */
    public void setPages(@Nullable List<PageRegion> pageRegions) {
        this.pages.clear();
        if (pageRegions == null || pageRegions.isEmpty()) {
            return;
        }
        this.pages.addAll(pageRegions);
    }

    /**
     * Returns the internal list itself, so changes made through it change this state.
     */
    @NonNull
    public List<PageRegion> getPages() {
        return pages;
    }

    public float[] getCorners() {
        return corners;
    }

    public void setCorners(float[] corners) {
        this.corners = corners;
    }

    public PageEditState() {
    }

    public PageEditState(float[] corners) {
        this.corners = corners;
    }

    /**
     * A null source gives an empty state with null corners.
     */
    public PageEditState(@Nullable PageEditState other) {
        if (null == other) {
            this.corners = null;
            this.pages.clear();
            return;
        }
        this.corners = other.getCorners();
        this.pages.addAll(other.getPages());
    }

    public Object copy() {
        return new PageEditState(this);
    }

    @Override
    public Object get() {
        return copy();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PageEditState)) return false;
        PageEditState that = (PageEditState) o;
        return Arrays.equals(corners, that.corners) && Objects.equals(pages, that.pages);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(pages);
        result = 31 * result + Arrays.hashCode(corners);
        return result;
    }

    @Override
    public boolean matches(@Nullable Object o) {
        return this.equals(o);
    }

    /**
     * Polygon points of one region with an optional label; the points array is kept as passed, not
     * cloned.
     */
    public static class PageRegion {

        @NonNull
        private final float[] points;

        @Nullable
        private final RegionLabel label;

        public PageRegion(@NonNull float[] points, @Nullable RegionLabel label) {
            this.points = points;
            this.label = label;
        }

        public PageRegion(@NonNull float[] points) {
            this.points = points;
            this.label = null;
        }

        @Nullable
        @TestOnly
        public RegionLabel getLabel() {
            return label;
        }

        @NonNull
        public float[] getPoints() {
            return points;
        }
    }

    public static final class RegionLabel {
        private final String text;

        public RegionLabel(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
