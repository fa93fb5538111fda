package com.alrivik.chat_native.contentview.markdown;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin no-argument function that supplies the default bold typeface (MarkdownConfig's shared one,
 * medium weight where the platform has weights, bold otherwise).
 */
public final class SpanFactoryFunction implements Function0 {
   @Override
   public final Object invoke() {
      return MarkdownConfig.DEFAULTS.getBoldTypeface();
   }
}
