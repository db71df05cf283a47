package unnamed;

/**
 * Saves the name typed into the camera page's title, shortly after editing ended.
 */
public class EditDoneRunnable implements Runnable {
    public final PlaybackFragment owner;

    public EditDoneRunnable(PlaybackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SmartDevice session = PlaybackFragment.getSession(owner);
        if (session == null || PlaybackFragment.getTitleEdit(owner) == null) {
            Logger2.trace();
            return;
        }
        session.setDeviceName(PlaybackFragment.getTitleEdit(owner).getText().toString());
    }
}
