/*
 * Reports whether an int differs from the last value given to it. The initial value is -10000, so
 * a first update(-10000) returns false.
 */
package com.norveza.novel.platform.reader;

public class IntChangeTracker {

    private int lastValue = -10000;

    public boolean update(int source){
        if(this.lastValue == source){
            return false;
        }else {
            this.lastValue = source;
            return true;
        }
    }

    public IntChangeTracker() {
    }

}
