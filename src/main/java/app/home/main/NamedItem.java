package app.home.main;

import homebase.NamedBase;

/**
 * Adds nothing to NamedBase; only the name is passed up.
 */
public class NamedItem extends NamedBase {
    public NamedItem(String name) {
        super(name);
    }
}
