package statlistener;

import java.util.HashMap;

/** Adds its own params to the stat params of a player before they are reported. */
public interface StatListener {

    void onStat(HashMap<String, String> params);
}
