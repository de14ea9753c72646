package com.talteza.chebao.customer.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talteza.chebao.customer.activities.ScanerActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan of ScanerActivity: starts the preview, has each preview frame decoded on a
 * background thread with zxing, asks for the next frame while nothing is found, and hands the
 * first code found to ScanerActivity.handleDecode on the main thread.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final ScanerActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	private boolean running = true;

	/**
	 * Null decodeFormats means every format zxing reads; null characterSet its default guess.
	 */
	public CaptureActivityHandler(ScanerActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
		activity.getCameraManager().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		activity.getCameraManager().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	/**
	 * Decodes one preview frame (NV21 or other planar YUV data of the given size) and reports the
	 * outcome to this handler.
	 */
	public void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			reader.reset();
		}
		obtainMessage(result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == DECODE_SUCCEEDED) {
			running = false;
			activity.handleDecode((Result) msg.obj, null);
		} else if (msg.what == DECODE_FAILED) {
			requestFrame();
		}
	}

	/**
	 * Stops the preview and the decode thread; frames still on their way are dropped.
	 */
	public void quit() {
		running = false;
		activity.getCameraManager().stopPreview();
		decodeThread.quit();
		removeCallbacksAndMessages(null);
	}
}
