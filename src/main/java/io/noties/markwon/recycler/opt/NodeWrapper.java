package io.noties.markwon.recycler.opt;

import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.latex.JLatexMathBlock;
import io.noties.markwon.ext.latex.JLatexMathNode;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Document;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Image;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * One item of a {@link MarkwonAdapter}: a top-level node of a parsed document (or a document of
 * several merged ones) and its place in the list. It can work out ahead of binding, off the main
 * thread, the node's info (a text that is equal for two nodes exactly when they show the same) and
 * the rendered markdown.
 */
public class NodeWrapper {

    /** Types that show nothing but their children. */
    private static final Set<Class<? extends Node>> PLAIN_TYPES = new HashSet<>(Arrays.asList(
            Document.class, Paragraph.class, BlockQuote.class, ListItem.class, Emphasis.class,
            StrongEmphasis.class, SoftLineBreak.class, HardLineBreak.class, ThematicBreak.class));

    private final Node wrappedNode;

    private final int index;

    private volatile String nodeInfo;

    private volatile Spanned spanned;

    public NodeWrapper(@NonNull Node node, int index) {
        this.wrappedNode = node;
        this.index = index;
    }

    @NonNull
    public Node getWrappedNode() {
        return wrappedNode;
    }

    /** The place of this item in the list. */
    public int getIndex() {
        return index;
    }

    /** Works out the node info, unless done already. */
    public void generateNodeInfoIfNeed() {
        if (nodeInfo == null) {
            final StringBuilder builder = new StringBuilder();
            appendInfo(builder, wrappedNode);
            nodeInfo = builder.toString();
        }
    }

    /** Renders the node with {@code markwon}; the text entries bind this instead of rendering. */
    public void renderSpanned(@NonNull Markwon markwon) {
        spanned = markwon.render(wrappedNode);
    }

    @NonNull
    String getNodeInfo() {
        generateNodeInfoIfNeed();
        return nodeInfo;
    }

    @Nullable
    Spanned getSpanned() {
        return spanned;
    }

    /**
     * The type of the node and what it shows, then its children in braces. A node of a type that
     * is not known here gets its object identity, so it never counts as unchanged after a new
     * parse.
     */
    private static void appendInfo(@NonNull StringBuilder builder, @NonNull Node node) {
        builder.append(node.getClass().getName());
        if (node instanceof ExtCustomBlock) {
            final ExtCustomBlock block = (ExtCustomBlock) node;
            builder.append('|').append(block.getViewType())
                    .append('|').append(block.getIdentityId())
                    .append('|').append(block.hashCode());
        } else if (node instanceof ExtCustomNode) {
            final ExtCustomNode customNode = (ExtCustomNode) node;
            builder.append('|').append(customNode.getViewType())
                    .append('|').append(customNode.getIdentityId())
                    .append('|').append(customNode.hashCode());
        } else if (node instanceof JLatexMathBlock) {
            appendValue(builder, ((JLatexMathBlock) node).latex());
        } else if (node instanceof JLatexMathNode) {
            appendValue(builder, ((JLatexMathNode) node).latex());
        } else if (node instanceof Text) {
            appendValue(builder, ((Text) node).getLiteral());
        } else if (node instanceof Code) {
            appendValue(builder, ((Code) node).getLiteral());
        } else if (node instanceof HtmlInline) {
            appendValue(builder, ((HtmlInline) node).getLiteral());
        } else if (node instanceof HtmlBlock) {
            appendValue(builder, ((HtmlBlock) node).getLiteral());
        } else if (node instanceof IndentedCodeBlock) {
            appendValue(builder, ((IndentedCodeBlock) node).getLiteral());
        } else if (node instanceof FencedCodeBlock) {
            final FencedCodeBlock block = (FencedCodeBlock) node;
            appendValue(builder, block.getInfo());
            appendValue(builder, block.getLiteral());
        } else if (node instanceof Heading) {
            builder.append('|').append(((Heading) node).getLevel());
        } else if (node instanceof Link) {
            final Link link = (Link) node;
            appendValue(builder, link.getDestination());
            appendValue(builder, link.getTitle());
        } else if (node instanceof Image) {
            final Image image = (Image) node;
            appendValue(builder, image.getDestination());
            appendValue(builder, image.getTitle());
        } else if (node instanceof OrderedList) {
            final OrderedList list = (OrderedList) node;
            builder.append('|').append(list.getStartNumber())
                    .append('|').append(list.getDelimiter())
                    .append('|').append(list.isTight());
        } else if (node instanceof BulletList) {
            final BulletList list = (BulletList) node;
            builder.append('|').append(list.getBulletMarker())
                    .append('|').append(list.isTight());
        } else if (!PLAIN_TYPES.contains(node.getClass())) {
            builder.append('@').append(System.identityHashCode(node));
        }
        Node child = node.getFirstChild();
        if (child != null) {
            builder.append('{');
            while (child != null) {
                appendInfo(builder, child);
                builder.append(';');
                child = child.getNext();
            }
            builder.append('}');
        }
    }

    /** Writes the length first, so that no text can be read as two others. */
    private static void appendValue(@NonNull StringBuilder builder, @Nullable String value) {
        if (value == null) {
            builder.append("|-");
        } else {
            builder.append('|').append(value.length()).append(':').append(value);
        }
    }
}
