package com.alrivik.feature.study.result.webbg;

import java.io.Serializable;

/**
 * The jump part of a web-delivered config: the page to open, or the JS function to call with its
 * parameters.
 */
public class BaseJumpConfigData implements Serializable {
    public String jumpUrl;
    public String jsFunction;
    public String jsParams;
}
