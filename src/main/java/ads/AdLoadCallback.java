package ads;

/**
 * Registered per placement with GlobalAdManager.addAdCallBack; the manager only keeps it.
 */
public interface AdLoadCallback {
}
