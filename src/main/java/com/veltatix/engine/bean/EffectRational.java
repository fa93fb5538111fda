package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * A ratio of two ints, num/den: the aspect (width/height) an effect or caption is laid out for,
 * which the editor hands to the effect engine.
 */
public class EffectRational implements Serializable {

    public int num;
    public int den;

    public EffectRational(int num, int den) {
        this.num = num;
        this.den = den;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EffectRational)) {
            return false;
        }
        EffectRational other = (EffectRational) o;
        return num == other.num && den == other.den;
    }

    @Override
    public int hashCode() {
        return 31 * num + den;
    }

    @Override
    public String toString() {
        return num + "/" + den;
    }
}
