package unnamed;

/**
 * Who owns a device record and when it was made and last changed, as the app keeps them for a
 * device it adds.
 */
public class ConnectionHandle {
    public final String owner;
    public final String createdAt;
    public final String updatedAt;

    public ConnectionHandle(String owner, String createdAt, String updatedAt) {
        this.owner = owner;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getOwner() {
        return owner;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
