package tabconfig;

/**
 * The tips of a tab whose enable state the tab itself changes while it runs (such as the AI
 * question tab, from its launch params).
 */
public class TipsConfig extends TabTipsConfig {

    public void setEnable(boolean enable) {
        setTipsEnabled(enable);
    }
}
