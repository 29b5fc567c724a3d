/*
 * Image-load target for the live TV ad fragment: the loaded result is shown in the fragment's
 * imageView and its progressSpinner is hidden.
 */
package app.listeners2;

import android.graphics.Bitmap;
import android.view.View;

import com.vallazo.android.ny2c.fragment.LiveTVAdFragment;
import image.BitmapTarget;

public final class LiveTVAdImageCallback extends BitmapTarget
{
	private final LiveTVAdFragment fragment;

	public LiveTVAdImageCallback(final LiveTVAdFragment fragment)
	{
		super(0);
		this.fragment = fragment;
	}

	@Override
	public void onResourceReady(final Object result)
	{
		// The cast throws ClassCastException if the loader delivers anything other than a Bitmap.
		final Bitmap bitmap = (Bitmap) result;
		fragment.imageView.setImageBitmap(bitmap);
		fragment.progressSpinner.setVisibility(View.GONE);
	}
}
