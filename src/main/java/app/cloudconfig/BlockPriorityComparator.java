/*
 * Compares two title block managers by the block priority in their config so that a sort puts
 * higher priorities first. Both arguments are cast to TitleBlockManager, so any other type throws
 * ClassCastException.
 */
package app.cloudconfig;

import com.bririlin.magicfeatures.vcs.EntryConfigData;
import titleblock.TitleBlockManager;

import java.util.Comparator;

// Orders by descending block priority; an entry without config counts as -1.
public final class BlockPriorityComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        int secondPriority;
        int firstPriority;
        TitleBlockManager firstManager = (TitleBlockManager) first;
        TitleBlockManager secondManager = (TitleBlockManager) second;
        EntryConfigData secondConfig = secondManager.blockConfig;
        if (secondConfig != null) {
            secondPriority = secondConfig.blockPriority;
        } else {
            secondPriority = -1;
        }
        EntryConfigData firstConfig = firstManager.blockConfig;
        if (firstConfig != null) {
            firstPriority = firstConfig.blockPriority;
        } else {
            firstPriority = -1;
        }
        // Subtracting first from second gives descending order: priorities 5 and 2 return 2 - 5 =
        // -3, so the first manager sorts ahead.
        return secondPriority - firstPriority;
    }
}
