/*
 * Callbacks a LifecycleActivity sends to each registered listener, one per lifecycle event, with
 * the activity passed in.
 */
package com.talteza.chebao.customer.crop;

/**
 * 
 * LifecycleListener Activity的onCreate等方法的监听
 * 
 */
public interface LifecycleListener {
    void onCreate(LifecycleActivity activity);

    void onStart(LifecycleActivity activity);

    void onStop(LifecycleActivity activity);

    void onDestroy(LifecycleActivity activity);
}
