/*
 * Abstract base for a page adapter: subclasses supply the page count, build and remove page
 * objects inside a container, and tell which view belongs to which object. The ViewGroup forms of
 * startUpdate and finishUpdate pass the container on to the deprecated View forms, which do
 * nothing here, so overriding either form takes effect.
 */
package com.xiaomi.miglobaladsdk.internal.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class PagerAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(@NonNull View view, @NonNull Object o);

    /**
     * The base returns -1 for every object, whatever it is, until a subclass overrides it.
     */
    public int getItemPosition(@NonNull Object object) {
        return -1;
    }

    public void finishUpdate(@NonNull ViewGroup container) {
        // The cast makes overload resolution pick the View version rather than call this method
        // again.
        finishUpdate((View) container);
    }

    @Deprecated
    public void finishUpdate(@NonNull View container) {
    }

    public void startUpdate(@NonNull ViewGroup container) {
        startUpdate((View) container);
    }

    @Deprecated
    public void startUpdate(@NonNull View container) {
    }

    @NonNull
    public abstract Object instantiateItem(@NonNull ViewGroup container, int position);

    /**
     * Calls the abstract ViewGroup destroyItem.
     */
    public void destroyItemCompat(@NonNull ViewGroup container, int position, @NonNull Object object) {
        destroyItem(container, position, object);
    }

    @Deprecated
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
    }

    public abstract void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object);

    @Nullable
    public Parcelable saveState() {
        // No state is kept by default, and restoreState ignores whatever it receives.
        return null;
    }

    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    /**
     * Each page counts as a width factor of 1.0 unless a subclass overrides this.
     */
    public float getPageWidth(int position) {
        return 1.f;
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        // Only takes the lock; no observer is tracked.
        synchronized (this) {
            return;
        }
    }
}
