package searchtool;

import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.alrivik.feature.webwindow.WebWindowParams;

/**
 * A tool of the search page that runs the search itself (AI translate, scholarship, template
 * tools): the page hands it the search and, when the tool took it, asks its tool data whether to
 * leave the page.
 */
public interface SearchTool {

    /** Runs the search; false when the tool did not take it. */
    boolean search(WebWindowParams params);

    /** The tool now in use; null when there is none. */
    BaseAiToolData getToolData();
}
