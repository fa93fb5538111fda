package com.uc.compass.export.module;

import java.util.HashMap;
import java.util.Map;

/** Sends the container's stats to the app's stat system. */
public interface IStatHandler {
    String getName();

    void commit(String pageCode, String event, HashMap<String, String> params);

    void commit(String manifestName, Map<String, String> pageParams);
}
