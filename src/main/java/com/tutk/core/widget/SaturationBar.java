/*
 * Draws a horizontal or vertical pill-shaped bar filled with a gradient from white to uiColor,
 * with a pointer drawable the user drags to pick a saturation. Construction reads sizes and the
 * pointer image from styled attributes. onMeasure then fixes barLength and the pointer's travel
 * limits, and onSizeChanged builds the gradient and places pointerPosition from uiColor's
 * saturation, so both must run before setSaturation gives sensible positions. A drag moves the
 * pointer, and release turns pointerPosition into a 0 to 100 value for the
 * OnSaturationChangedListener.
 */
package com.tutk.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tutk.core.R;

public class SaturationBar extends View {
	/**
	 * Only pointerInset gets an initializer (40); the other ints in this declaration stay 0 until
	 * loadAttributes and onMeasure fill them. pointerInset serves as a margin when converting
	 * between pixels and saturation.
	 */
	public int barLength, defaultBarLength, pointerRadius, pointerHaloRadius,
			barHeight, pointerPosition, pointerInset = 40;

	public Paint gradientPaint, haloPaint;

	public float[] hsv = new float[3];

	public int uiColor;

	public Shader gradientShader;

	public boolean horizontal, dragging;

	public OnSaturationChangedListener listener;

	public RectF gradientBounds = new RectF();

	public Drawable pointerDrawable;

	/**
	 * Limits for the pointer along the bar, set in onMeasure: the pointer radius plus half the
	 * grip space in from each end.
	 */
	public float minPointerX, maxPointerX;
	public float saturationPerPixel;
	public float usableLength;

	public int gripSpace;

	public int getColor() {
		return uiColor;
	}

	public OnSaturationChangedListener getOnSaturationChangedListener() {
		return listener;
	}

	public interface OnSaturationChangedListener {
		/**
		 * Receives the saturation as a whole percent clamped to 0..100, plus the raw pointer
		 * position in pixels.
		 */
		void onSaturationPointer(int saturation, int pointerPosition);
	}

	public SaturationBar(Context context) {
		super(context);
		loadAttributes(null, 0);
	}

	public SaturationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs, 0);
	}

	public SaturationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs, defStyle);
	}

	private void loadAttributes(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ColorBars, defStyle, 0);
		final Resources res = getContext().getResources();

		barLength = a.getDimensionPixelSize(R.styleable.ColorBars_bar_length,
				res.getDimensionPixelSize(R.dimen.bar_length));
		defaultBarLength = barLength;
		pointerHaloRadius = a.getDimensionPixelSize(
				R.styleable.ColorBars_bar_pointer_halo_radius,
				res.getDimensionPixelSize(R.dimen.bar_pointer_halo_radius));
		horizontal = a
				.getBoolean(R.styleable.ColorBars_bar_orientation_horizontal,
						true);

		pointerDrawable = getResources().getDrawable(
				a.getResourceId(R.styleable.ColorBars_bar_pointer_drawable,
						R.mipmap.saturation_pointer));

		// The bar is made just tall enough for the pointer plus gripSpace; e.g. a 40 px tall
		// pointer with a 10 px grip space gives pointerRadius 20 and barHeight 50.
		pointerRadius = pointerDrawable.getIntrinsicHeight() / 2;
		gripSpace = getResources().getDimensionPixelSize(R.dimen.grip_space);
		barHeight = pointerRadius * 2 + gripSpace;
		a.recycle();

		gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// gradientShader is still null here, so the gradient itself is attached later by
		// onSizeChanged, setColor or setUiColor.
		gradientPaint.setShader(gradientShader);

		pointerPosition = barLength + pointerHaloRadius - pointerRadius;

		haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		haloPaint.setColor(0xffffffff);
		// Alpha 0 makes the halo circle drawn in onDraw fully transparent.
		haloPaint.setAlpha(0x00000000);
		saturationPerPixel = (float) 1 / barLength;
		usableLength = (float) barLength / (float) 1;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A corner radius of half the bar height rounds both ends into semicircles.
		canvas.drawRoundRect(gradientBounds, barHeight / 2, barHeight / 2,
				gradientPaint);
		// Draw the halo
		int px;
		int py = 0;
		if (horizontal) {
			px = pointerPosition;
			py = barHeight / 2;
		} else {
			px = pointerHaloRadius;
			py = pointerPosition;
		}

		// The pointer drawable is drawn at the bounds last set by onMeasure, onTouchEvent or
		// setSaturation, not at px and py.
		canvas.drawCircle(px, py, pointerHaloRadius, haloPaint);
		// Draw the pointer
		pointerDrawable.draw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A vertical bar takes its length from the height spec, so that spec is processed in place
		// of the width spec.
		if (!horizontal)
			widthMeasureSpec = heightMeasureSpec;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int width = 0;
		int height = 0;

		// Without an exact size the bar asks for its attribute length plus a halo at each end;
		// e.g. 400 + 2 * 20 = 440 px.
		int intrinsicSize = defaultBarLength + (pointerHaloRadius * 2);

		// Variable orientation
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(intrinsicSize, widthSize);
		} else {
			width = intrinsicSize;
		}

		// Set bar length to match view minus padding.
		barLength = width - (pointerHaloRadius * 2);

		// Width of seekbar
		if (!horizontal) {
			height = barLength + (pointerHaloRadius * 2);
			width = pointerHaloRadius * 2;

			setMeasuredDimension(width, height);
		} else {
			// A horizontal bar spans the full measured width, replacing the halo-trimmed length
			// computed above.
			barLength = width;
			height = barHeight;
			setMeasuredDimension(width, height);
		}

		int centerX = gripSpace / 2;
		int centerY = gripSpace / 2;

		// E.g. barLength 400, pointerRadius 20 and gripSpace 10 give minPointerX 25 and
		// maxPointerX 375. The pointer starts at the right end, with bounds 355..395 across and
		// 5..45 down.
		minPointerX = pointerRadius + centerX;
		maxPointerX = barLength - minPointerX;
		int left = (int) (maxPointerX - pointerRadius);
		pointerDrawable.setBounds(left, centerY, left + pointerRadius * 2,
				centerY + pointerRadius * 2);
	}

	@TargetApi(3)
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// End point of the gradient
		int gradientEndX;
		int gradientEndY;
		if (horizontal) {
			gradientEndX = barLength;
			gradientEndY = barHeight;
			gradientBounds.set(0, 0, gradientEndX, gradientEndY);
		} else {
			gradientEndX = barHeight;
			gradientEndY = barLength + pointerHaloRadius;
			barLength = h - (pointerHaloRadius * 2);

			gradientBounds.set(pointerHaloRadius - gradientEndX / 2,
					pointerHaloRadius, pointerHaloRadius + gradientEndX / 2,
					pointerHaloRadius + barLength);
		}
		// In the layout editor a fixed preview color replaces uiColor.
		if (!isInEditMode()) {
			gradientShader = new LinearGradient(pointerHaloRadius, 0,
					gradientEndX, gradientEndY, new int[] { 0xFFFFFFFF, uiColor },
					null, Shader.TileMode.CLAMP);
		} else {
			gradientShader = new LinearGradient(0, 0, gradientEndX, gradientEndY,
					new int[] { 0xFFFFFFFF, 0xFF81FF00 }, null,
					Shader.TileMode.CLAMP);
			Color.colorToHSV(0xFF81FF00, hsv);
		}
		gradientPaint.setShader(gradientShader);

		saturationPerPixel = (float) 1 / barLength;
		usableLength = (float) barLength / (float) 1;
		float[] newHsv = new float[3];
		Color.colorToHSV(uiColor, newHsv);

		if (!isInEditMode()) {
			// Places the pointer from uiColor's saturation; e.g. usableLength 400, saturation 0.5,
			// halo and pointer radius 20 give 200 + 20 - 20 - 5 = 195.
			pointerPosition = (int) Math.round(usableLength * newHsv[1]
					+ pointerHaloRadius - pointerRadius - 5);
		} else {
			pointerPosition = barLength + pointerHaloRadius - pointerRadius
					- 5;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Keeps parent views from taking over the gesture while the bar is dragged.
		getParent().requestDisallowInterceptTouchEvent(true);

		int x = 0;
		float position;
		if (horizontal) {
			x = (int) event.getX();
			position = event.getX();
			// Only the drawable's x is clamped to the travel limits; position keeps the raw
			// coordinate. A vertical bar leaves x at 0.
			if (x < minPointerX) {
				x = (int) minPointerX;
			} else if (x > maxPointerX) {
				x = (int) maxPointerX;
			}
		} else {
			position = event.getY();
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// pointerPosition takes the unclamped finger position, and ACTION_UP converts that
			// value.
			pointerPosition = Math.round(position);
			int left = x - pointerRadius;

			pointerDrawable.setBounds(left, pointerDrawable.getBounds().top,
					left + pointerRadius * 2, pointerDrawable.getBounds().bottom);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			float phase = 0;
			// The branch is chosen by the release position against the bar's middle, with
			// barLength / 2 as integer division; before the middle the inset is also subtracted.
			// E.g. halo 20, inset 40, usableLength 400: pointerPosition 300 gives 280 / 360 * 100
			// = 77, and pointerPosition 100 gives 40 / 360 * 100 = 11.
			if (position > pointerHaloRadius + barLength / 2
					&& position > pointerHaloRadius) {
				phase = Math.round(pointerPosition - pointerHaloRadius);
				phase = (int) (phase / (usableLength - pointerInset) * 100);
			} else {
				phase = Math
						.round(pointerPosition - pointerHaloRadius
								- pointerInset);
				phase = (int) (phase / (usableLength - pointerInset) * 100);
			}
			if (phase >= 100)
				phase = 100;
			else if (phase <= 0)
				phase = 0;
			// The listener is called without a null check, so one must be registered before the
			// first release.
			listener.onSaturationPointer((int) phase, pointerPosition);
			dragging = false;
			break;
		}
		return true;
	}

	public void setColor(int color) {
		// Update the gradientPaint with a new gradient.
		int top, right;
		if (horizontal) {
			right = barLength + pointerHaloRadius;
			top = barHeight;
		} else {
			right = barHeight;
			top = barLength + pointerHaloRadius;
		}
		// The new color becomes uiColor, so the gradient and getColor follow it.
		uiColor = color;
		// hsv receives the new color's components; the pointer itself is not moved.
		Color.colorToHSV(color, hsv);

		// The gradient starts at x = pointerHaloRadius, and CLAMP fills the area before it with
		// white.
		gradientShader = new LinearGradient(pointerHaloRadius, 0, right, top,
				new int[] { 0xFFFFFFFF, uiColor }, null, Shader.TileMode.CLAMP);
		gradientPaint.setShader(gradientShader);

		invalidate();
	}

	public void setOnSaturationChangedListener(
			OnSaturationChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Maps a saturation in 0..1 to a pixel position in four bands, clamps it to the pointer's
	 * travel and moves the drawable. Worked with usableLength 400, halo 20 and inset 40: 0.2 gives
	 * 120, 0.4 gives 224 (pointerInset / 4 is the integer 10), 0.6 gives 246 and 0.9 gives 348.
	 */
	public void setSaturation(float saturation) {
		if (saturation <= 0.25) {
			pointerPosition = (int) Math.round((usableLength) * saturation
					+ pointerHaloRadius) + (pointerInset / 2);
		} else if (saturation <= 0.5) {
			pointerPosition = (int) Math.round((usableLength + pointerInset / 4)
					* saturation + pointerHaloRadius) + pointerInset;
		} else if (saturation <= 0.75) {
			pointerPosition = (int) Math.round((usableLength - pointerInset)
					* saturation + pointerHaloRadius) + (pointerInset / 4);
		} else {
			pointerPosition = (int) Math.round((usableLength - pointerInset)
					* saturation + pointerHaloRadius + (pointerInset * (1 - saturation)));
		}
		// These are the same limits that a touch drag uses.
		if (pointerPosition < minPointerX)
			pointerPosition = (int) minPointerX;
		else if (pointerPosition > maxPointerX)
			pointerPosition = (int) maxPointerX;

		int left = pointerPosition - pointerRadius;
		pointerDrawable.setBounds(left, pointerDrawable.getBounds().top,
				left + pointerRadius * 2, pointerDrawable.getBounds().bottom);

		invalidate();
	}

	/**
	 * Set the color used in the gradient.
	 */
	public void setUiColor(int uiColor) {
		// Unlike setColor, this leaves hsv untouched; it rebuilds the same white-to-color
		// gradient.
		this.uiColor = uiColor;

		// Update the gradientPaint with a new gradient.
		int top, right;
		if (horizontal) {
			right = barLength + pointerHaloRadius;
			top = barHeight;
		} else {
			right = barHeight;
			top = barLength + pointerHaloRadius;
		}

		gradientShader = new LinearGradient(pointerHaloRadius, 0, right, top, new int[] {
				0xFFFFFFFF, this.uiColor }, null, Shader.TileMode.CLAMP);

		gradientPaint.setShader(gradientShader);

		invalidate();
	}

}
