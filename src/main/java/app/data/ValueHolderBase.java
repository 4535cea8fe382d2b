/*
 * Abstract and package-private, so only classes in app.data can extend it.
 */
package app.data;

/**
 * Base of the app's value holders such as TaggedValue. The constructor's one argument is unused;
 * TaggedValue passes null.
 */
abstract class ValueHolderBase {
    ValueHolderBase(Object unused) {
    }
}
