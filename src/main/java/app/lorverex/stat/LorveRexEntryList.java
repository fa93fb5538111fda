/*
 * Base for a record made up of child records. Entries live in a synchronized list. formatTimestamp
 * and toString ask the subclass to order them through orderEntries, then join the output of each
 * child with the node separator. The list itself never claims a task and has no record of its own.
 */
package app.lorverex.stat;

import com.uc.anticheat.lorverex.util.CommonDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model2.EventResult;
import app.model2.RecordSource;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;

public abstract class LorveRexEntryList<T extends RecordSource> implements RecordSource {

    protected List<T> entries;

    public LorveRexEntryList() {
        // The wrapper makes single add and remove calls thread-safe; iteration still needs the
        // lock taken below.
        entries = Collections.synchronizedList(new ArrayList<T>());
    }

    @Override
    public boolean matches(DownloadTask2 task) {
        return false;
    }

    @Override
    public String formatTimestamp(long deltaTimestamp) {
        List<T> entryList = orderEntries(entries);
        StringBuilder builder = new StringBuilder();
        // Locks the list returned by orderEntries while iterating over it. If that list is the
        // wrapped entries list, the lock holds off concurrent changes. An empty list gives "".
        synchronized (entryList) {
            boolean first = true;
            for (T node : entryList) {
                if (first) {
                    builder.append(node.formatTimestamp(deltaTimestamp));
                    first = false;
                    continue;
                }
                builder.append(CommonDef.Separator.NODE.split());
                builder.append(node.formatTimestamp(deltaTimestamp));
            }
        }
        return builder.toString();
    }

    @Override
    public EventResult getRecord() {
        return null;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate without holding it.
     */
    public List<T> copyEntries() {
        List<T> nodeList;
        synchronized (entries) {
            nodeList = new ArrayList<>();
            nodeList.addAll(entries);
        }
        return nodeList;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract List<T> orderEntries(List<T> entries);

    @Override
    public String toString() {
        List<T> entryList = orderEntries(entries);
        StringBuilder builder = new StringBuilder();
        synchronized (entryList) {
            boolean first = true;
            for (T node : entryList) {
                if (first) {
                    builder.append(node.toString());
                    first = false;
                    continue;
                }
                builder.append(CommonDef.Separator.NODE.split());
                builder.append(node.toString());
            }
        }
        return builder.toString();
    }
}
