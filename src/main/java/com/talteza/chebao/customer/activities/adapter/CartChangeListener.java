/*
 * Notified on cart selection or quantity changes, with the read-only flag.
 */
package com.talteza.chebao.customer.activities.adapter;

public interface CartChangeListener {
	public void onSelectChanged(boolean readOnly);
}
