/*
 * Node in a tree that exposes its parent, its children and a Class type.
 */
package unnamed;

public interface Linkable {
    Linkable getParent();

    Class<?> getType();

    Linkable[] getChildren();
}
