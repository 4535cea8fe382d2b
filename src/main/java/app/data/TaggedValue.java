/*
 * Immutable holder that pairs a value with an int kind and passes null to the ValueHolderBase
 * constructor.
 */
package app.data;

final class TaggedValue extends ValueHolderBase {
    private final int kind;
    private final Object value;

    public TaggedValue(Object value, int kind) {
        super(null);
        this.value = value;
        this.kind = kind;
    }

    public final Object getValue() {
        return this.value;
    }
}
