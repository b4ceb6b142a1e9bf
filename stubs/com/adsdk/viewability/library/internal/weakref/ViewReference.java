package com.adsdk.viewability.library.internal.weakref;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Plain stand-in for the viewability SDK's view holder: a settable weak reference to a view.
 */
public class ViewReference<T extends View> {

    private WeakReference<T> reference;

    public ViewReference(T view) {
        set(view);
    }

    public T get() {
        return reference.get();
    }

    public void set(T view) {
        reference = new WeakReference<T>(view);
    }
}
