/*
 * Lists the available scan engines with their engine class, cloud-scan flag, sort weight, name
 * resource and supported scan-type mask. It also hands callers the engines ordered by weight.
 * getOrderedList overwrites TENCENT's weight on every call before sorting, so the order it returns
 * does not depend on TENCENT's declared weight.
 */
package com.miui.optimizecenter.manager.engine;

import com.miui.optimizecenter.manager.engine.mi.MiEngine;
import com.miui.optimizecenter.manager.engine.tencent.TencentEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.miui.optimizecenter.R;

/**
 * 引擎的描述类
 */
public enum EngineDesc {
    /**
     * The declared weights put MI ahead. The resource id is used as given.
     * TENCENT's mask holds 16384 (QQ), which TencentEngine scans with its AppScanScanner.
     */
    MI("MI", MiEngine.class, false, Integer.MAX_VALUE, R.string.engine_name_default, 108532),
    TENCENT("TENCENT", TencentEngine.class, true, 0, R.string.engine_name_default, 116747);

    // 引擎名字
    public String name;
    // 引擎类
    public Class<? extends AbsEngine> engineClass;
    // 是不是支持云扫描
    public boolean isSupportCloudScan;
    // 引擎权值，权值越高在排序时处于越前
    public int weight;
    // 引擎名字的字符串资源id
    public int nameStringId;
    // 引擎支持的扫描类型掩码
    public int supportFunction;

    EngineDesc(String name, Class<? extends AbsEngine> engineClass, boolean isSupportCloudScan, int weight,
               int nameStringId, int supportFunction) {
        this.name = name;
        this.engineClass = engineClass;
        this.isSupportCloudScan = isSupportCloudScan;
        this.weight = weight;
        this.nameStringId = nameStringId;
        this.supportFunction = supportFunction;
    }

    /**
     * Builds a fresh list of all constants sorted by descending weight; the write to
     * TENCENT.weight changes the shared enum field for every reader, not just this list. With MI
     * at Integer.MAX_VALUE and TENCENT at MAX_VALUE - 1, compare(MI, TENCENT) = (MAX_VALUE - 1) -
     * MAX_VALUE = -1, so MI comes first and TENCENT second.
     */
    public static List<EngineDesc> getOrderedList() {
        TENCENT.weight = Integer.MAX_VALUE - 1;
        List<EngineDesc> list = new ArrayList<>(3);
        Collections.addAll(list, values());
        // 根据权值大到小排序
        Collections.sort(list, new Comparator<EngineDesc>() {
            @Override
            public int compare(EngineDesc lhs, EngineDesc rhs) {
                // A negative result places lhs before rhs, which puts higher weights first.
                return rhs.weight - lhs.weight;
            }
        });
        return list;
    }
}
