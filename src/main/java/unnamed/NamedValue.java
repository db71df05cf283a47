/*
 * Final subclass of NamedValueBase that only passes its string to the parent constructor.
 */
package unnamed;

public final class NamedValue extends NamedValueBase {
    public NamedValue(String str) {
        super(str);
    }
}
