/*
 * Implements IProcessor.Listener without declaring any members of its own.
 */
package com.alrivik.feature.study.crop;

import com.alrivik.upipe.processor.IProcessor;

public final class NoopProcessorListener implements IProcessor.Listener {
}
