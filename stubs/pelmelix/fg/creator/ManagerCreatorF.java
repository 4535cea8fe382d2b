// Stand-in for the Tencent cleaning SDK (pelmelix): hands out the SDK's managers. Own code,
// written from the callers.
package pelmelix.fg.creator;

import pelmelix.common.PELMELIXContext;
import pelmelix.fg.module.cleanV2.CleanManager;

public final class ManagerCreatorF {
    private static CleanManager sCleanManager;

    private ManagerCreatorF() {
    }

    /**
     * The one CleanManager of the process; null before PELMELIXContext.init and for any other
     * manager class.
     */
    public static synchronized Object getManager(Class<?> managerClass) {
        if (managerClass != CleanManager.class || PELMELIXContext.getApplicationContext() == null) {
            return null;
        }
        if (sCleanManager == null) {
            sCleanManager = new CleanManager(PELMELIXContext.getApplicationContext());
        }
        return sCleanManager;
    }
}
