/*
 * Orders UsbFile items by score from highest to lowest. Equal scores compare as 0, so a stable
 * sort keeps their order.
 */
package ranking;

import java.util.Comparator;

import usb.file.UsbFile;

public final class ScoreDescendingComparator implements Comparator<UsbFile> {
    @Override
    public int compare(UsbFile left, UsbFile right) {
        if (left.getScore() > right.getScore()) {
            return -1;
        }
        return left.getScore() < right.getScore() ? 1 : 0;
    }
}
