package unnamed;

/**
 * A reply or kick from a device connection. Type 0: the connection came online (or failed to
 * decode); type 1: the PIN was accepted; type 2: a gate reply, its text being the UART command it
 * answers ("READ STATUS", "RS", "READ DEVINFO", ...).
 */
public class CommandEvent {
    public final String uid;
    public final int type;
    public final String command;
    public final boolean error;

    public CommandEvent(String uid, int type, String command, boolean error) {
        this.uid = uid;
        this.type = type;
        this.command = command;
        this.error = error;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public String getCommand() {
        return command;
    }

    /**
     * True when no reply came in time or the reply could not be read.
     */
    public boolean hasError() {
        return error;
    }
}
