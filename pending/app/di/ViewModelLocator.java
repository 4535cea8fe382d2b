/*
 * Each call builds a fresh, empty anonymous AnimatorHolder and hands it, with
 * AnimatorHolder.class, to ActivityChecker.of.
 */
package app.di;

import app.component.ActivityChecker;

/**
 * 以匿名 AnimatorHolder 实例创建 ActivityChecker
 */
public abstract class ViewModelLocator {

    public static ActivityChecker obtainViewModel() {
        return ActivityChecker.of(new AnimatorHolder() {
        }, AnimatorHolder.class);
    }
}
