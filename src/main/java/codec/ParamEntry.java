package codec;

/** One parameter of a service call: its name, value, and where it goes in the request. */
public class ParamEntry {

    /** The name the parameter is sent under. */
    public String name;
    /** Sent in the body (or as a header when the call has no JSON body) instead of the query. */
    public boolean body;
    /** Resolved into the url path instead of being sent as a parameter. */
    public boolean urlParam;
    protected Object value;

    public ParamEntry() {
    }

    public ParamEntry(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
