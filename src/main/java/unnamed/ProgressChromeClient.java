/*
 * Mirrors a WebView's loading progress onto the fragment's progress bar and hides the bar once
 * progress reaches 100.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import tw.evvedor.FragmentWebView;

public class ProgressChromeClient extends WebChromeClient
{
	public final FragmentWebView fragment;

	public ProgressChromeClient(FragmentWebView instance)
	{
		fragment = instance;
	}

	@Override
	public void onProgressChanged(WebView view, int progress)
	{
		super.onProgressChanged(view, progress);
		// The bar is read from the fragment on every callback and skipped while null, so progress
		// reported before the bar exists is dropped.
		ProgressBar progressBar = fragment.mProgressBar;
		if (progressBar != null)
		{
			progressBar.setProgress(progress);

			if (progress >= 100)
			{
				fragment.mProgressBar.setVisibility(View.INVISIBLE);
			}
		}
	}
}
