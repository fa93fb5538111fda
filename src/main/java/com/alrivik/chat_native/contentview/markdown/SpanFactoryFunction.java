package com.alrivik.chat_native.contentview.markdown;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin no-argument function that supplies the default bold typeface each time it is invoked.
 */
public final class SpanFactoryFunction implements Function0 {
   @Override
   public final Object invoke() {
      return MarkdownConfig.defaultBoldTypeface();
   }
}
