/*
 * Delegates HtmlPlugin configuration to the static ChatMarkwonProvider.configureHtmlPlugin.
 */
package com.alrivik.chat_native.contentview.markdown;

import io.noties.markwon.html.HtmlPlugin;

public final class HtmlPluginConfigurer implements HtmlPlugin.HtmlConfigure{
    @Override
    public final void configureHtml(HtmlPlugin builder){
        ChatMarkwonProvider.configureHtmlPlugin(builder);
    }
}
