package com.alrivik.chat_native.contentview.markdown

import android.graphics.Typeface
import io.noties.markwon.ext.tables.TableTheme

/**
 * Table look beyond Markwon's TableTheme: header/row text colors and typeface, and separate
 * horizontal and vertical cell padding. Every chat Markwon configures its table theme the same way
 * (ChatMarkwonProvider.configureTableTheme), so the values are kept once for the app and read by
 * MarkdownTableEntry when it binds cells.
 */
object ChatTableTheme {

    @Volatile
    private var headerTextColor = 0

    @Volatile
    private var headerTextTypeface: Typeface? = null

    @Volatile
    private var rowTextColor = 0

    @Volatile
    private var cellPaddingHor = -1

    @Volatile
    private var cellPaddingVer = -1

    /** Configured header text color; 0 when none was set. */
    @JvmStatic
    fun tableHeaderTextColor(): Int = headerTextColor

    /** Configured header typeface; null when none was set. */
    @JvmStatic
    fun tableHeaderTextTypeface(): Typeface? = headerTextTypeface

    /** Configured body-row text color; 0 when none was set. */
    @JvmStatic
    fun tableRowTextColor(): Int = rowTextColor

    /** Horizontal cell padding; the theme's single cell padding when none was set. */
    @JvmStatic
    fun tableCellPaddingHor(theme: TableTheme): Int =
        if (cellPaddingHor >= 0) cellPaddingHor else theme.tableCellPadding()

    /** Vertical cell padding; the theme's single cell padding when none was set. */
    @JvmStatic
    fun tableCellPaddingVer(theme: TableTheme): Int =
        if (cellPaddingVer >= 0) cellPaddingVer else theme.tableCellPadding()

    fun TableTheme.Builder.tableHeaderTextColor(color: Int): TableTheme.Builder = apply {
        headerTextColor = color
    }

    fun TableTheme.Builder.tableHeaderTextTypeface(typeface: Typeface?): TableTheme.Builder = apply {
        headerTextTypeface = typeface
    }

    fun TableTheme.Builder.tableRowTextColor(color: Int): TableTheme.Builder = apply {
        rowTextColor = color
    }

    /** Markwon's own cell padding takes the horizontal value. */
    fun TableTheme.Builder.tableCellPadding(horizontal: Int, vertical: Int): TableTheme.Builder {
        cellPaddingHor = horizontal
        cellPaddingVer = vertical
        return tableCellPadding(horizontal)
    }
}
