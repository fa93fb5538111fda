package com.alrivik.startup.mode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a string that names the scene the app starts into, one of the constants below. */
@Retention(RetentionPolicy.SOURCE)
public @interface StartUpScene {
    String BROWSER_HOME = "BROWSER_HOME";
    String SEARCH = "SEARCH";
    String WEB_PAGE = "WEB_PAGE";
    String CAMERA = "CAMERA";
}
