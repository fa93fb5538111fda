package datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A data model made of other models: its items are the items of its models in the order the models
 * were added, init inits every model, and a change of any model is passed on to this model's
 * listeners with the merged items.
 */
public class DefaultDataModel<T> extends BaseDataModel<T> {
    private final List<AiToolDataModel<T>> models = new CopyOnWriteArrayList<>();
    private final AiToolDataListener<T> childListener = (model, items) -> notifyDataChanged();

    public void addModel(AiToolDataModel<T> model) {
        if (model == null || model == this || models.contains(model)) {
            return;
        }
        models.add(model);
        model.addListener(childListener);
    }

    @Override
    public void init() {
        for (AiToolDataModel<T> model : models) {
            model.init();
        }
    }

    @Override
    public List<T> getItems() {
        List<T> items = new ArrayList<>();
        for (AiToolDataModel<T> model : models) {
            List<T> modelItems = model.getItems();
            if (modelItems != null) {
                items.addAll(modelItems);
            }
        }
        return items;
    }
}
