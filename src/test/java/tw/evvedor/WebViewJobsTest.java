/*
 * Builds WebViewActivity from intents made with createArguments, a title extra alone, or no
 * extras. It reads the loaded URL and page history through Robolectric's ShadowWebView on the
 * fragment's mWebview. It feeds progress by calling the shadow's WebChromeClient directly, and
 * presses Back or the toolbar's home to see whether the screen stays or finishes.
 */
package tw.evvedor;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: title and address from its intent, the progress bar, Back through the page history. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {

    @Test
    public void thePageOfTheIntentLoadsUnderItsTitleAndBackWalksItsHistory() {
        Intent intent = new Intent().setClass(PKApplication.getInstance(), WebViewActivity.class)
                .putExtras(WebViewActivity.createArguments("Terms", "https://example.com/terms"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        FragmentWebView page = web.webFragment;
        // The shadow records loads and Back calls and lets the test seed the history without any
        // network.
        ShadowWebView view = shadowOf(page.mWebview);
        assertEquals("https://example.com/terms", view.getLastLoadedUrl());
        assertEquals("Terms", web.getSupportActionBar().getTitle().toString());
        // The bar is visible before any progress is reported.
        assertEquals(View.VISIBLE, page.mProgressBar.getVisibility());
        view.getWebChromeClient().onProgressChanged(page.mWebview, 40);
        assertEquals(40, page.mProgressBar.getProgress());
        // At 100 the bar turns invisible rather than gone.
        view.getWebChromeClient().onProgressChanged(page.mWebview, 100);
        assertEquals(View.INVISIBLE, page.mProgressBar.getVisibility());

        view.pushEntryToHistory("https://example.com/terms");
        // Two history entries let the page go back once.
        view.pushEntryToHistory("https://example.com/terms/privacy");
        web.onBackPressed();
        // The first Back goes back in the page, recorded as one goBack, instead of closing the
        // screen.
        assertEquals(1, view.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // The second Back finishes the screen.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void withoutAnAddressNothingLoadsAndWithoutExtrasTheScreenCloses() {
        // A title without an address leaves the screen open but adds no web fragment, so
        // webFragment stays null.
        Intent intent = new Intent().setClass(PKApplication.getInstance(), WebViewActivity.class).putExtra("Title", "Terms");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertFalse(web.isFinishing());
        assertEquals(null, web.webFragment);

        // An activity without any extras finishes during setup.
        web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertTrue(web.isFinishing());
    }

    @Test
    public void theToolbarsHomeLeavesDespiteTheHistory() {
        Intent intent = new Intent().setClass(PKApplication.getInstance(), WebViewActivity.class)
                .putExtras(WebViewActivity.createArguments("Terms", "https://example.com/terms"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(web.webFragment.mWebview).pushEntryToHistory("https://example.com/terms");
        shadowOf(web.webFragment.mWebview).pushEntryToHistory("https://example.com/terms/privacy");
        // The home item is handled, returns true and finishes the screen even though the page
        // could still go back.
        assertTrue(web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(web.isFinishing());
    }
}
