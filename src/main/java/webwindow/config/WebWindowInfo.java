/*
 * Plain mutable holder that pairs a name and a BaseWindow with a map of string extras.
 */
package webwindow.config;

import com.alrivik.feature.compass.window.BaseWindow;

import java.util.Map;

public class WebWindowInfo {
    public String name;
    public BaseWindow window;
    public Map<String, String> extras;
}
