package unnamed;

public final class PathBuilder {
  // Types 1 and 2 append the index in brackets, types 3 to 5 append the key after a dot.
  public static String buildPath(int length, int[] types, String[] keys, int[] indexes) {
    StringBuilder builder = new StringBuilder();
    builder.append('$');

    // length must not exceed the length of any of the three arrays.
    for (int index = 0; index < length; ++index) {
      int type = types[index];
      switch (type) {
        case 1:
        case 2:
        {
          // For example, types {1, 3} with index 0 and key "a" give "$[0].a". A null key leaves a
          // bare dot, and unknown types add nothing.
          builder.append('[').append(indexes[index]).append(']');
        }
        break;
        case 3:
        case 4:
        case 5:
        {
          builder.append('.');
          if (keys[index] != null) {
            builder.append(keys[index]);
          }
        }
        break;
        default:
        {
          // do nothing
        }
      }
    }

    return builder.toString();
  }
}
