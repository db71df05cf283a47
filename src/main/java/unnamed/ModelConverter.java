package unnamed;

public abstract class ModelConverter {

  /**
   * Only delegates to Wrapper.create with the given clock.
   */
  public static Wrapper toModel(Clock clock) {
    return Wrapper.create(clock);
  }
}
