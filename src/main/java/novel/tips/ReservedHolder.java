package novel.tips;

/**
 * Holds no fields or methods, so it carries no state.
 */
public final class ReservedHolder {
}
