package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the P2P SDK's video view (the vendor library can't be had): shows the frames of
 * the camera channel it is attached to, scaled to fit (or stretched with setFixXY), zoomed up to
 * the maximum zoom. Acting as the hardware decoder, it reports each new frame size to its
 * MonitorStatusListener.
 */
public class Monitor extends View {

	/** Called when the view is tapped. */
	public interface OnMonitorClickListener {
		void OnClick();
	}

	private volatile Camera camera;
	private volatile int channel;
	private volatile MonitorStatusListener statusListener;
	private volatile Bitmap frame;
	private int frameWidth, frameHeight;
	private float maxZoom = 1f, zoom = 1f;
	private boolean ptz, fixXY;
	private int background = Color.BLACK;
	private OnMonitorClickListener clickListener;

	public Monitor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(v -> {
			if (clickListener != null) {
				clickListener.OnClick();
			}
		});
	}

	public void attachCamera(Camera camera, int channel) {
		deattachCamera();
		this.camera = camera;
		this.channel = channel;
		camera.attachMonitor(this, channel);
	}

	public void deattachCamera() {
		Camera current = camera;
		if (current != null) {
			current.detachMonitor(this, channel);
		}
		camera = null;
		frame = null;
		frameWidth = frameHeight = 0;
		postInvalidate();
	}

	void showFrame(Camera camera, int channel, Bitmap bitmap) {
		frame = bitmap;
		if (bitmap.getWidth() != frameWidth || bitmap.getHeight() != frameHeight) {
			frameWidth = bitmap.getWidth();
			frameHeight = bitmap.getHeight();
			MonitorStatusListener listener = statusListener;
			if (listener != null) {
				listener.getFrameSizeFromHWCodec(camera, channel, frameWidth, frameHeight);
			}
		}
		postInvalidate();
	}

	public void setMonitorStatusListener(MonitorStatusListener listener) {
		statusListener = listener;
	}

	public void SetOnMonitorClickListener(OnMonitorClickListener listener) {
		clickListener = listener;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = Math.max(1f, maxZoom);
	}

	public void zoomView(float zoom) {
		this.zoom = Math.max(1f, Math.min(maxZoom, zoom));
		invalidate();
	}

	public float getCurrZoom() {
		return zoom;
	}

	/** With PTZ on, a drag moves the camera instead of the zoomed picture. */
	public void setPTZ(boolean ptz) {
		this.ptz = ptz;
	}

	public void setFixXY(boolean fixXY) {
		this.fixXY = fixXY;
		invalidate();
	}

	public void setMonitorBackgroundColor(int color) {
		background = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(background);
		Bitmap current = frame;
		if (current == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scaleX = (float) getWidth() / current.getWidth();
		float scaleY = (float) getHeight() / current.getHeight();
		if (!fixXY) {
			scaleX = scaleY = Math.min(scaleX, scaleY);
		}
		float width = current.getWidth() * scaleX * zoom;
		float height = current.getHeight() * scaleY * zoom;
		float left = (getWidth() - width) / 2;
		float top = (getHeight() - height) / 2;
		canvas.drawBitmap(current, null, new RectF(left, top, left + width, top + height), null);
	}
}
