package unnamed;

public class ActionListener extends DeviceEvent.Callback {
    public final DeviceEvent owner;

    public ActionListener(DeviceEvent owner) {
        // Callback is an inner class, so the owner supplies its enclosing instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onResponse(GattCommand resultPayload) {
        owner.finish(1);
    }
}
