package bookstore.bluedot;

/**
 * Final with no members, so it holds no configuration and cannot be extended.
 */
public final class BlueDotConfig {
}
