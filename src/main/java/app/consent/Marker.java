/*
 * Has only a private constructor, so no code outside this class can create one.
 */
package app.consent;

/**
 * Tags the constructor that only ConsentRequestParameters.Builder calls; it carries nothing.
 */
final class Marker {
    private Marker() {
    }
}
