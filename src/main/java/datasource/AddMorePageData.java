package datasource;

import java.util.ArrayList;
import java.util.List;

/** A data model over a fixed list of items given when it is made; it never changes. */
public class AddMorePageData<T> extends BaseDataModel<T> {
    private final List<T> items;

    public AddMorePageData(List<T> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
    }

    @Override
    public void init() {
    }

    @Override
    public List<T> getItems() {
        return new ArrayList<>(items);
    }
}
