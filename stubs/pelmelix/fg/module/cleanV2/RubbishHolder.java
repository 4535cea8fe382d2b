// Stand-in for the Tencent cleaning SDK (pelmelix): everything one scan found, by whether the
// owning app is installed, uninstalled, or none (system junk). Own code, written from the callers.
package pelmelix.fg.module.cleanV2;

import java.util.LinkedHashMap;
import java.util.Map;

public class RubbishHolder {
    private final Map<String, RubbishEntity> installRubbishes = new LinkedHashMap<>();
    private final Map<String, RubbishEntity> unInstallRubbishes = new LinkedHashMap<>();
    private final Map<String, RubbishEntity> systemRubbishes = new LinkedHashMap<>();

    /**
     * Files the entity under its first path.
     */
    synchronized void add(RubbishEntity entity, boolean installed) {
        String key = entity.getRubbishKey().get(0);
        if (entity.getRubbishType() == RubbishEntity.RUBBISH_TYPE_AD || entity.getPackageName() == null) {
            systemRubbishes.put(key, entity);
        } else if (installed) {
            installRubbishes.put(key, entity);
        } else {
            unInstallRubbishes.put(key, entity);
        }
    }

    public synchronized Map<String, RubbishEntity> getmInstallRubbishes() {
        return new LinkedHashMap<>(installRubbishes);
    }

    public synchronized Map<String, RubbishEntity> getmUnInstallRubbishes() {
        return new LinkedHashMap<>(unInstallRubbishes);
    }

    public synchronized Map<String, RubbishEntity> getmSystemRubbishes() {
        return new LinkedHashMap<>(systemRubbishes);
    }
}
