package com.alrivik.feature.study.edit.task.process;

/**
 * Marks what a processing chain works for, such as a page, so the chain's nodes can find it
 * in their context.
 */
public interface IProcessContext {
}
