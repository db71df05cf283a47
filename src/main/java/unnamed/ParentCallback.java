/*
 * Listener bound to a device event that finishes the event with code 2 on any operation, unless
 * the event is already finished.
 */
package unnamed;

public class ParentCallback extends DeviceEvent.Listener {

        public final DeviceEvent parent;

    public ParentCallback(DeviceEvent parent) {
            parent.super();
            this.parent = parent;
        }

        @Override
        public void onOperation(Operation operation) {

            if(!DeviceEvent.isFinished(this.parent))
                this.parent.finish(2);

        }
    }
