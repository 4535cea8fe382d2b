package app.buffer;

/**
 * Abstract storage exposing its backing object and capacity; ensureCapacity takes the minimum
 * capacity needed.
 */
public abstract class ResizableBuffer {
    // When bit 0 of the mask is set, the required capacity defaults to the current one plus one.
    public static void ensureCapacity$default(ResizableBuffer resizableBuffer, int requiredCapacity, int defaultsMask, Object superMarker) {
        // Only a null superMarker is accepted; anything else always throws.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        } else {
            resizableBuffer.ensureCapacity((defaultsMask & 1) != 0 ? resizableBuffer.getCapacity() + 1 : requiredCapacity);
        }
    }

    public abstract Object getData();

    public abstract int getCapacity();

    public abstract void ensureCapacity(int requiredCapacity);
}
