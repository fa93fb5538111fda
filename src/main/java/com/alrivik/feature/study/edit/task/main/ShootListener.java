package com.alrivik.feature.study.edit.task.main;

/**
 * Marks a camera tab that takes the shots of a multi-picture capture itself; the capture
 * controller hands it the shooting.
 */
public interface ShootListener {
}
