/*
 * Result a block parser hands back to continue its block; the protected constructor leaves
 * creation to atIndex and subclasses.
 */
package app.markdown.parser;

import org.commonmark.internal.BlockContinueImpl;

public class BlockContinue {
    protected BlockContinue() {
    }

    /**
     * Passes -1 as the column and false as the finalize flag, so only the index is carried
     * forward.
     */
    public static BlockContinue atIndex(int nextNonSpaceIndex) {
        return new BlockContinueImpl(nextNonSpaceIndex, -1, false);
    }
}
