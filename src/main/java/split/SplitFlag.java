package split;

/**
 * Split mark kept in a page's expected state: ACTIVE when the page was split without child pages
 * being built, so the page itself still has to be re-processed; NONE otherwise.
 */
public enum SplitFlag {
    NONE,
    ACTIVE
}
