/*
 * Declares a single accessor returning a string label.
 */
package unnamed;

public
interface Labeled {

  public
  String getLabel();

} //Labeled
