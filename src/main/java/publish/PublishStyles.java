package publish;

/** Styles of the publish pages' widgets. */
public final class PublishStyles {
    private PublishStyles() {
    }

    /** The header bar of a publish page: shown or not, and its publish button dark (enabled). */
    public static class TitleStyle {
        public boolean visible = true;
        public boolean dark;
    }
}
