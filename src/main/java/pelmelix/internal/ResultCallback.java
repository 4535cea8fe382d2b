package pelmelix.internal;

/**
 * ResultCallback receives an int code and a string result.
 */
public interface ResultCallback {
    void onResult(int code, String result);
}
