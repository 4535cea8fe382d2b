package app.flow;

import r5.E_2;

/**
 * Static final fields, so each symbol is a single instance for the whole process.
 */
public abstract class CoroutineSymbols {
    public static final E_2 doneSymbol;

    public static final E_2 nullSymbol = new E_2("NULL");

    public static final E_2 uninitializedSymbol = new E_2("UNINITIALIZED");

    static {
        doneSymbol = new E_2("DONE");
    }
}
