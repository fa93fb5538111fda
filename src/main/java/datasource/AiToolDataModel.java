package datasource;

import java.util.List;

/**
 * A source of the items that an AI tool bar or mode list shows (tools, modes, models). init loads
 * the items (a source that loads itself from config does so once); getItems gives the items it has
 * now; listeners hear every later change.
 */
public interface AiToolDataModel<T> {
    void init();

    List<T> getItems();

    void addListener(AiToolDataListener<T> listener);

    void removeListener(AiToolDataListener<T> listener);
}
