package tp0;

/**
 * The feed that an ad load is delivered for; ad load callbacks receive it with the loaded content
 * (null when the load was not made for a feed).
 */
public interface FeedController {
}
