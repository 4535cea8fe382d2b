package app.cleanup.state;

import java.util.List;

/**
 * Supplies a raw, untyped List of items through a single getter.
 */
public interface ItemListSource {
    List getItems();
}
