/*
 * Supplies a raw, untyped Set of keys through a single method.
 */
package app.buffer;

import java.util.Set;

public interface KeySource {
    Set getKeys();
}
