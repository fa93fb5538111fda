/*
 * Turns a list of wrapped nodes into RecyclerView items, picking for each item an entry by the
 * node's class. The builder gathers the entries; the constructor numbers them by their place in
 * the list, and getItemViewType maps a node's class, or its nearest super class that has one, to
 * that number. For a custom block whose entry implements ExtCustomBlockEntry, getItemViewType
 * instead makes a negative view type on first use, which onCreateViewHolder, onBindViewHolder and
 * onViewRecycled turn back into the entry. The list of nodes, the current theme and the custom
 * view type tables are shared by all these calls, and a negative view type must come from
 * getItemViewType before a holder is created for it.
 */
package io.noties.markwon.recycler.opt;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import io.noties.markwon.Markwon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.commonmark.node.Node;

/**
 * The {@link MarkwonAdapter}. Item view type 0 is the default entry, 1, 2, ... the entries in the
 * order they were included, and negative ones the view types of custom blocks (one per entry and
 * block view type, numbered as they first show up).
 */
public class MarkwonAdapterImpl extends MarkwonAdapter {

    /**
     * An entry for custom blocks: it makes a holder per block view type and binds the block with
     * its position, in place of {@link Entry#createHolder} and {@link Entry#bindHolder}.
     */
    public interface ExtCustomBlockEntry<N extends ExtCustomBlock, H extends MarkwonAdapter.Holder> {

        /**
         * customViewType is String.valueOf of the block's view type, so a block with a null view
         * type arrives here as "null".
         */
        @NonNull
        H createExtCustomBlockHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull String customViewType);

        /**
         * position is the adapter position of the item being bound.
         */
        void bindExtCustomBlockHolder(@NonNull Markwon markwon, @NonNull H holder, @NonNull N node, int position);
    }

    static class BuilderImpl implements Builder {

        private final Entry<Node, Holder> defaultEntry;
        /**
         * Including a second entry for the same class replaces the first one in this map.
         */
        private final Map<Class<? extends Node>, Entry<Node, Holder>> entries = new HashMap<>();
        private final List<Entry<Node, Holder>> entryOrder = new ArrayList<>();
        private boolean diffUtilEnabled;
        private MarkwonVMHolderVMFactory vmHolderFactory;

        BuilderImpl(@NonNull Entry<Node, Holder> defaultEntry) {
            this.defaultEntry = defaultEntry;
        }

        @NonNull
        @Override
        public <N extends Node> Builder include(@NonNull Class<N> node, @NonNull Entry<? super N, ? extends Holder> entry) {
            //noinspection unchecked
            final Entry<Node, Holder> e = (Entry<Node, Holder>) (Entry<?, ?>) entry;
            entries.put(node, e);
            // An entry included for several classes keeps a single place, so all those classes
            // share one item view type; contains compares with equals.
            if (!entryOrder.contains(e)) {
                entryOrder.add(e);
            }
            return this;
        }

        @NonNull
        @Override
        public Builder enableDiffUtil(boolean enable) {
            diffUtilEnabled = enable;
            return this;
        }

        @NonNull
        @Override
        public Builder setVmHolderFactory(@Nullable MarkwonVMHolderVMFactory factory) {
            vmHolderFactory = factory;
            return this;
        }

        @NonNull
        @Override
        public MarkwonAdapter build() {
            return new MarkwonAdapterImpl(this);
        }
    }

    /** A custom block view type: the entry that makes its holders and the block view type. */
    private static final class CustomViewType {
        /**
         * Index into the adapter's entries list of the entry that makes and binds these holders.
         */
        final int entryViewType;
        final String name;

        CustomViewType(int entryViewType, @NonNull String name) {
            this.entryViewType = entryViewType;
            this.name = name;
        }
    }

    /** Item view type of each entry: 0 the default entry, then 1, 2, ... */
    private final List<Entry<Node, Holder>> entries = new ArrayList<>();
    /**
     * Node class to entry index, filled once in the constructor; classes not in it are resolved
     * through their super classes in nodeViewType.
     */
    private final Map<Class<? extends Node>, Integer> nodeViewTypes = new HashMap<>();
    private final boolean diffUtilEnabled;
    @Nullable
    private final MarkwonVMHolderVMFactory vmHolderFactory;

    /**
     * Negative view type to the entry and block view type it stands for.
     */
    private final SparseArray<CustomViewType> customViewTypes = new SparseArray<>();
    /**
     * Key "entryIndex:name" to its negative view type; neither table is ever cleared, so a view
     * type keeps its number across documents.
     */
    private final Map<String, Integer> customViewTypeIds = new HashMap<>();

    private LayoutInflater layoutInflater;
    private Markwon markwon;
    /**
     * Empty until the first document, so getItemCount is 0 before that.
     */
    private List<NodeWrapper> nodes = Collections.emptyList();
    private Holder.Theme theme = Holder.Theme.LIGHT;
    @Nullable
    private DynamicThemeColorProvider colorProvider;

    MarkwonAdapterImpl(@NonNull BuilderImpl builder) {
        entries.add(builder.defaultEntry);
        entries.addAll(builder.entryOrder);
        for (Map.Entry<Class<? extends Node>, Entry<Node, Holder>> e : builder.entries.entrySet()) {
            // indexOf returns the first equal entry, so an entry that is also the default entry
            // maps to 0.
            nodeViewTypes.put(e.getKey(), entries.indexOf(e.getValue()));
        }
        diffUtilEnabled = builder.diffUtilEnabled;
        vmHolderFactory = builder.vmHolderFactory;
        // Item ids come from each entry's id, which by default is the node's hashCode.
        setHasStableIds(true);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void setRenderedMarkdown(@NonNull Markwon markwon, @NonNull List<NodeWrapper> nodes) {
        // Entries drop what they kept of the previous document first, for example SimpleEntry's
        // render cache.
        for (Entry<Node, Holder> entry : entries) {
            entry.clear();
        }
        final List<NodeWrapper> oldNodes = this.nodes;
        // A copy, so later changes to the caller's list don't alter the items; the old list is
        // kept for the diff.
        final List<NodeWrapper> newNodes = new ArrayList<>(nodes);
        // Another Markwon may render every node differently, so then all items are rebound instead
        // of diffed.
        final boolean sameMarkwon = this.markwon == markwon;
        this.markwon = markwon;
        this.nodes = newNodes;
        if (diffUtilEnabled && sameMarkwon) {
            DiffUtil.calculateDiff(new NodeDiff(oldNodes, newNodes)).dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void setTheme(@NonNull Holder.Theme theme, @Nullable DynamicThemeColorProvider colorProvider) {
        // Not applied to bound items here; onBindViewHolder compares this with each holder's
        // appliedTheme.
        this.theme = theme;
        this.colorProvider = colorProvider;
        for (Entry<Node, Holder> entry : entries) {
            entry.onAdapterThemeChanged(theme, colorProvider);
        }
    }

    @Nullable
    @Override
    public NodeWrapper getExtCustomBlockById(@Nullable String cardId) {
        if (cardId == null) {
            return null;
        }
        // Linear scan returning the first custom block with that card id.
        for (NodeWrapper wrapper : nodes) {
            final Node node = wrapper.getWrappedNode();
            if (node instanceof ExtCustomBlock && cardId.equals(((ExtCustomBlock) node).getCardId())) {
                return wrapper;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Made from the first parent's context and reused for every later holder.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        // Only negative types are in this table; a miss means viewType is a plain entry index.
        final CustomViewType custom = customViewTypes.get(viewType);
        final Holder holder;
        if (custom != null) {
            //noinspection unchecked
            holder = ((ExtCustomBlockEntry<ExtCustomBlock, Holder>) entries.get(custom.entryViewType))
                    .createExtCustomBlockHolder(layoutInflater, parent, custom.name);
        } else {
            holder = entries.get(viewType).createHolder(layoutInflater, parent);
        }
        if (holder instanceof MarkwonVMHolder) {
            ((MarkwonVMHolder) holder).onCreate();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final NodeWrapper wrapper = nodes.get(position);
        final Node node = wrapper.getWrappedNode();
        // Custom blocks are bound with their position and skip the view model factory.
        final CustomViewType custom = customViewTypes.get(holder.getItemViewType());
        if (custom != null) {
            //noinspection unchecked
            ((ExtCustomBlockEntry<ExtCustomBlock, Holder>) entries.get(custom.entryViewType))
                    .bindExtCustomBlockHolder(markwon, holder, (ExtCustomBlock) node, position);
        } else {
            if (vmHolderFactory != null && holder instanceof MarkwonVMHolder) {
                // the view model goes first, so the text set below already reaches the right one
                ((MarkwonVMHolder) holder).onBind(vmHolderFactory.getVModel(position));
            }
            entryOf(holder.getItemViewType()).bindWrapper(markwon, holder, wrapper);
        }
        // A holder bound for the first time has a null appliedTheme, so it always gets
        // onThemeChanged once; after that only when the theme changes.
        if (holder.appliedTheme != theme) {
            holder.appliedTheme = theme;
            holder.onThemeChanged(theme);
        }
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        final Node node = nodes.get(position).getWrappedNode();
        final int viewType = nodeViewType(node.getClass());
        // The entry must implement ExtCustomBlockEntry; otherwise the block uses the plain entry
        // view type like any other node.
        if (node instanceof ExtCustomBlock && entries.get(viewType) instanceof ExtCustomBlockEntry) {
            // Example: a block whose class maps to entry 2 with view type "card" gets key
            // "2:card"; if it is the first key seen, its view type is -1, and the next new key
            // gets -2.
            return customViewType(viewType, String.valueOf(((ExtCustomBlock) node).getViewType()));
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        final Node node = nodes.get(position).getWrappedNode();
        // The id comes from the node's own entry, also for custom blocks whose view type is
        // negative.
        return entries.get(nodeViewType(node.getClass())).id(node);
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        // entryOf maps a negative type back to its entry, so the entry that made the holder also
        // recycles it.
        entryOf(holder.getItemViewType()).onViewRecycled(holder);
        if (holder instanceof MarkwonVMHolder) {
            ((MarkwonVMHolder) holder).onRecycled();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull Holder holder) {
        if (holder instanceof MarkwonVMHolder) {
            ((MarkwonVMHolder) holder).onAttach();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull Holder holder) {
        if (holder instanceof MarkwonVMHolder) {
            ((MarkwonVMHolder) holder).onDetach();
        }
    }

    /** The entry's view type for nodes of {@code type}: its own, a super type's, or the default. */
    private int nodeViewType(@NonNull Class<?> type) {
        Class<?> c = type;
        // Walks up to the first class that is not a Node; interfaces are not checked. Example:
        // with only Paragraph included, a subclass of Paragraph gets Paragraph's entry.
        while (c != null && Node.class.isAssignableFrom(c)) {
            final Integer viewType = nodeViewTypes.get(c);
            if (viewType != null) {
                return viewType;
            }
            c = c.getSuperclass();
        }
        // No match up the chain: the default entry.
        return 0;
    }

    private int customViewType(int entryViewType, @NonNull String name) {
        final String key = entryViewType + ":" + name;
        Integer viewType = customViewTypeIds.get(key);
        if (viewType == null) {
            // Counting down from -1 by the table size keeps these apart from entry indices, which
            // are 0 or more, and no number is handed out twice since the table never shrinks.
            viewType = -(customViewTypeIds.size() + 1);
            customViewTypeIds.put(key, viewType);
            customViewTypes.put(viewType, new CustomViewType(entryViewType, name));
        }
        return viewType;
    }

    @NonNull
    private Entry<Node, Holder> entryOf(int itemViewType) {
        final CustomViewType custom = customViewTypes.get(itemViewType);
        return entries.get(custom != null ? custom.entryViewType : itemViewType);
    }

    /**
     * Items are the same when their nodes are of one type and at one place (custom blocks: of one
     * identity); their contents when their node infos are equal.
     */
    private static final class NodeDiff extends DiffUtil.Callback {
        private final List<NodeWrapper> oldNodes;
        private final List<NodeWrapper> newNodes;

        NodeDiff(@NonNull List<NodeWrapper> oldNodes, @NonNull List<NodeWrapper> newNodes) {
            this.oldNodes = oldNodes;
            this.newNodes = newNodes;
        }

        @Override
        public int getOldListSize() {
            return oldNodes.size();
        }

        @Override
        public int getNewListSize() {
            return newNodes.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            final NodeWrapper oldWrapper = oldNodes.get(oldItemPosition);
            final NodeWrapper newWrapper = newNodes.get(newItemPosition);
            final Node oldNode = oldWrapper.getWrappedNode();
            final Node newNode = newWrapper.getWrappedNode();
            // Nodes of different classes are never the same item.
            if (oldNode.getClass() != newNode.getClass()) {
                return false;
            }
            if (oldNode instanceof ExtCustomBlock) {
                final ExtCustomBlock oldBlock = (ExtCustomBlock) oldNode;
                final ExtCustomBlock newBlock = (ExtCustomBlock) newNode;
                // Custom blocks are matched by identity and view type wherever they sit, so a card
                // that moves shows as a move.
                return oldBlock.getIdentityId() == newBlock.getIdentityId()
                        && Objects.equals(oldBlock.getViewType(), newBlock.getViewType());
            }
            // Other nodes are matched by index; a block inserted above shifts the indices after
            // it, so those nodes count as different items.
            return oldWrapper.getIndex() == newWrapper.getIndex();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Node infos hold the identity of nodes of unknown types, so such items always count
            // as changed after a new parse.
            return oldNodes.get(oldItemPosition).getNodeInfo()
                    .equals(newNodes.get(newItemPosition).getNodeInfo());
        }
    }
}
