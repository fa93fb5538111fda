package com.alrivik.feature.study.edit.task.main;

/**
 * The edit work that a crop page starts once the user confirms the crop.
 */
public interface MainEditTask {
    void start();
}
