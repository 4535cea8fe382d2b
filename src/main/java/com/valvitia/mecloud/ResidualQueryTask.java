package com.valvitia.mecloud;

/**
 * A residual-file query; IKResidualCloudQuery.waitForComplete waits for one of its targets.
 */
public class ResidualQueryTask {
    /** What a wait is for: a package's or a directory's items. */
    public interface WaitTarget {
    }
}
