/*
 * Orders Integer values ascending by subtracting the second from the first.
 */
package app.reader.core;

import java.util.Comparator;

/**
 * 比较整数值
 */
public final class IntegerComparator implements Comparator<Integer> {
    @Override
    public final int compare(Integer a, Integer b) {
        return a - b;
    }
}
