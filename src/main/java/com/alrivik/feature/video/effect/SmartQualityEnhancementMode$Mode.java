/*
 * Empty annotation with source retention, so compiled classes carry none of it.
 */
package com.alrivik.feature.video.effect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SmartQualityEnhancementMode$Mode {
}
