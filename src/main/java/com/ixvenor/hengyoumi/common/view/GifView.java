/*
 * Plays a GIF from a raw resource. setMovieResource decodes the GIF and resets the timing, and
 * onMeasure sizes the view to the frame. onDraw then picks the frame from the elapsed time, scales
 * it to fit, centres it and requests the next draw.
 */
package com.ixvenor.hengyoumi.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用Movie播放raw中的gif动画
 */
public class GifView extends View {

	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int movieResId) {
		mMovie = Movie.decodeStream(getResources().openRawResource(movieResId));
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = mMovie == null ? 0 : mMovie.width();
		int h = mMovie == null ? 0 : mMovie.height();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 解码失败时什么也不画
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			// The first draw after loading fixes the start time, so playback begins at the first
			// frame.
			mMovieStart = now;
		}
		// A GIF reporting zero duration loops over 1000 ms, which also keeps the modulo from
		// dividing by zero.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		// The frame is scaled uniformly to fit. A 100x50 frame in a 300x300 view gets scale 3 and
		// is drawn at x 0, y (100-50)/2 = 25, in scaled units.
		float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		canvas.save();
		canvas.scale(scale, scale);
		mMovie.draw(canvas, (getWidth() / scale - mMovie.width()) / 2, (getHeight() / scale - mMovie.height()) / 2);
		canvas.restore();
		// Invalidating on every frame keeps the animation going for as long as the view keeps
		// drawing.
		invalidate();
	}
}
