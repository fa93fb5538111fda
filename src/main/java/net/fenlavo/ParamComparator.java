/*
 * Orders ParamInfo objects by name in ascending string order. It never returns 0, so two equal
 * names each compare as less than the other.
 */
package net.fenlavo;

import netbase.ParamInfo;

import java.util.Comparator;

class ParamComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        ParamInfo param1 = (ParamInfo) o1;
        ParamInfo params2 = (ParamInfo) o2;
        if (param1.name.compareTo(params2.name) > 0) {
            return 1;
        }
        return -1;
    }

    public ParamComparator() {}
}
