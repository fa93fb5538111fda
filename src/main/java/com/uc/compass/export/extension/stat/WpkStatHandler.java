package com.uc.compass.export.extension.stat;

import java.util.Map;

/** A stat handler that can also send a page's detail stats to the engine's monitor by frame. */
public interface WpkStatHandler {
    void logJsonToCore(String category, String frameId, Map info);
}
