package reader.recommend2;

/**
 * The provider a RecommendContext gives the chapter-end book recommendation: whether the user's
 * feedback has silenced the recommendations for now.
 */
public interface AccountSwitchAction {

    /** True while the silence the user's last "not interested" feedback asked for lasts. */
    boolean isInSilenceTime();

    /** True when the user's feedback is in force (the recommendations are silenced). */
    boolean isEnabled();
}
