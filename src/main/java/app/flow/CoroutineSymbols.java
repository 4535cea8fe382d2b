/*
 * Holds three shared Symbol sentinels, each distinct by identity, named for done, null and
 * uninitialized states.
 */
package app.flow;

import kotlinx.coroutines.internal.Symbol;

public abstract class CoroutineSymbols {
    public static final Symbol doneSymbol;

    public static final Symbol nullSymbol = new Symbol("NULL");

    public static final Symbol uninitializedSymbol = new Symbol("UNINITIALIZED");

    static {
        doneSymbol = new Symbol("DONE");
    }
}
