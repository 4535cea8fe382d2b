package com.miui.zeus.utils.http;

/**
 * Holds either a result or an Error. The constructors are private, so instances come only from
 * success() and error().
 */
public class Response<T> {

    private final T mResult;
    private final Error mError;

    private Response(T result) {
        mResult = result;
        mError = null;
    }
    
    private Response(Error error) {
        mResult = null;
        mError = error;
    }

    /**
     * Create success response
     */
    public static <T> Response<T> success(T result) {
        return new Response<T>(result);
    }

    /**
     * Create error response
     */
    public static <T> Response<T> error(Error error) {
        return new Response<T>(error);
    }

    /**
     * @return Error if {@link #isSuccessful()} return false
     */
    public Error getError() {
        return mError;
    }

    /**
     * @return The result if {@link #isSuccessful()} return true, otherwise return null.
     */
    public T getResult() {
        return mResult;
    }

    /**
     * @return Whether the server return successful response.
     */
    public boolean isSuccessful() {
        // A success() built with a null result still reports false here, and its getError() is
        // null as well.
        return mResult != null && mError == null;
    }
}
