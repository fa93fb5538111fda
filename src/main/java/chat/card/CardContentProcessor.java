/*
 * Contract for producing card content text from a string and UI state; the doc data and content
 * map may be null, and the result is annotated non-null.
 */
package chat.card;

import com.bririlin.qc.api.QcQAUIState;
import com.alrivik.chat_native.contentview.markdown.card.model.DocCommonContentData;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CardContentProcessor {

    @NotNull
    String formatCardContent(@NotNull String s, @Nullable DocCommonContentData docCommonContentData, @NotNull QcQAUIState qcQAUIState, @Nullable Map<String, String> contentMap);
}
