/*
 * Stand-in for flutter_boost's page-container interface (its container type, under the shrunk name
 * the app was built against). flutter_boost and the Flutter engine are not served by any registry
 * here; this holds only the members the app's containers implement and call.
 */
package com.idlefish.flutterboost.containers;

import android.app.Activity;

import java.util.Map;

public interface e_2 {

    Activity getActivity();

    /** The page url this container shows. */
    String getUrl();

    /** The url parameters the page was opened with. */
    Map<String, Object> A0();

    /** Whether the container is pausing. */
    boolean B0();

    /** Finishes the container, handing the result back to its opener. */
    void w0(Map<String, Object> result);

    /** The container's unique id. */
    String x0();

    /** Whether the container has been finished. */
    boolean y0();

    /** Detaches the container from the engine if it is attached. */
    void z0();
}
