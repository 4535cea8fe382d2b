/*
 * Declares a source that exposes its data as a Kotlin coroutines Flow.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;

public interface DataSource {
    Flow getData();
}
