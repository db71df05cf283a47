/*
 * Pairs a name with a RequestInfo through the NamedEntry constructor.
 */
package unnamed;

/**
 *
 * @see NamedEntry
 */
public final class NamedRequest extends NamedEntry<RequestInfo> {
    public NamedRequest(String name, RequestInfo request) {
        super(name, request);
    }
}
