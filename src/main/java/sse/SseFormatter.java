/*
 * Formats one Server-Sent Events block as text: data, event, id, retry, then a comment, each
 * written only when it is non-null.
 */
package sse;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

public final class SseFormatter {
    public static final String buildEvent(String data, String eventType, String id, Long retry, String comment) {
        StringBuilder builder = new StringBuilder();
        appendField(builder, "data", data);

        appendField(builder, "event", eventType);
        appendField(builder, "id", id);
        appendField(builder, "retry", retry);
        // An empty field name produces lines beginning with a colon and a space, which SSE parsers
        // treat as comments.
        appendField(builder, "", comment);
        return builder.toString();
    }

    // 正则表达式用于匹配换行符
    @NotNull
    private static final Regex NEWLINE_REGEX = new Regex("\r\n|\r|\n");

    // 添加字段的方法
    private static final <T> void appendField(StringBuilder builder, String fieldName, T fieldValue) {
        if (fieldValue != null) {
            String value = fieldValue.toString();
            // 分割字段值中的每一行
            Iterable<String> eachLine = NEWLINE_REGEX.split(value, 0);
            for (String line : eachLine) {
                builder.append(fieldName + ": " + line + "\r\n");
            }
        }
    }
}
