package ads;

/**
 * Registered per native ad with GlobalAdManager.addAdFeedBackCallback; the manager only keeps it.
 */
public interface AdFeedbackCallback {
}
