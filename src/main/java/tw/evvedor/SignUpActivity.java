/*
 * Shows the sign-up layout and reapplies the WindowUtils window setup on every resume.
 */
package tw.evvedor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.WindowUtils;

public class SignUpActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowUtils.setupWindow(getWindow());
    }
}
