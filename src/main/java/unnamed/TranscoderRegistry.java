package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores {@link ResourceTranscoder}s and looks them up by source and target class.
 */
public class TranscoderRegistry {
  /**
   * Kept in registration order. Lookups take the first match, so earlier registrations win.
   */
  public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

  /**
   * Registers a transcoder from {@code firstParamClass} to {@code firstParamType}.
   */
  public synchronized <Z, R> void register(Class<Z> firstParamClass, Class<R> firstParamType, ResourceTranscoder<Z,
          R> transcoder) {
    transcoders.add(new TranscoderEntry<>(firstParamClass, firstParamType, transcoder));
  }

  /**
   * Returns {@code firstParamType} once for each registered transcoder that can handle the given
   * classes, or once if {@code firstParamClazz} is already assignable to it.
   */
  public synchronized <Z, R> List<Class<R>> getTranscodableTypes(Class<Z> firstParamClazz, Class<R>
          firstParamType) {
    List<Class<R>> result = new ArrayList<>();

    // An assignable pair gives one element and returns early, even if transcoders are also
    // registered for it.
    if (firstParamType.isAssignableFrom(firstParamClazz)) {
      result.add(firstParamType);
      return result;
    }

    // Each matching entry adds the same class again, so the list size equals the number of
    // matching transcoders.
    for (TranscoderEntry<?, ?> entry : transcoders) {
      if (entry.matches(firstParamClazz, firstParamType)) {
        result.add(firstParamType);
      }
    }
    return result;
  }

  /**
   * Returns the first registered transcoder for the given classes, or the identity transcoder if
   * {@code firstParamClazz} is already assignable to {@code firstParamType}.
   *
   * @throws IllegalArgumentException if no transcoder is registered for the given classes
   */
  public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> firstParamClazz, Class<R> firstParamType) {
    if (firstParamType.isAssignableFrom(firstParamClazz)) {
      return (ResourceTranscoder<Z, R>) IdentityCodec.getInstance();
    }
    for (TranscoderEntry<?, ?> entry : transcoders) {
      if (entry.matches(firstParamClazz, firstParamType)) {
        return (ResourceTranscoder<Z, R>) entry.transcoder;
      }
    }
    throw new IllegalArgumentException("No transcoder registered to transcode from " + firstParamClazz
            + " to " + firstParamType);
  }

  private static final class TranscoderEntry<Z, R> {
    public final Class<Z> dataClass;
    public final Class<R> resourceClass;
    public final ResourceTranscoder<Z, R> transcoder;

    public TranscoderEntry(Class<Z> dataClass, Class<R> resourceClass, ResourceTranscoder<Z, R> transcoder) {
      this.dataClass = dataClass;
      this.resourceClass = resourceClass;
      this.transcoder = transcoder;
    }

    /**
     * Matches when the stored data class is the queried class or one of its supertypes, and the
     * stored resource class is the requested type or one of its subtypes. For example, an
     * Object-to-String entry matches the query (Integer, CharSequence).
     */
    public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
      return this.dataClass.isAssignableFrom(dataClass)
              && resourceClass.isAssignableFrom(this.resourceClass);
    }
  }

}
