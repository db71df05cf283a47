/*
 * ButterKnife binding for FragmentWebView. The constructor fills the web view and progress bar
 * fields from the inflated layout by id. unbind() clears them and throws if called a second time.
 */
package tw.evvedor;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FragmentWebView_ViewBinding implements Unbinder {
  public FragmentWebView target;

  public FragmentWebView_ViewBinding(FragmentWebView target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.mWebview, "field 'mWebview'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentWebView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mProgressBar = null;
  }
}
