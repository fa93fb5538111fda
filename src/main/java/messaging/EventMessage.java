package messaging;

import java.util.Map;

/**
 * An event that the upload and option panels pass over the app event bus: the type of the panel
 * that sent it and the values it carries.
 */
public class EventMessage {

    private String panelType;
    private Map<String, Object> params;

    public String getPanelType() {
        return panelType;
    }

    /** The type of the panel the event belongs to. */
    public void setType(String panelType) {
        this.panelType = panelType;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /** Same as {@link #setParams}: the values the event carries. */
    public void setData(Map<String, Object> data) {
        this.params = data;
    }
}
