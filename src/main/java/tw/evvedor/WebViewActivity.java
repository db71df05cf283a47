/*
 * Shows a page from a FragmentWebView under the shared toolbar, with the title and URL read from
 * intent extras. The activity listens on the default EventBus for StateEvent posts and uses their
 * text as the window title. Back first moves through the web history, while the toolbar home
 * button leaves at once.
 */
package tw.evvedor;

import android.os.Bundle;
import android.view.MenuItem;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.WindowUtils;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.Logger2;
import org.greenrobot.eventbus.EventBus;
import unnamed.StateEvent;
import unnamed.ToolbarActivity;
import org.greenrobot.eventbus.Subscribe;

public class WebViewActivity extends ToolbarActivity {

    public FragmentWebView webFragment;

    /**
     * Uses the same "Title" and "URL" keys that onCreate reads back from the intent extras.
     */
    public static Bundle createArguments(String title, String url) {
        Bundle result = new Bundle();

        result.putString("Title", title);
        result.putString("URL", url);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_layout);

        WindowUtils.setupWindow(getWindow());
        ToolbarActivity.setupToolbar((AppCompatActivity) this);

        if (getIntent() == null || getIntent().getExtras() == null) {
            Logger2.logError();
            finish();
            return;
        }

        String pageTitle = getIntent().getExtras().getString("Title");
        final String pageUrl = getIntent().getExtras().getString("URL");
        // Returns without finishing, so webFragment stays null and the screen stays open without
        // loading a page.
        if (pageTitle == null || pageUrl == null) {
            Logger2.logError();
            return;
        }

        webFragment = (FragmentWebView) getSupportFragmentManager().findFragmentById(R.id.fragmentWebView);
        // On the bus before the page posts its title (StateEvent), which onStart would be too late for.
        EventBus.getDefault().register(this);
        webFragment.loadPage(pageTitle, pageUrl);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed while the web view can step back in its history; after that the
        // activity closes normally.
        if (webFragment != null && webFragment.goBackIfPossible()) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(StateEvent stateEvent) {
        // Delivered on the main thread, so the title can be set directly from here.
        setTitle(stateEvent.getText());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger2.logError();
            return false;
        }

        switch (item.getItemId()) {
            // Home calls the superclass back handling directly, skipping the web history step in
            // this class's onBackPressed.
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreate may already have registered; the check avoids registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
