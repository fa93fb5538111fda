package tabconfig;

/**
 * The bottom bar a camera tab asks for while it is active. A tab that sets none gets the shared
 * default (DefaultTabConfigs.BOTTOM_CONFIG), the bar as the camera window lays it out.
 */
public class TabBottomConfig {
}
