package unnamed;

/**
 * Adds no members and only gives ServiceClient.Callbacks another type name.
 */
public interface ExtendedCallback extends ServiceClient.Callbacks {}
