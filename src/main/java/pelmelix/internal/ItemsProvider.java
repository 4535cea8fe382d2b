package pelmelix.internal;

import java.util.List;

/**
 * {@code ItemsProvider} is an interface for providing a list of items.
 */
public interface ItemsProvider {
    /**
     * Retrieves a list of items.
     *
     * @return A list of items.
     */
    List getItems();
}
