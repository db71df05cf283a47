package unnamed;

/**
 * What a NamedRequest carries.
 */
public class RequestInfo {
}
