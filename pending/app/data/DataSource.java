package app.data;

import p5.b_2;

/**
 * Implementations return a b_2 from a single accessor.
 */
public interface DataSource {
    b_2 getData();
}
