package unnamed;

public class ActionListener extends DeviceEvent.Handler {
    public final OwnerHost owner;

    public ActionListener(OwnerHost owner) {
        // Handler is an inner class, so the owner supplies its enclosing instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onAction(ResultPayload resultPayload) {
        owner.dispatch(1);
    }
}
