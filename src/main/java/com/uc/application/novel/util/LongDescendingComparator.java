package com.uc.application.novel.util;

import java.util.Comparator;

class LongDescendingComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        return ((Long) obj2).compareTo((Long) obj);
    }
}
