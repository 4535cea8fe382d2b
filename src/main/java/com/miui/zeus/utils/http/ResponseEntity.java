/*
 * Base for parsed server replies. The constructor parses the JSON text, reads "status" and
 * "message", then hands the same object to the subclass parse. Malformed text throws JSONException
 * out of the constructor. Success means a status of exactly 0.
 */
package com.miui.zeus.utils.http;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseEntity {
    private static final String KEY_ERROR_MESSAGE = "message";
    private static final int DEFAULT_ERROR_STATUS = -1;
    private static final int STATUS_OK = 0;
    private String errorMessage;
    protected int status = DEFAULT_ERROR_STATUS;

    protected static final String KEY_STATUS = "status";

    protected ResponseEntity(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        // A missing or non-integer status becomes -1, which makes isSuccessful false.
        status = json.optInt(KEY_STATUS, DEFAULT_ERROR_STATUS);
        errorMessage = json.optString(KEY_ERROR_MESSAGE, null);

        // This call runs inside the superclass constructor, before subclass field initializers
        // run. Values that parse stores in subclass fields with initializers are then overwritten.
        parse(json);
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final int getStatusCode() {
        return status;
    }

    public final boolean isSuccessful() {
        return status == STATUS_OK;
    }

    /**
     * If this method return false, this {@link ResponseEntity} will be treat as invalid.
     */
    public abstract boolean hasContent();

    protected abstract void parse(JSONObject json);
}
