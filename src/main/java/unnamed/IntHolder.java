/*
 * Mutable box around one int, read through value or getValue.
 */
package unnamed;

public class IntHolder {
  public int value;

  public IntHolder(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
