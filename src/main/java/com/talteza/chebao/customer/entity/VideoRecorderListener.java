package com.talteza.chebao.customer.entity;

import java.io.File;

public interface VideoRecorderListener {
	public void onStart();

	public void onStop();

	public void onPause();

	public void onResume();

	public void onRelease();

	public void onFileSaved(File file);

	public void onSizeChanged(int width, int height);
}
