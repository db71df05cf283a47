package unnamed;

/**
 * Starts watching the camera once its PIN was accepted; a refused PIN leaves the start prompt.
 */
public class PinDialogCallback extends PinCodeDialog.PinDialogListener {
    public final PlaybackFragment owner;

    public PinDialogCallback(PlaybackFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAccepted() {
        // active first: setStreaming ignores every call while it is false.
        PlaybackFragment.setActive(owner, true);
        PlaybackFragment.callRefreshStatusView(owner);
        owner.setStreaming(true);
    }

    @Override
    public void onRejected() {
        PlaybackFragment.callRefreshStatusView(owner);
    }
}
