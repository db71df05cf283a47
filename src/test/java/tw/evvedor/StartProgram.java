package tw.evvedor;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.p2p.StandInDevices;
import unnamed.ServerLocator;

/**
 * Starts the program from its launcher on Robolectric, the app's host, with the cloud stand-in in
 * this process and the P2P stand-in devices of stubs/devices.properties, and prints what each
 * screen shows: the splash, the login screen, and after logging in as -Dstart.email with
 * -Dstart.password (the read-me pages once, then) the main screen. The account is signed up at the cloud stand-in first and owns
 * the stand-in gate controllers that have a PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudServer(0);
        cloud.start();
        System.setProperty(ServerLocator.URL_PROPERTY, cloud.getUrl());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** The app's account and device list are static: the classes run after this one start without them. */
    @After
    public void forgetUser() {
        PKApplication.clearUserData();
    }

    @Test
    public void start() throws Exception {
        String email = System.getProperty("start.email", "owner@example.com");
        String password = System.getProperty("start.password", "secret");
        int account = cloud.addAccount(email, password, email.split("@")[0]);
        for (int n = 1; !StandInDevices.setting("device." + n + ".uid", "").isEmpty(); n++) {
            String pin = StandInDevices.setting("device." + n + ".pin", "");
            if (StandInDevices.setting("device." + n + ".type", "").equals("gate") && !pin.isEmpty()) {
                cloud.addDevice(account, StandInDevices.setting("device." + n + ".uid", ""), pin, "OURANOS",
                        StandInDevices.setting("device." + n + ".info", ",").split(",")[1], 1,
                        StandInDevices.setting("device." + n + ".name", ""));
            }
        }

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.print(splash);
        Activity login = Screens.next(splash);
        Screens.print(login);
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Activity main = Screens.next(login);
        if (main instanceof ReadMeActivity) {
            // The read-me pages come once after the first login; Skip goes on to the main screen.
            Screens.print(main);
            main.findViewById(R.id.skipView).performClick();
            main = Screens.next(main);
        }
        Screens.run(3000);
        Screens.print(main);
    }
}
