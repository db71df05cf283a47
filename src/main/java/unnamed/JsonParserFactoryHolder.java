package unnamed;

/**
 * The one JsonParserFactory, made when first asked for.
 */
public final class JsonParserFactoryHolder {
    public static final JsonParserFactory INSTANCE = new JsonParserFactory();
}
