package module;

/**
 * The topic-module factory a circle topic page is configured with (CircleTopicConfig). The page
 * only requires that one is set; it calls no member of it.
 */
public interface AudioBinderInterface {
}
