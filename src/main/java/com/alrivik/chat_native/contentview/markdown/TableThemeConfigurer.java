/*
 * Delegates table theme setup to the static ChatMarkwonProvider.configureTableTheme, passing the
 * theme builder through.
 */
package com.alrivik.chat_native.contentview.markdown;

import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tables.TableTheme;

public final class TableThemeConfigurer implements TablePlugin.ThemeConfigure{
    @Override
    public final void configureTheme(TableTheme.Builder builder){
        ChatMarkwonProvider.configureTableTheme(builder);
    }
}
