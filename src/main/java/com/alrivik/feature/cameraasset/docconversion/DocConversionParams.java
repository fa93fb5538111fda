package com.alrivik.feature.cameraasset.docconversion;

import java.util.List;
import java.util.Map;

/**
 * What a document conversion is asked to convert: local files by path, or items picked from a
 * WeChat chat list, with the extra parameters of the request that started it.
 */
public class DocConversionParams {

    /** The local files to convert; null when the items come from WeChat. */
    public List<String> paths;

    /** The picked WeChat items; null when local paths are given. */
    public List items;

    /** The parameters of the request that started the conversion. */
    public Map extras;
}
