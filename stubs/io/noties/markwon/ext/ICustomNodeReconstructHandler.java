// Stand-in for ICustomNodeReconstructHandler of the app's Markwon fork (no registry serves the fork).
package io.noties.markwon.ext;

import androidx.annotation.NonNull;

import org.commonmark.node.CustomBlock;
import org.commonmark.node.CustomNode;

/**
 * Gives custom nodes and blocks an identity text, so that a node parsed again from the same
 * markdown can be told to be the same one.
 */
public interface ICustomNodeReconstructHandler {

    String visit(@NonNull CustomNode node);

    String visit(@NonNull CustomBlock block);
}
