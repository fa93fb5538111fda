/*
 * Mutable holder of report fields plus a free-form extras map; there are no defaults, so each
 * field starts null.
 */
package data.model;

import java.util.Map;

public class ReportParams {
    public String pageUrl;
    public String scene;
    public String source;
    public String action;
    public Map<String, Object> extras;
}
