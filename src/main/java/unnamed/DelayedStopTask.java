/*
 * Runnable that cancels the owner adapter's pending refresh task on its handler and then, if the
 * owner has a setting object, asks that object for device info.
 */
package unnamed;

public class DelayedStopTask implements Runnable {
    public final ProductSettingsAdapter owner;

    public DelayedStopTask(ProductSettingsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ProductSettingsAdapter.getHandler(owner).removeCallbacks(ProductSettingsAdapter.getRefreshTask(owner));
        if (ProductSettingsAdapter.getSetting(owner) != null) {
            ProductSettingsAdapter.getSetting(owner).requestDeviceInfo();
        }
    }
}
