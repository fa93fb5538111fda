package study.edit.view;

/**
 * The side drawer of a chat window, one per window host (ChatWindowHost.getDrawer). The tree's
 * callers only create it and hand it out; they use no member of it.
 */
public class ChatDrawer {
}
