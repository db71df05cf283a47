/*
 * A ViewModel holding a door control mode and a door name, with plain getters and setters. Nothing
 * is validated, and both fields start as null until they are set.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import tw.evvedor.product.accessories.Chowhub;

public class DoorControlConfig extends ViewModel {
    public Chowhub.DoorControlMode doorControlMode;
    public String doorName;

    public void setDoorControlMode(Chowhub.DoorControlMode doorControlMode) {
        this.doorControlMode = doorControlMode;
    }
    public String getDoorName() {
        return doorName;
    }

    public Chowhub.DoorControlMode getDoorControlMode() {
        return doorControlMode;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }
}
