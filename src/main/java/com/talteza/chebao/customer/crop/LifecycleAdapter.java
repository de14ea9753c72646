/*
 * Gives every LifecycleListener callback an empty body, so a listener can extend it and override
 * only the events it needs.
 */
package com.talteza.chebao.customer.crop;

public class LifecycleAdapter implements LifecycleListener {

    @Override
    public void onCreate(LifecycleActivity activity) {
    }

    @Override
    public void onStart(LifecycleActivity activity) {
    }

    @Override
    public void onStop(LifecycleActivity activity) {
    }

    @Override
    public void onDestroy(LifecycleActivity activity) {
    }
}
