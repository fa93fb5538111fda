/*
 * Orders objects by their position in LocalResourceHandler.getPriorityBundles(). Listed items come
 * first, in list order. Unlisted items compare equal to each other, so the stable Collections.sort
 * keeps them in their original order. With a null list, every pair compares equal.
 */
package com.alrivik.feature.compass.adapter;

import java.util.Comparator;

import app.bandwidth2.LocalResourceHandler;

public final class ListOrderComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        if (LocalResourceHandler.getPriorityBundles() != null) {
            if (LocalResourceHandler.getPriorityBundles().contains(first)
                    && LocalResourceHandler.getPriorityBundles().contains(second)) {
                // Example: with the priority list [a, b, c], comparing c to a gives 2 - 0 = 2, so
                // a sorts ahead of c.
                return LocalResourceHandler.getPriorityBundles().indexOf(first)
                        - LocalResourceHandler.getPriorityBundles().indexOf(second);
            }
            if (LocalResourceHandler.getPriorityBundles().contains(first)) {
                return -1;
            }
            if (LocalResourceHandler.getPriorityBundles().contains(second)) {
                return 1;
            }
        }
        return 0;
    }
}
