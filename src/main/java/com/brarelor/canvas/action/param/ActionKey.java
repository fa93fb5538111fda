package com.brarelor.canvas.action.param;

/**
 * Keys of the values carried by an {@link ActionParams}.
 */
public enum ActionKey {
    Arg1,
    Arg2,
    Obj
}
