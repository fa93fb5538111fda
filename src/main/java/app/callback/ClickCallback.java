package app.callback;

/** A view model's observable value under the name the paper pages use; see {@link livedata.ClickCallback}. */
public class ClickCallback<T> extends livedata.ClickCallback<T> {

    public ClickCallback() {
        super();
    }

    public ClickCallback(T value) {
        super(value);
    }
}
