/*
 * Renders markdown table blocks as items of a Markwon recycler adapter. createHolder wraps a
 * MarkdownTableCardView in a margined FrameLayout. bindHolder parses each TableBlock into a Table
 * once, caching it until clear, then grows or reuses TableRow and TextView children, styles each
 * cell by alignment, header state and row parity, renders its content with Markwon, and trims
 * leftover views. The holder remembers the last bound Table and block, so the card's copy,
 * fullscreen and action callbacks can copy plain text, open a preview window and report clicks.
 * Theme changes recolor the existing cells in place without re-rendering text.
 */
package com.alrivik.chat_native.contentview.markdown;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.chat.trace.TraceLogger2;
import com.alrivik.chat_native.contentview.markdown.preview.MarkdownPreviewData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import logging.AppLogger;
import app.ui.DimensionHelper;
import app.bridge2.AiOfficeManagerProvider;
import org.commonmark.ext.gfm.tables.TableBlock;
import util.DimenUtil;
import logging.Logger2;
import messaging.MessageBus;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.tables.Table;
import io.noties.markwon.recycler.opt.MarkwonAdapter;
import io.noties.markwon.recycler.table.TableEntryPlugin;
import io.noties.markwon.recycler.table.TableEntryTheme;
import io.noties.markwon.utils.NoCopySpannableFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.commonmark.node.Node;

public class MarkdownTableEntry extends MarkwonAdapter.Entry {

    /**
     * Passed to every holder through setIsRecyclable.
     */
    private final boolean recyclable = true;

    /**
     * When true, every cell's horizontal gravity is combined with CENTER_VERTICAL.
     */
    private final boolean verticalCenter = true;

    /**
     * Lets a block bound again skip Table.parse; entries are keyed by TableBlock and stay until
     * clear() runs.
     */
    private final Map<TableBlock, Table> tableCache = new HashMap<>(6);

    /**
     * Cap on each cell's width, taken from DimensionHelper.toIntPx(196); bindHolder applies it
     * only while it is above 0.
     */
    private int maxCellWidth = DimensionHelper.INSTANCE.toIntPx(196.0F);

    /**
     * Handed to every holder, which uses it to reach the message view model for click reports and
     * passes it to the fullscreen preview; it may be null.
     */
    private QuarkCustomBlockHandler customBlockHandler;

    /**
     * Attached only to rows and cells created after it is set; views created earlier keep the
     * listener they got then.
     */
    private View.OnLongClickListener longClickListener;

    MarkdownTableEntry(QuarkCustomBlockHandler handler) {
        customBlockHandler = handler;
    }

    @Override
    @NonNull
    public MarkwonAdapter.Holder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Side and bottom margins are 20 and the top margin is 0, each converted by toIntPx; the
        // item fills the width and wraps its height.
        ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        DimensionHelper dimensionHelper = DimensionHelper.INSTANCE;
        layoutParams.setMargins(dimensionHelper.toIntPx(20.0F), dimensionHelper.toIntPx(0.0F),
                dimensionHelper.toIntPx(20.0F), dimensionHelper.toIntPx(20.0F));
        // A plain FrameLayout is the item view; the holder constructor adds the table card into
        // it.
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        frameLayout.setLayoutParams(layoutParams);
        return new MarkdownTableHolder(recyclable, frameLayout, customBlockHandler);
    }

    /**
     * Fills the holder's TableLayout, reusing and growing its existing rows and cells rather than
     * rebuilding them; the unique argument is not read here.
     */
    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull MarkwonAdapter.Holder holder, @NonNull Node node, String unique) {
        // These casts assume the entry is registered only for TableBlock nodes, with holders made
        // by createHolder. Anything else throws ClassCastException.
        final MarkdownTableHolder h = (MarkdownTableHolder) holder;
        final TableBlock extraBlock = (TableBlock) node;

        // A cache miss parses and stores the result; if parse returns null, the next lookup misses
        // again and parses again.
        Table table = tableCache.get(extraBlock);
        if (table == null) {
            table = Table.parse(markwon, extraBlock);
            tableCache.put(extraBlock, table);
        }

        final TableLayout tableLayout = h.tableLayout;
        // The layout's tag holds the Table last drawn into it, so the same instance again means
        // the views are current and styling and text rendering are skipped.
        if (table == null || table == tableLayout.getTag()) {
            return;
        }

        // actually bind
        h.bindTable(extraBlock, table);

        // Records the Table now shown, for the identity check above.
        tableLayout.setTag(table);

        // get plugin
        final TableEntryPlugin plugin = markwon.getPlugin(TableEntryPlugin.class);

        // The plugin's theme supplies border width and cell padding, so binding cannot go on
        // without it.
        if (plugin == null) {
            throw new IllegalStateException(
                    "No TableEntryPlugin is found. Make sure " +
                            "that it is _used_ whilst configuring Markwon instance");
        }

        final TableEntryTheme tableTheme = plugin.theme();

        // we will query the border width using this text view's paint
        final TextView textView = ensureTextView(tableLayout, 0, 0);

        // Getting cell (0,0) also creates the first row in an empty layout; if the table has no
        // rows, ensureBounds removes that row again at the end.
        final int borderWidth = tableTheme.tableBorderWidth(textView.getPaint());
        // Border color comes from MarkdownConfig, not from the plugin theme.
        final int borderColor = MarkdownConfig.DEFAULTS.getLineColor();

        final int paddingHor = ChatTableTheme.tableCellPaddingHor(tableTheme);
        final int paddingVer = ChatTableTheme.tableCellPaddingVer(tableTheme);

        // The table layout gets the same border drawable as its cells.
        h.updateBorder(tableLayout, borderWidth, borderColor);

        // bind! :)
        final List<Table.Row> rows = table.rows();

        // Column count is read only from the first row; every row is then indexed up to that
        // count, so later rows are expected to have at least as many columns, and any extra ones
        // are not shown.
        final int rowsCount = rows.size();

        int cellCount = 0;
        if (rowsCount > 0) {
            cellCount = rows.get(0).columns().size();
        }

        // apply stretching if we have cell count
        if (cellCount > 0) {
            // Lets the columns share the full width; this is only ever switched on, so a reused
            // layout keeps it.
            tableLayout.setStretchAllColumns(true);
        }

        for (int rowIndex = 0; rowIndex < rowsCount; rowIndex++) {

            final Table.Row row = rows.get(rowIndex);

            // Creates missing rows up front; the row is used after the cell loop for its
            // background color.
            final View tableRow = ensureRow(tableLayout, rowIndex);

            // noinspection(double non-break loop here)
            for (int columnIndex = 0; columnIndex < cellCount; columnIndex++) {

                final Table.Column column = row.columns().get(columnIndex);

                final TextView cell = ensureTextView(tableLayout, rowIndex, columnIndex);

                // Maps the column alignment to horizontal gravity, e.g. CENTER becomes
                // CENTER_HORIZONTAL, which verticalCenter turns into CENTER_HORIZONTAL |
                // CENTER_VERTICAL.
                final Table.Alignment alignment = column.alignment();
                int gravity;
                switch (alignment) {
                    case RIGHT:
                        gravity = Gravity.RIGHT;
                        break;
                    case CENTER:
                        gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    case LEFT:
                        gravity = Gravity.LEFT;
                        break;
                    default:
                        throw new IllegalStateException("Unknown table alignment: " + alignment);
                }
                if (verticalCenter) {
                    gravity |= Gravity.CENTER_VERTICAL;
                }

                cell.setGravity(gravity);

                // apply bold text for header cells ourselves
                cell.getPaint().setFakeBoldText(row.header());

                // Padding is set only when the theme gives a positive value, and the bottom gets
                // an extra dpToPx(4), e.g. paddingVer 8 gives a bottom of 8 + dpToPx(4); with both
                // at 0, a reused cell keeps its earlier padding.
                if (paddingHor > 0 || paddingVer > 0) {
                    int screenDensity = ResourceUtil.screenDensity;

                    final int paddingRight;
                    // by default
                    paddingRight = paddingHor;
                    cell.setPadding(paddingHor, paddingVer, paddingRight, DimenUtil.dpToPx(4.0F) + paddingVer);
                }
                // With a positive cap, long content wraps inside that width instead of widening
                // the column.
                if (maxCellWidth > 0) {
                    cell.setMaxWidth(maxCellWidth);
                }

                //header
                if (row.header()) {
                    // A color of 0 counts as unset and leaves the cell's current color, which
                    // starts as the Text_Black resource set in ensureTextView.
                    int color = MarkdownConfig.DEFAULTS.getTextColor();
                    if (color != 0) {
                        cell.setTextColor(color);
                    }
                    // A null typeface leaves the cell's current typeface; body cells never change
                    // their typeface here.
                    Typeface typeface = ChatTableTheme.tableHeaderTextTypeface();
                    if (typeface != null) {
                        cell.setTypeface(typeface);
                    }
                } else {
                    int color = MarkdownConfig.DEFAULTS.getTextColorDark();
                    if (color != 0) {
                        cell.setTextColor(color);
                    }

                }

                h.updateBorder(cell, borderWidth, borderColor);

                // Renders the cell's already parsed content into its TextView.
                markwon.setParsedMarkdown(cell, column.content());
            }
            // Header rows get the grey background; body rows alternate by index, e.g. rows 1 and 3
            // get the page background and rows 2 and 4 the white one.
            if (row.header()) {
                tableRow.setBackgroundColor(MarkdownConfig.DEFAULTS.getGreyPageBackground());
            } else if (rowIndex % 2 == 1) {
                tableRow.setBackgroundColor(MarkdownConfig.DEFAULTS.getPageBackground());
            } else {
                tableRow.setBackgroundColor(MarkdownConfig.DEFAULTS.getWhitePageBackground());
            }
        }

        // Removes rows and cells left over from a larger table bound earlier to this reused
        // layout.
        ensureBounds(tableLayout, rowsCount, cellCount);
    }

    @Override
    public void clear() {
        // Every block is parsed again the next time it is bound.
        tableCache.clear();
    }

    /**
     * Appends empty rows until index rowIndex exists, then returns that row; e.g. 2 children and
     * rowIndex 4 adds 3 rows, indices 2 to 4, each with the current long-click listener.
     */
    @NonNull
    private TableRow ensureRow(@NonNull TableLayout tableLayout, int rowIndex) {
        final int childCount = tableLayout.getChildCount();
        if (rowIndex >= childCount) {
            final Context context = tableLayout.getContext();
            for (int i = rowIndex - childCount + 1; i > 0; i--) {
                TableRow tableRow = new TableRow(context);
                tableRow.setOnLongClickListener(longClickListener);
                tableLayout.addView(tableRow);
            }
        }
        return (TableRow) tableLayout.getChildAt(rowIndex);
    }

    /**
     * Grows the cells of one row the same way ensureRow grows rows, creating the row first if
     * needed; new cells get size 14 adjusted by DimensionHelper, the Text_Black color, wrap-width
     * and match-parent-height params, the long-click listener and the no-copy spannable factory.
     */
    @NonNull
    private TextView ensureTextView(@NonNull TableLayout tableLayout, int rowIndex, int cellIndex) {
        final TableRow tableRow = ensureRow(tableLayout, rowIndex);
        final int childCount = tableRow.getChildCount();
        if (cellIndex >= childCount) {
            for (int i = cellIndex - childCount + 1; i > 0; i--) {
                TextView textView = new TextView(tableLayout.getContext());
                textView.setTextSize(DimensionHelper.INSTANCE.adjustFloat(14.0F));
                textView.setTextColor(ResourceUtil.getColor("Text_Black"));
                textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                textView.setOnLongClickListener(longClickListener);
                textView.setSpannableFactory(NoCopySpannableFactory.getInstance());
                tableRow.addView(textView);
            }
        }
        return (TextView) tableRow.getChildAt(cellIndex);
    }

    /**
     * Only trims and never adds: with 5 old rows and 3 new ones it removes the 2 rows from index
     * 3, then cuts each kept row down to rowLength cells. It expects every child of the layout to
     * be a TableRow.
     */
    private void ensureBounds(@NonNull ViewGroup tableLayout, int rowsCount, int rowLength) {
        int childCount = tableLayout.getChildCount();

        if (childCount > rowsCount) {
            tableLayout.removeViews(rowsCount, childCount - rowsCount);
        }

        for (int i = 0; i < rowsCount; i++) {
            ViewGroup tableRow = (TableRow) tableLayout.getChildAt(i);
            int rowChildCount = tableRow.getChildCount();
            if (rowChildCount > rowLength) {
                tableRow.removeViews(rowLength, rowChildCount - rowLength);
            }
        }
    }

    /**
     * Returns this for chaining; set it before binding so that all rows and cells get the
     * listener.
     */
    public MarkdownTableEntry setLongClickListener(@Nullable View.OnLongClickListener l) {
        longClickListener = l;
        return this;
    }

    /**
     * Owns one table card, listens for its menu clicks, and keeps the last bound Table and block
     * for those clicks.
     */
    public static class MarkdownTableHolder extends MarkwonAdapter.Holder
            implements MarkdownTableCardView.OnTableMenuItemClickListener {

        /**
         * Read by the entry, which fills this layout directly.
         */
        final TableLayout tableLayout;

        private final MarkdownTableCardView cardView;

        /**
         * Null until bindTable runs; copy does nothing while it is null.
         */
        private Table table;

        /**
         * Null until bindTable runs; fullscreen returns early while it is null.
         */
        private TableBlock parsedNode;

        private final QuarkCustomBlockHandler handler;

        /**
         * Adds the card to the frame at full width and wrapped height, registers this holder as
         * its menu listener, and takes the card's TableLayout as the layout that bindHolder fills.
         */
        public MarkdownTableHolder(boolean recyclable, @NonNull FrameLayout frameLayout, QuarkCustomBlockHandler handler) {
            super(frameLayout);
            this.handler = handler;
            setIsRecyclable(recyclable);
            cardView = new MarkdownTableCardView(frameLayout.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayout.addView(cardView, params);
            cardView.setOnTableMenuItemClickListener(this);
            tableLayout = cardView.getTableLayout();
        }

        /**
         * A width of 0 removes the background; otherwise an existing TableBorderDrawable is
         * updated in place, and any other background is replaced by a new one.
         */
        private void updateBorder(@NonNull View view, @Px int borderWidth, @ColorInt int borderColor) {
            if (borderWidth == 0) {
                view.setBackground(null);
            } else {
                final Drawable drawable = view.getBackground();
                if (!(drawable instanceof TableBorderDrawable)) {
                    TableBorderDrawable tableBorderDrawable = new TableBorderDrawable();
                    tableBorderDrawable.update(borderWidth, borderColor);
                    view.setBackground(tableBorderDrawable);
                } else {
                    ((TableBorderDrawable) drawable).update(borderWidth, borderColor);
                }
            }
        }

        /**
         * Only stores references; the entry's bindHolder fills the views.
         */
        public void bindTable(@NonNull TableBlock b, @NonNull Table t) {
            table = t;
            parsedNode = b;
        }


        @Override
        public void onTableCopyClick() {
            // 获取表格对应的文本信息
            if (table != null) {
                // 把markdown里对table的描述
                String text = TableText.toPlainText(table);
                AppLogger.INSTANCE.log("MarkdownTableEntry", "onTableCopyClick: " + text);
                ToastManager.getInstance().showCommonToast("复制成功", 1);
                AiOfficeManagerProvider.INSTANCE.get().copyText(text);

                // Reporting comes after the copy, so any exception from the view model chain is
                // caught and logged without undoing it, and a null request id skips the report.
                if (handler != null) {
                    try {
                        String messageId = handler.getMessageViewModel().getChatQA().getQaUiState().getRequestId();
                        if (messageId != null) {
                            handler.getMessageViewModel().getChatContext().getResultCardReporter().reportMarkdownCopyClick(messageId);
                        }
                    } catch (Exception e) {
                        Logger2.onException();
                        TraceLogger2.INSTANCE.info("MarkdownTableEntry", "onTableFullscreenClick: " + e.getMessage());
                    }
                }
            }
        }

        /**
         * Needs a bound block. A failed report does not stop the preview, which gets the parsed
         * block and the handler and is opened by posting MSG_OPEN_MARKDOWN_PREVIEW_WINDOW on the
         * message bus with both int arguments 0.
         */
        @Override
        public void onTableFullscreenClick() {
            if (parsedNode == null) {
                return;
            }
            if (handler != null) {
                try {
                    String messageId = handler.getMessageViewModel().getChatQA().getQaUiState().getRequestId();
                    if (messageId != null) {
                        handler.getMessageViewModel().getChatContext().getResultCardReporter().reportMarkdownFullscreenClick(messageId);
                    }
                } catch (Exception e) {
                    Logger2.onException();
                    TraceLogger2.INSTANCE.info("MarkdownTableEntry", "onTableFullscreenClick: " + e.getMessage());
                }
            }
            MarkdownPreviewData data = new MarkdownPreviewData(MarkdownPreviewData.BizType.TABLE_FULL_SCREEN, MarkdownPreviewData.Mode.PARSED_NODE);
            data.setParsedNode(parsedNode);
            data.setCustomBlockHandler(handler);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_MARKDOWN_PREVIEW_WINDOW, 0, 0, data);
        }

        /**
         * Only reports an action click for the message and changes no view state.
         */
        @Override
        public void onTableActionClick() {
            if (handler != null) {
                try {
                    String messageId = handler.getMessageViewModel().getChatQA().getQaUiState().getRequestId();
                    if (messageId != null) {
                        handler.getMessageViewModel().getChatContext().getResultCardReporter().reportMarkdownScrollClick(messageId);
                    }
                } catch (Exception e) {
                    Logger2.onException();
                    TraceLogger2.INSTANCE.info("MarkdownTableEntry", "onTableFullscreenClick: " + e.getMessage());
                }
            }

        }

        /**
         * Restyles an already bound table in place: card theme first, then cell text colors,
         * borders and row backgrounds from MarkdownConfig, with missing rows or cells skipped, so
         * a theme change before binding only affects the card.
         */
        @Override
        public void onThemeChanged(@NonNull MarkwonAdapter.Holder.Theme theme) {
            cardView.applyTheme(theme);

            if (tableLayout != null && table != null) {

                List<Table.Row> rows = table.rows();
                final int rowsCount = rows.size();
                int cellCount = 0;
                if (rowsCount > 0) {
                    cellCount = rows.get(0).columns().size();
                }

                for (int rowIndex = 0; rowIndex < rowsCount; rowIndex++) {

                    Table.Row row = rows.get(rowIndex);

                    TableRow tableRow = (TableRow) tableLayout.getChildAt(rowIndex);

                    if (tableRow == null) {
                        continue;
                    }
                    // noinspection(double non-break loop here)
                    for (int columnIndex = 0; columnIndex < cellCount; columnIndex++) {

                        TextView cell = (TextView) tableRow.getChildAt(columnIndex);
                        if (cell == null) {
                            continue;
                        }
                        if (row.header()) {
                            // As in bindHolder, a color of 0 leaves the cell's current color.
                            int color = MarkdownConfig.DEFAULTS.getTextColor();
                            if (color != 0) {
                                cell.setTextColor(color);
                            }
                        } else {
                            int color = MarkdownConfig.DEFAULTS.getTextColorDark();
                            if (color != 0) {
                                cell.setTextColor(color);
                            }
                        }
                        // Border width here is MarkdownConfig's divider width, not the plugin
                        // theme width that bindHolder uses.
                        updateBorder(cell, MarkdownConfig.DEFAULTS.getDividerWidth(), MarkdownConfig.DEFAULTS.getLineColor());
                    }
                    if (row.header()) {
                        tableRow.setBackgroundColor(MarkdownConfig.DEFAULTS.getGreyPageBackground());
                    } else if (rowIndex % 2 == 1) {
                        tableRow.setBackgroundColor(MarkdownConfig.DEFAULTS.getPageBackground());
                    } else {
                        // An even body row is recolored only if it has a first cell; an empty row
                        // keeps its old background.
                        TextView textView = (TextView) tableRow.getChildAt(0);
                        if (textView == null) {
                            continue;
                        }
                        tableRow.setBackgroundColor(MarkdownConfig.DEFAULTS.getWhitePageBackground());
                    }
                }
                // The outer table border is refreshed with the same divider width and line color
                // as the cells.
                updateBorder(tableLayout, MarkdownConfig.DEFAULTS.getDividerWidth(), MarkdownConfig.DEFAULTS.getLineColor());
            }
        }
    }
}
