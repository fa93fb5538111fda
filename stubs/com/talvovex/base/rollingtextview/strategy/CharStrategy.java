/*
 * Stand-in for the rolling text view UI library's character roll strategy, which no public
 * registry serves: it only holds the direction the characters roll in.
 */
package com.talvovex.base.rollingtextview.strategy;

public class CharStrategy {

    private final Direction direction;

    public CharStrategy(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }
}
