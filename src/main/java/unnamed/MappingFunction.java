/*
 * Converter that casts each input to a mapper entry and passes it through the static map call of
 * the stored value mapper; input of any other type fails the cast.
 */
package unnamed;

public final class MappingFunction implements Converter2<Object, Object> {

    public final ValueMapper source ;

    public MappingFunction(ValueMapper source) {
        this.source = source;
    }

    public static Converter2<Object, Object> create( ValueMapper source ) {
        return new MappingFunction(source);
    }

    @Override
    public Object apply(Object o) {
        return ValueMapper.map(this.source, (ValueMapper.Entry)o);
    }
}
