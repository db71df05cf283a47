/*
 * Walks through the read-me screens, once from a fresh login and once from a stored session at app
 * start, against the CloudServer shared through CloudStandIn. Before each test the seen flag is
 * cleared so the read-me is shown. The tests page it with Next, test back and its dialog, and
 * leave by Skip or the last Next. They check that the seen flag is set only on leaving and that
 * MainActivity follows.
 */
package tw.evvedor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The read-me pages: shown once after the first login, paged by Next, left by Skip or the last Next. */
@RunWith(RobolectricTestRunner.class)
public class ReadMeJobsTest {
    /**
     * Taken from CloudStandIn.get() and not stopped by this class.
     */
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.get();
    }

    @Before
    public void unseen() {
        // Both tests need the read-me, which appears only while it is unseen.
        PKApplication.setReadMeSeen(false);
    }

    @Test
    public void theFirstLoginShowsTheReadMePagesWhichNextLeavesFromTheLastPage() throws Exception {
        String email = "cid" + System.nanoTime() + "@example.com";
        cloud.addAccount(email, "secret", "Cid");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // Screens.next waits for the login answer and builds the screen that login started. The
        // cast fails unless that screen is the read-me.
        ReadMeActivity readMe = (ReadMeActivity) Screens.next(login);

        assertEquals(3, readMe.viewPager.getAdapter().getCount());
        assertTrue(Screens.texts(readMe).contains(readMe.getString(R.string.readme_title_1)));
        // Two Next taps from page 0 reach index 2, the last of three pages. There Skip is hidden
        // and nothing is marked seen yet.
        readMe.nextView.performClick();
        readMe.nextView.performClick();
        Screens.run(100);
        assertEquals(2, readMe.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, readMe.skipView.getVisibility());
        assertFalse(PKApplication.hasSeenReadMe());

        // Next on the last page leaves the read-me, marks it seen and finishes it.
        readMe.nextView.performClick();
        assertTrue(Screens.next(readMe) instanceof MainActivity);
        assertTrue(PKApplication.hasSeenReadMe());
        assertTrue(readMe.isFinishing());
    }

    @Test
    public void aStoredSessionOpensTheUnseenReadMeWhereSkipLeavesAtOnceAndBackOnlyAsksToExit() throws Exception {
        String email = "dee" + System.nanoTime() + "@example.com";
        CloudStandIn.storeSession(cloud, cloud.addAccount(email, "secret", "Dee"), email, "secret", "Dee");
        ReadMeActivity readMe = (ReadMeActivity) SplashActivityTest.startApp();
        // Back does not leave or page. It opens an exit dialog, and cancelling that dialog keeps
        // the pager on page 0.
        readMe.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button1cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, readMe.viewPager.getCurrentItem());

        // Skip leaves from the first page without paging through.
        readMe.skipView.performClick();
        assertTrue(Screens.next(readMe) instanceof MainActivity);
        assertTrue(PKApplication.hasSeenReadMe());
    }
}
