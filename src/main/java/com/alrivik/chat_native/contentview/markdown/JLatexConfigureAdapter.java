/*
 * Configures the LaTeX plugin's builder by handing each configureBuilder call to
 * ChatMarkwonProvider.configureLatexPlugin.
 */
package com.alrivik.chat_native.contentview.markdown;

import io.noties.markwon.ext.latex.JLatexMathPlugin;

public final class JLatexConfigureAdapter implements JLatexMathPlugin.BuilderConfigure {

    @Override
    public final void configureBuilder(JLatexMathPlugin.Builder builder) {
        ChatMarkwonProvider.configureLatexPlugin(builder);
    }
}
