/*
 * Turns an HTML span tag into Android colour spans for Markwon's HTML rendering. getSpans takes
 * foreground and background colours from the inline style attribute through getStyleSpans, and a
 * fixed foreground colour per class attribute through getClassSpans. It then joins them, style
 * spans first. Unknown CSS properties, unparsable colours and unknown classes are logged and
 * skipped, so a bad tag never stops the render.
 */
package com.alrivik.chat_native.contentview.markdown;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.html.CssInlineStyleParser;
import io.noties.markwon.html.CssProperty;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.tag.SimpleTagHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * SpanStyleTagHandler 用于处理 HTML 中的 <span> 标签。
 * 它会解析 style 属性中的 CSS 颜色以及 class 属性，并将其转换为 Android 文本样式对象（如 ForegroundColorSpan 等）。
 */
public class SpanStyleTagHandler extends SimpleTagHandler {

    @Override
    @NonNull
    public Collection<String> supportedTags() {
        // Markwon routes every span tag to this handler.
        return Collections.singleton("span");
    }

    @Override
    @Nullable
    public Object getSpans(@NonNull final MarkwonConfiguration configuration,
            @NonNull final RenderProps renderProps,
            @NonNull final HtmlTag tag) {
        List<Object> styleSpans = getStyleSpans(configuration, renderProps, tag);
        List<Object> classSpans = getClassSpans(configuration, renderProps, tag);
        // null means neither attribute gave a list, so no span is added. A style attribute with no
        // usable colour still returns an empty list, and the result is then an empty array.
        if (styleSpans == null && classSpans == null) {
            return null;
        }
        List<Object> spans = new ArrayList<>(3);
        if (styleSpans != null) {
            spans.addAll(styleSpans);
        }
        if (classSpans != null) {
            spans.addAll(classSpans);
        }
        return spans.toArray();
    }

    private List<Object> getStyleSpans(@NonNull final MarkwonConfiguration configuration,
            @NonNull final RenderProps renderProps,
            @NonNull final HtmlTag tag) {
        String style = tag.attributes().get("style");
        if (!TextUtils.isEmpty(style)) {
            Iterable<CssProperty> properties = CssInlineStyleParser.create().parse(style);
            // Here 0 means unset, so a colour that parses to 0 (fully transparent black) adds no
            // span. When a property repeats, the last parsable value wins.
            int foregroundColor = 0, backgroundColor = 0;
            for (CssProperty property : properties) {
                switch (property.key()) {
                    case "color":
                        // Color.parseColor throws IllegalArgumentException on a value it cannot
                        // parse. Such a value is logged and ignored.
                        try {
                            foregroundColor = Color.parseColor(property.value());
                        } catch (IllegalArgumentException e) {
                            Log.e("QuarkSpanTagHandler", "unparsable CSS color: " + property);
                        }
                        break;
                    case "background-color":
                        try {
                            backgroundColor = Color.parseColor(property.value());
                        } catch (IllegalArgumentException e) {
                            Log.e("QuarkSpanTagHandler", "unparsable CSS color: " + property);
                        }
                        break;
                    // Only color and background-color are read; any other property, such as
                    // font-weight, is logged and has no effect.
                    default:
                        Log.e("QuarkSpanTagHandler", "unexpected CSS property: " + property);
                        break;
                }
            }
            List<Object> spans = new ArrayList<>(3);
            if (foregroundColor != 0) {
                spans.add(new ForegroundColorSpan(foregroundColor));
            }
            if (backgroundColor != 0) {
                spans.add(new BackgroundColorSpan(backgroundColor));
            }
            return spans;
        }
        return null;
    }

    private List<Object> getClassSpans(@NonNull final MarkwonConfiguration configuration,
            @NonNull final RenderProps renderProps,
            @NonNull final HtmlTag tag) {
        List<Object> spans = null;
        String className = tag.attributes().get("class");
        // The whole class attribute is matched exactly, so "wx-0 other" or " wx-0" matches no case
        // and is logged. A missing or empty class returns null.
        if (!TextUtils.isEmpty(className)) {
            switch (className) {
                case "wx-0":
                    spans = Collections.singletonList(
                            new ForegroundColorSpan(Color.parseColor("#eac221")));
                    break;
                case "wx-1":
                    spans = Collections.singletonList(
                            new ForegroundColorSpan(Color.parseColor("#34d97d")));
                    break;
                case "wx-2":
                    spans = Collections.singletonList(
                            new ForegroundColorSpan(Color.parseColor("#33ccff")));
                    break;
                case "wx-3":
                    spans = Collections.singletonList(
                            new ForegroundColorSpan(Color.parseColor("#ff5544")));
                    break;
                case "wx-4":
                    spans = Collections.singletonList(
                            new ForegroundColorSpan(Color.parseColor("#af7c24")));
                    break;
                default:
                    Log.e("QuarkSpanTagHandler", "unexpected CSS class: " + className);
                    break;
            }
        }
        return spans;
    }
}
