/*
 * Holds three DataMap nodes through plain getters and setters, all null until set, plus an enabled
 * flag. Calling setEnabled(false) clears the playerListener field on the AudioManager2 singleton,
 * and onEnabledChanged repeats that clearing whenever the stored flag is false.
 */
package com.norveza.support.audio.facade;

import lifecycle.DataMap;

public class PlaybackNodeHolder {

    private DataMap thirdNode = null;
    private DataMap secondNode = null;
    private DataMap firstNode = null;
    /**
     * Starts true, so onEnabledChanged does nothing until setEnabled(false) runs.
     */
    private boolean enabled = true;

    /**
     * @return 第三层级节点
     */
    public DataMap getThirdNode() {
        return thirdNode;
    }

    /**
     * @return 第二层级节点
     */
    public DataMap getSecondNode() {
        return secondNode;
    }

    /**
     * @return 第一层级节点
     */
    public DataMap getFirstNode() {
        return firstNode;
    }

    /**
     * 只依据当前的启用状态判断，参数不参与判断；未启用时清空播放监听
     */
    public void onEnabledChanged(boolean isEnable) {
        // For example, after setEnabled(false), even onEnabledChanged(true) clears the listener
        // again.
        if (!enabled) {
            AudioManager2.getInstance().playerListener = null;
        }
    }

    /**
     * 设置启用状态，未启用时清空播放监听
     */
    public void setEnabled(boolean isEnable) {
        this.enabled = isEnable;
        if (!isEnable) {
            AudioManager2.getInstance().playerListener = null;
        }
    }

    public void setThirdNode(DataMap thirdNode) {
        this.thirdNode = thirdNode;
    }

    public void setSecondNode(DataMap secondNode) {
        this.secondNode = secondNode;
    }

    public void setFirstNode(DataMap firstNode) {
        this.firstNode = firstNode;
    }
}
