/*
 * Accepts a List and discards it, returning Unit; an argument that is not a List fails the cast
 * with ClassCastException.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import java.util.List;

import kotlin.Unit;

import functional.Callback2;

public final class GridIconIgnoreListCallback implements Callback2 {
    @Override
    public final Object invoke(Object o) {
        List list = (List) o;
        return Unit.INSTANCE;
    }
}
