package app.datasync;

import com.uc.base.sync.SyncHandler;
import com.alrivik.feature.navigation.model.IDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a sync handler map and a data source; only the data source has a setter.
 */
public class SyncRegistry {

    private Map<String, SyncHandler> map;
    private IDataSource dataSource;

    public SyncRegistry() {
        // the map is created but never stored in the field
        new HashMap<>();
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
