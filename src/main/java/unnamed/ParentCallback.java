package unnamed;

public class ParentCallback extends DeviceEvent.Listener {

        public final DeviceTask parent;

    public ParentCallback(DeviceTask parent) {
            parent.super();
            this.parent = parent;
        }

        @Override
        public void onOperation(Operation operation) {

            // Only an unfinished task is moved to state 2. A finished task keeps its state.
            if(!DeviceTask.isFinished(this.parent))
                this.parent.setState(2);

        }
    }
