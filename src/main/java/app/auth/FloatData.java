package app.auth;

/**
 * The source behind a float view (FloatViewController.setData): the object that feeds the view its
 * state through setConfig. The controller keeps it only to know that a source is attached.
 */
public interface FloatData {
}
