package groupbridge;

/**
 * The answer to a group query as the group card's bridge names it; it is a
 * {@link group.GroupResultCallback}, so it goes straight to the message queries.
 */
public interface GroupResultCallback extends group.GroupResultCallback {
}
