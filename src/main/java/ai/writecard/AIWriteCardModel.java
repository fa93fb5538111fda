/*
 * Extracts a text string from a QcQABean's reply: it picks the newest response message whose text
 * is non-empty, then reads "text" from the content of the first multi_load entry in that message's
 * fastjson payload. The shared INSTANCE is the entry point, and findContentText is its only
 * method. It returns null when a level of that nesting is absent, and an empty string when no
 * message qualifies or parsing throws.
 */
package ai.writecard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.ListIterator;

import app.chat.element.QcQABean;
import app.chat.model.ChatMessage;
import app.log.FallbackDelegatingLogger;
import app.log.Logger2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AIWriteCardModel {
    @NotNull
    public static final AIWriteCardModel INSTANCE = new AIWriteCardModel();

    @Nullable
    public final String findContentText(@Nullable QcQABean data) {
        ChatMessage aiMessage;
        List<ChatMessage> responseMessages;
        ListIterator<ChatMessage> listIterator;
        Object obj;
        if (data == null || (responseMessages = data.getResponseMessages()) == null) {
            aiMessage = null;
        } else {
            // Starting the iterator at size() places it after the last element, so previous()
            // walks from the newest message back to the oldest.
            listIterator = responseMessages.listIterator(responseMessages.size());
            // search from the newest message for the last one with non-empty text
            while (true) {
                if (!listIterator.hasPrevious()) {
                    obj = null;
                    break;
                }
                obj = listIterator.previous();
                CharSequence text = ((ChatMessage) obj).getText();
                // A null text counts as length 0, so null and empty texts are both skipped; if
                // none qualify, obj ends as null and the method returns an empty string.
                if ((text != null ? text.length() : 0) > 0) {
                    break;
                }
            }
            aiMessage = (ChatMessage) obj;
        }
        if (aiMessage != null) {
            try {
                JSONArray multiLoadArray = JSON.parseObject(aiMessage.getPayload()).getJSONArray("multi_load");
                if (multiLoadArray != null) {
                    // Only the first multi_load entry is read; any later entries are ignored.
                    JSONObject firstItem = multiLoadArray.getJSONObject(0);
                    if (firstItem != null) {
                        JSONObject content = firstItem.getJSONObject("content");
                        if (content != null) {
                            return content.getString("text");
                        }
                        return null;
                    }
                }
                return null;
            } catch (Exception e) {
                // A parse or lookup failure is logged and yields an empty string, unlike the null
                // returned when a field is merely missing.
                FallbackDelegatingLogger.INSTANCE.log("AIWriteCardModel", "findContentFromOutline " + e.getMessage(), null);
                return "";
            }
        }
        return "";
    }
}
