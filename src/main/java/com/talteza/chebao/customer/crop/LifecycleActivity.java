/*
 * Lets objects follow an Activity's create, start, stop and destroy events without subclassing it.
 * Listeners register on a LifecycleActivity subclass. Each overridden callback first runs the
 * framework method, then calls the matching listener method in registration order.
 */
package com.talteza.chebao.customer.crop;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * LifecycleActivity Activity的onCreate,onStop等监听
 * 
 */
abstract class LifecycleActivity extends Activity {
    private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    public void unregisterListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void registerListener(LifecycleListener listener) {
        // contains compares with equals, so registering the same listener twice still notifies it
        // only once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A listener that a subclass registers after its super.onCreate call returns is not yet in
        // the list, so it gets no onCreate and is first notified at onStart.
        for (LifecycleListener listener : listeners) {
            listener.onCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (LifecycleListener listener : listeners) {
            listener.onDestroy(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        for (LifecycleListener listener : listeners) {
            listener.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        for (LifecycleListener listener : listeners) {
            listener.onStop(this);
        }
    }
}
