/*
 * Receives batches of float samples tagged with a timestamp, and can be told to reset.
 */
package app.audio;

public interface SampleListener {
    void onSamples(long timestamp, float[] samples);

    void reset();
}
