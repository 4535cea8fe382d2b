// Stand-in for the galrator clean engine: everything one app scan found. Own code, written from
// the callers.
package com.galrator.engine;

import java.util.ArrayList;
import java.util.List;

public class JunkHolder {
    private final List<JunkEntity> entities = new ArrayList<>();

    synchronized void putJunk(JunkEntity entity) {
        entities.add(entity);
    }

    public synchronized List<JunkEntity> getAllEntity() {
        return new ArrayList<>(entities);
    }
}
