package auth.sms;

/** The novel module's preference service: the reading preference sent with recommendation requests. */
public interface AlgRecommendationRequest {

    /** The user's reading preference (category group), or empty when unknown. */
    String getPreference();
}
