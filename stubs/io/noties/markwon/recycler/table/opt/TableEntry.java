// Stand-in for the table entry of the app's Markwon fork (recycler.opt adapter; no registry serves
// the fork): it hands the work to the served recycler-table TableEntry, wrapping its holders.
package io.noties.markwon.recycler.table.opt;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.noties.markwon.Markwon;
import io.noties.markwon.recycler.opt.MarkwonAdapter;

import org.commonmark.ext.gfm.tables.TableBlock;

/**
 * Shows a table block as a TableLayout in an item of a {@link MarkwonAdapter}.
 */
public class TableEntry extends MarkwonAdapter.Entry<TableBlock, TableEntry.Holder> {

    /** Builds the entry with the layouts set in {@code configure}. */
    @NonNull
    public static TableEntry create(@NonNull io.noties.markwon.recycler.table.TableEntry.BuilderConfigure configure) {
        return new TableEntry(io.noties.markwon.recycler.table.TableEntry.create(configure));
    }

    private final io.noties.markwon.recycler.table.TableEntry entry;

    private TableEntry(@NonNull io.noties.markwon.recycler.table.TableEntry entry) {
        this.entry = entry;
    }

    @NonNull
    @Override
    public Holder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(entry.createHolder(inflater, parent));
    }

    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull Holder holder, @NonNull TableBlock node, @NonNull String unique) {
        entry.bindHolder(markwon, holder.tableHolder, node);
    }

    @Override
    public void clear() {
        entry.clear();
    }

    @Override
    public long id(@NonNull TableBlock node) {
        return entry.id(node);
    }

    public static class Holder extends MarkwonAdapter.Holder {

        final io.noties.markwon.recycler.table.TableEntry.Holder tableHolder;

        Holder(@NonNull io.noties.markwon.recycler.table.TableEntry.Holder tableHolder) {
            super(tableHolder.itemView);
            this.tableHolder = tableHolder;
            setIsRecyclable(tableHolder.isRecyclable());
        }
    }
}
