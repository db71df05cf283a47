package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import tw.evvedor.R;

/**
 * Base of the screens that show the layout's toolbar as their action bar, with the title taken
 * from StateEvent.
 */
public class ToolbarActivity extends AppCompatActivity {

    /**
     * Makes the layout's "toolbar" view the action bar of the activity, with the up arrow shown.
     * A layout without that view keeps the theme's own action bar.
     */
    public static void setupToolbar(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null) {
            Logger2.logError();
            return;
        }

        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Shows the event's text as the title. Subclasses that register on the bus subscribe here.
     */
    public void onMessageEvent(StateEvent stateEvent) {
        setTitle(stateEvent.getText());
    }
}
