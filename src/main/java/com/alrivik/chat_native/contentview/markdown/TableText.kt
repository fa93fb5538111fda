package com.alrivik.chat_native.contentview.markdown

import io.noties.markwon.ext.tables.Table

/** Text forms of a parsed markdown table. */
object TableText {

    /**
     * The table written back as markdown: one "| a | b |" line per row, with the "| --- |" line
     * (carrying each column's alignment) after the header row. Line breaks inside a cell become
     * spaces and "|" is escaped, so each row stays one line.
     */
    @JvmStatic
    fun toPlainText(table: Table): String {
        val out = StringBuilder()
        val rows = table.rows()
        rows.forEachIndexed { index, row ->
            if (index > 0) out.append('\n')
            out.append('|')
            for (column in row.columns()) {
                out.append(' ').append(cellText(column)).append(" |")
            }
            if (row.header()) {
                out.append('\n').append('|')
                for (column in row.columns()) {
                    out.append(
                        when (column.alignment()) {
                            Table.Alignment.CENTER -> " :---: |"
                            Table.Alignment.RIGHT -> " ---: |"
                            else -> " --- |"
                        }
                    )
                }
            }
        }
        return out.toString()
    }

    private fun cellText(column: Table.Column): String =
        column.content().toString()
            .replace("\r\n", " ")
            .replace('\n', ' ')
            .replace("|", "\\|")
            .trim()
}
