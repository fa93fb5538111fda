package publish;

import java.util.HashMap;

/**
 * The view model of a preview window: it hands the window the stat params of the page it shows.
 */
public interface ViewModelBase {

    HashMap<String, String> getStatParams();
}
