package app.data;

import c5.p_2;

public interface Transformer {
    /**
     * The result is a plain Object, so callers must cast it.
     */
    Object transform(p_2 snapshot, V4.d_2 continuation);
}
