package toolbarstate;

/**
 * States the publish toolbar is drawn from.
 */
public class ToolbarStates {

    /**
     * Which parts of the toolbar are shown. ToolbarView.updateViewState reads the three flags.
     */
    public static class ToolbarViewState {
        public boolean toolbarVisible;
        public boolean emojiVisible;
        public boolean bookTitleVisible;
    }
}
