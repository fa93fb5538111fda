/*
 * Kotlin Function0 that returns InlineBlockCardConfig.buildConvertRegex(), calling it again on
 * every invoke.
 */
package markdown;

import kotlin.jvm.functions.Function0;

public final class ThirdValueProvider implements Function0 {

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return InlineBlockCardConfig.buildConvertRegex();
    }
}
