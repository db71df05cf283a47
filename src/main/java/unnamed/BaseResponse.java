package unnamed;

/**
 * Base of the response bodies that the cloud server sends for a device request.
 */
public abstract class BaseResponse {
}
