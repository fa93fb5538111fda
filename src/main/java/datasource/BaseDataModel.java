package datasource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of a data model: added once each, told in the order they were added. */
public abstract class BaseDataModel<T> implements AiToolDataModel<T> {
    private final List<AiToolDataListener<T>> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(AiToolDataListener<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AiToolDataListener<T> listener) {
        listeners.remove(listener);
    }

    /** Tells every listener the items the model has now. */
    protected void notifyDataChanged() {
        List<T> items = getItems();
        for (AiToolDataListener<T> listener : listeners) {
            listener.onDataChanged(this, items);
        }
    }
}
