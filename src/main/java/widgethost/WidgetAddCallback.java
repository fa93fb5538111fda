package widgethost;

/** Hears the outcome of a widget add guide shown by the host. */
public interface WidgetAddCallback {
}
