package readview;

/**
 * The way a reader view maps taps on the page to actions (previous page, next page, menu). Each
 * reader view holds its own instance and hands it out through
 * {@link IReaderView#getReaderClickStrategy()}; the default strategy has no settings of its own.
 */
public class ClickStrategy {

    public ClickStrategy() {
    }
}
