package unnamed;

/**
 * A firmware job reached a stage. Type 3 (gate MCU): stage 1 the board is ready, stage 2 the
 * firmware URL is set and the upgrade runs.
 */
public class UpgradeStageEvent {
    public final String uid;
    public final int type;
    public final int stage;

    public UpgradeStageEvent(String uid, int type, int stage) {
        this.uid = uid;
        this.type = type;
        this.stage = stage;
    }

    public int getStage() {
        return stage;
    }
}
