/*
 * Fragment that shows one web page. newInstance puts a title and URL in the arguments.
 * onCreateView binds the views and calls loadPage, which posts the title as a StateEvent, resets
 * the progress bar, and loads the URL with a ProgressChromeClient built on this fragment.
 * goBackIfPossible lets a host send back presses into the page history.
 */
package tw.evvedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.Logger2;
import org.greenrobot.eventbus.EventBus;
import unnamed.ProgressChromeClient;
import unnamed.StateEvent;

/**
 * Loads the URL passed in args. JavaScript is switched on in onResume() and off in onPause().
 */
public class FragmentWebView extends Fragment {
    public WebView mWebview;
    public ProgressBar mProgressBar;

    public WebSettings webSettings = null;

    public Unbinder unbinder = null;

    /**
     * Create a new instance of the fragment
     */
    public static FragmentWebView newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("URL", url);

        FragmentWebView instance = new FragmentWebView();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (getArguments() != null) {
            String title = getArguments().getString("Title");
            String url = getArguments().getString("URL");
            // A missing title or URL skips loading entirely and leaves the page blank. With no
            // arguments at all, nothing is logged either.
            if (title == null || url == null) {
                Logger2.warn();
            } else {
                loadPage(title, url);
            }
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }


    /**
     * Loading page
     */
    public void loadPage(String title, String url) {
        // Posted before loading starts, so subscribers have the title before the page begins to
        // load.
        EventBus.getDefault().post(new StateEvent(title));
        // Progress is reset to 0 and shown before loadUrl, so the bar starts empty for each page.
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);

        // Kept for onResume() and onPause(); it is null until the first loadPage, in which case both only
        // log.
        webSettings = mWebview.getSettings();

        // A plain WebViewClient makes link navigation load inside this WebView rather than handing
        // URLs to another app.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setWebChromeClient(new ProgressChromeClient(this));
        mWebview.loadUrl(url);
    }


    public boolean goBackIfPossible() {
        //如果按下 back, 但是webview沒有上一頁資訊
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (webSettings == null) {
            Logger2.warn();
        } else {
            webSettings.setJavaScriptEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webSettings == null) {
            Logger2.warn();
        } else {
            webSettings.setJavaScriptEnabled(false);
        }
    }

}
