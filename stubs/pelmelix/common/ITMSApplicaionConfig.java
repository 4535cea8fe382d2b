// Stand-in for the Tencent cleaning SDK (pelmelix): the host's configuration hook. Own code,
// written from the callers.
package pelmelix.common;

import java.util.HashMap;
import java.util.Map;

public interface ITMSApplicaionConfig {
    /**
     * Receives the SDK's default settings and returns the ones to use.
     */
    HashMap<String, String> config(Map<String, String> source);
}
