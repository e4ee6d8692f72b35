/*
 * Stores a handler and message id through setHandler. Each time the camera reports that focusing
 * has ended, it posts that id as an empty message, whatever the success flag says. With no handler
 * set it does nothing.
 */
package it.utilitas;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Camera focus callback for TorciaPreview: when focusing ends it sends the given message id to
 * the given handler, if one is set.
 */
final class AutoFocusCallback implements Camera.AutoFocusCallback {

	private Handler autoFocusHandler;
	private int autoFocusMessage;

	void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
		this.autoFocusHandler = autoFocusHandler;
		this.autoFocusMessage = autoFocusMessage;
	}

	public void onAutoFocus(boolean success, Camera camera) {
		if (autoFocusHandler != null) {
			autoFocusHandler.sendEmptyMessage(autoFocusMessage);
		}
	}
}
