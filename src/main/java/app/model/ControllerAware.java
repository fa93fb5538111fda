package app.model;

import org.jetbrains.annotations.Nullable;

/**
 * Takes the controller of the window it serves; an implementer keeps the object only when it is
 * of the controller type it knows.
 */
public interface ControllerAware {
    void setController(@Nullable Object controller);
}
