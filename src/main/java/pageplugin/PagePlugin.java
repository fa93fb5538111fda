package pageplugin;

import com.alrivik.feature.webwindow.nezha.plugin.PageEventPlugin;

/**
 * The page plugin every web view gets: it hands the container's page load events to the page
 * event listener while loaded (see {@link PageEventPlugin}).
 */
public class PagePlugin extends PageEventPlugin {
}
