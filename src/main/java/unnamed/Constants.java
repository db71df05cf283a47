/*
 * Holds the default level 2 and a shared levels array of 1 and 2.
 */
package unnamed;

public final class Constants {
  public static final int DEFAULT_LEVEL = 2;
  public static final int[] LEVELS = new int[] {1, 2};
}
