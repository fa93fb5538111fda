package popactivity;

/**
 * Where the scan home's operation pop-ups come from (PopActivityModel): asked once the main
 * page is set up to publish the pop-up due now, if any.
 */
public interface PopActivitySource {

    void tryShowPopActivity();
}
