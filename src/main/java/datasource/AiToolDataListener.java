package datasource;

import java.util.List;

/** Hears that the items of an {@link AiToolDataModel} changed, with the model's items now. */
public interface AiToolDataListener<T> {
    void onDataChanged(AiToolDataModel<T> model, List<T> items);
}
