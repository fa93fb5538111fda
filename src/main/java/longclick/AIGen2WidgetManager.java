package longclick;

/** The manager of a long-click menu row's widgets; a row is built with or without one. */
public interface AIGen2WidgetManager {
}
