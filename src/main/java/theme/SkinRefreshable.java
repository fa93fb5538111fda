package theme;

/**
 * A community or bookshelf view that repaints itself on a skin change. It is the same hook as
 * {@link b60.SkinAware}: implementers override whichever of its steps they have (onSkinChanged,
 * refreshTheme ...), and the skin helper tells them through onSkinChanged().
 */
public interface SkinRefreshable extends b60.SkinAware {
}
