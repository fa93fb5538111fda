package com.norveza.platform.community.quark.circle.manager.topic.page.widgets;

import java.util.Comparator;

/**
 * Orders topic sort values highest first, the order the topic list shows them in, so that after a
 * drag the moved range gets its values back from the top row down.
 */
final class BackupActionIconClickListener implements Comparator<Long> {

    @Override
    public int compare(Long a, Long b) {
        return Long.compare(b, a);
    }
}
