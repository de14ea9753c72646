/*
 * Callbacks an implementer receives for video recording and playback events, saved files and
 * progress.
 */
package com.talteza.chebao.customer.entity;

import java.io.File;

public interface VideoRecorderListener {
	public void onRecordStop();

	public void onPlayComplete();

	public void onRecordCancel();

	public void onRecordStart();

	public void onPlayStart();

	public void onFileSaved(File file);

	/**
	 * Gets both the maximum and the elapsed duration as ints.
	 */
	public void onProgress(int maxDuration, int elapsed);
}
