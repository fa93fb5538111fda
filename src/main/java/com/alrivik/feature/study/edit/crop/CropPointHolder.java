/*
 * Parses two untyped sources, each a list of [[x1, y1], [x2, y2]] entries of Doubles, into lists
 * of point pairs, and turns those lists back into nested Vectors of Floats. The constructor parses
 * both sources once. The serialized getters rebuild their output from the parsed pairs, not from
 * the raw sources, so entries that were dropped during parsing do not come back.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.PointF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CropPointHolder {

    /**
     * Stays an empty list when its source is not a non-empty ArrayList, because parsePairs then
     * returns null and nothing is added.
     */
    private List<Pair<PointF, PointF>> firstPairs = new ArrayList<>();
    private List<Pair<PointF, PointF>> secondPairs = new ArrayList<>();
    private Object secondSource;
    private Object firstSource;

    public CropPointHolder(Object first, Object second) {
        List<Pair<PointF, PointF>> pairs1 = parsePairs(first);
        List<Pair<PointF, PointF>> pairs2 = parsePairs(second);
        if (pairs1 != null && !pairs1.isEmpty()) {
            firstPairs.addAll(pairs1);
        }
        if (pairs2 != null && !pairs2.isEmpty()) {
            secondPairs.addAll(pairs2);
        }
        secondSource = second;
        firstSource = first;
    }

    /** Parses a list of [[x1, y1], [x2, y2]] entries into point pairs. */
    private List<Pair<PointF, PointF>> parsePairs(Object source) {

        // Any non-ArrayList input, including null, gives null rather than an empty list, and the
        // constructor checks for that.
        if (!(source instanceof ArrayList)) {
            return null;
        }
        List<Pair<PointF, PointF>> pointFPairs = new ArrayList<>();
        ArrayList<Object> objs = (ArrayList<Object>) source;
        // An empty input also gives null, so callers see null for both empty and unparseable
        // input.
        if (objs.isEmpty()) {
            return null;
        }
        for (Object obj : objs) {
            // The casts are unchecked: an entry that is not a list fails here, and a coordinate
            // that is not a Double fails when it is read below.
            ArrayList<ArrayList<Double>> arrayList = (ArrayList<ArrayList<Double>>) obj;
            // Entries that do not hold exactly two points are skipped, so [[1, 2]] adds nothing.
            // Each point must hold at least two numbers, and only the first two are read.
            if (arrayList.size() == 2) {
                ArrayList<Double> point1s = arrayList.get(0);
                ArrayList<Double> point2s = arrayList.get(1);
                PointF left = new PointF(point1s.get(0).floatValue(), point1s.get(1).floatValue());
                PointF right = new PointF(point2s.get(0).floatValue(), point2s.get(1).floatValue());
                Pair<PointF, PointF> pair = new Pair<>(left, right);
                pointFPairs.add(pair);
            }
        }
        return pointFPairs;
    }

    public Object getSecondSerialized() {
        return toSerializable(secondPairs);
    }

    /**
     * Each pair becomes a Vector of two Vectors [x, y] holding boxed Floats, so the pair ((1, 2),
     * (3, 4)) becomes [[1.0, 2.0], [3.0, 4.0]]. An empty list gives an empty Vector.
     */
    private Object toSerializable(List<Pair<PointF, PointF>> points) {
        Vector vectors = new Vector();
        for (Pair<PointF, PointF> pointFPointFPair : points) {
            Vector vector = new Vector();
            Vector point1V = new Vector();
            point1V.add(pointFPointFPair.first.x);
            point1V.add(pointFPointFPair.first.y);
            Vector point2V = new Vector();
            point2V.add(pointFPointFPair.second.x);
            point2V.add(pointFPointFPair.second.y);
            vector.add(point1V);
            vector.add(point2V);
            vectors.add(vector);
        }
        return vectors;
    }

    public Object getFirstSerialized() {
        return toSerializable(firstPairs);
    }
}
