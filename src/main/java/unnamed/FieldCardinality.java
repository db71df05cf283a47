package unnamed;

/**
 * Denotes the cardinality of a particular field.
 */
public enum FieldCardinality {
  SCALAR(false),
  VECTOR(true),
  PACKED_VECTOR(true),
  MAP(false);

  /**
   * True only for VECTOR and PACKED_VECTOR; MAP counts as not repeated.
   */
  public final boolean repeated;

  FieldCardinality(boolean repeated) {
    this.repeated = repeated;
  }
}
