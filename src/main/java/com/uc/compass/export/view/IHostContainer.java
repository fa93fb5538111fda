package com.uc.compass.export.view;

/** A host view that holds Compass web views and knows whether it is attached to a window. */
public interface IHostContainer {
    boolean isAttached();
}
