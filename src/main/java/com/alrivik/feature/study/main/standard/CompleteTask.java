package com.alrivik.feature.study.main.standard;

/**
 * A page of a scan task once it has been processed: the same page information as
 * {@link StandardImageInfo} (source, preview, crop and enhance results and their addresses,
 * crop and detect rectangles, rotation and extras), under the name the processing nodes and the
 * translation pages use for it.
 */
public class CompleteTask extends StandardImageInfo {
}
