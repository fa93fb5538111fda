package app.camera.contract;

import java.util.Map;

public interface ExtendedPageInfo extends PageInfo {
    Map<String, String> getExtras();
}
