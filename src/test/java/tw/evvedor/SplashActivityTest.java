package tw.evvedor;

import android.app.Activity;
import android.widget.EditText;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import unnamed.AppSettings;
import unnamed.ConfigEntry;
import unnamed.ServerLocator;
import unnamed.SmartDevice;
import tw.evvedor.product.PkProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The program's start: the splash routes by the stored session, and a login replaces it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    static CloudServer cloud;
    String email;
    int account;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.get();
    }

    @Before
    public void signUp() {
        email = "ann" + System.nanoTime() + "@example.com";
        account = cloud.addAccount(email, "secret", "Ann");
        // Marking the read-me as seen keeps the read-me pages from coming between the login and
        // the main screen.
        PKApplication.setReadMeSeen(true);
    }

    void storeSession(String password) {
        CloudStandIn.storeSession(cloud, account, email, password, "Ann");
    }

    static Activity startApp() throws Exception {
        // Screens.next gives the activity the splash starts next, which tells where the splash
        // routed.
        return Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void withoutASessionTheSplashOpensTheLoginScreen() throws Exception {
        assertTrue(startApp() instanceof LoginActivity);
    }

    @Test
    public void aStoredSessionOpensTheMainScreen() throws Exception {
        storeSession("secret");
        String token = AppSettings.getToken();
        Activity next = startApp();
        assertTrue(next instanceof MainActivity);
        assertTrue(PKApplication.isLoggedIn());
        assertNotEquals(token, AppSettings.getToken());
    }

    @Test
    public void anUnreachableCloudKeepsTheSession() throws Exception {
        storeSession("secret");
        int port;
        // Binding port 0 takes a free port; closing the socket leaves nothing listening there, so
        // connecting to the cloud on that port fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(ServerLocator.URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        try {
            assertTrue(startApp() instanceof MainActivity);
        } finally {
            // CloudStandIn.get() runs in finally, so it is called even if the assertion above
            // fails.
            CloudStandIn.get();
        }
        assertTrue(PKApplication.isLoggedIn());
    }

    @Test
    public void aSessionWithoutItsAccountOpensTheLoginScreen() throws Exception {
        // The logged-in flag is set without any stored account entry.
        PKApplication.setLoggedIn(true);
        assertTrue(startApp() instanceof LoginActivity);
    }

    @Test
    public void aRefusedTokenEndsTheSession() throws Exception {
        AppSettings.save(new ConfigEntry("expired", "expired", account, email, "Ann"));
        PKApplication.setLoggedIn(true);
        assertTrue(startApp() instanceof LoginActivity);
        assertFalse(PKApplication.isLoggedIn());
    }

    @Test
    public void loggingInAsAnotherAccountDropsTheFormerAccountsDevices() throws Exception {
        AppSettings.save(new ConfigEntry("old", "old", 999, "former@example.com", "Former"));
        // The former account 999 owns a device in the app's list. Logging in as the new account
        // must empty that list.
        PKApplication.addDevice(new SmartDevice("OURANOS", "", PkProduct.allocInstance("P550SA"),
                "GATEP550SA0000000001", "123456", 0, null, "Front gate", null, null));
        Activity login = startApp();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.next(login) instanceof MainActivity);
        assertEquals(account, (int) AppSettings.getAccountToken().getUserId());
        assertNotNull(AppSettings.getAccountToken().getAccessToken());
        assertEquals(0, PKApplication.getDeviceList().size());
    }
}
