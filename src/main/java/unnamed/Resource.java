package unnamed;

/**
 *
 * @param <Z> Resource data type.
 */
public interface Resource<Z> {

    /**
     * Returns the wrapped resource.
     */
    Z get();

    /**
     * Releases the resource.
     */
    void recycle();
    /**
     * Returns the size of the resource.
     */
    int getSize();

    /**
     * Returns the class of the wrapped resource.
     */
    Class<Z> getResourceClass();

}
