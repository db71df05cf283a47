/*
 * Declares an abstract subclass of HelperBase that adds no members of its own.
 */
package unnamed;

public abstract class AbstractHelper extends HelperBase {

}
