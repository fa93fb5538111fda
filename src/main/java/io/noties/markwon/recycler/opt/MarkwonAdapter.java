package io.noties.markwon.recycler.opt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.noties.markwon.Markwon;

import java.util.List;

import org.commonmark.node.Node;

/**
 * Shows a markdown document in a RecyclerView: each top-level node (see {@link NodeWrapper}) is
 * one item, bound by the {@link Entry} registered for its node type (or the default entry).
 * Blocks of the app's own ({@link ExtCustomBlock}) get an item view type per block view type.
 */
public abstract class MarkwonAdapter extends RecyclerView.Adapter<MarkwonAdapter.Holder> {

    /**
     * @param defaultEntry binds every node whose type has no entry of its own
     */
    @NonNull
    public static Builder builder(@NonNull Entry<? extends Node, ? extends Holder> defaultEntry) {
        //noinspection unchecked
        return new MarkwonAdapterImpl.BuilderImpl((Entry<Node, Holder>) defaultEntry);
    }

    /**
     * Shows {@code nodes}, already parsed (and best rendered) by {@code markwon}, in place of the
     * items shown so far.
     */
    public abstract void setRenderedMarkdown(@NonNull Markwon markwon, @NonNull List<NodeWrapper> nodes);

    /**
     * Sets the theme that items bound from now on get, and the colours of their links, quotes and
     * breaks. Items already bound keep theirs until they are bound again.
     */
    public abstract void setTheme(@NonNull Holder.Theme theme, @Nullable DynamicThemeColorProvider colorProvider);

    /** The item of the custom block of the card {@code cardId}, or null when none is shown. */
    @Nullable
    public abstract NodeWrapper getExtCustomBlockById(@Nullable String cardId);

    public interface Builder {

        /** Binds nodes of type {@code node} with {@code entry}. */
        @NonNull
        <N extends Node> Builder include(
                @NonNull Class<N> node,
                @NonNull Entry<? super N, ? extends Holder> entry);

        /**
         * With true a new document updates only the items that changed, instead of all of them.
         */
        @NonNull
        Builder enableDiffUtil(boolean enable);

        /**
         * Gives the view model of each item to its holder (when that is a {@link MarkwonVMHolder});
         * null for none.
         */
        @NonNull
        Builder setVmHolderFactory(@Nullable MarkwonVMHolderVMFactory factory);

        @NonNull
        MarkwonAdapter build();
    }

    /**
     * Creates and binds the holders of one node type.
     */
    public abstract static class Entry<N extends Node, H extends Holder> {

        @NonNull
        public abstract H createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

        /**
         * @param unique the info of the node (see {@link NodeWrapper}): equal for two nodes that
         *               show the same
         */
        public abstract void bindHolder(@NonNull Markwon markwon, @NonNull H holder, @NonNull N node, @NonNull String unique);

        /** Drops what the entry keeps of the document shown so far; called for each new one. */
        public void clear() {
        }

        /** The stable id of the item of {@code node}. */
        public long id(@NonNull N node) {
            return node.hashCode();
        }

        public void onViewRecycled(@NonNull H holder) {
        }

        /** Binds the item of {@code wrapper}. */
        void bindWrapper(@NonNull Markwon markwon, @NonNull H holder, @NonNull NodeWrapper wrapper) {
            //noinspection unchecked
            bindHolder(markwon, holder, (N) wrapper.getWrappedNode(), wrapper.getNodeInfo());
        }

        /** Called when the adapter gets a new theme. */
        void onAdapterThemeChanged(@NonNull Holder.Theme theme, @Nullable DynamicThemeColorProvider colorProvider) {
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public enum Theme {
            LIGHT,
            DARK;

            /** True for the dark theme. */
            public boolean isNightMode() {
                return this == DARK;
            }
        }

        /** The theme the adapter last gave this holder; null before the first. */
        @Nullable
        Theme appliedTheme;

        public Holder(@NonNull View itemView) {
            super(itemView);
        }

        /** Called when the holder is to show {@code theme}; holders recolour their views here. */
        public void onThemeChanged(@NonNull Theme theme) {
        }
    }
}
