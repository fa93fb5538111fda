package com.brarelor.canvas.action.listener;

import com.brarelor.canvas.action.param.ActionParams;

/**
 * Receives the actions of the AI canvas tools (size, brush, mode ...); returns whether the
 * action was handled.
 */
public interface AICanvasToolItemActionListener {

    boolean OnItemAction(int actionId, ActionParams actionParams);
}
