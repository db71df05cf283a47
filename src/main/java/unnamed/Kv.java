/*
 * Factory that wraps any given object in a new Lv.a; asking it for its data class throws
 * UnsupportedOperationException.
 */
package unnamed;

public class Kv implements Jv.a<Object> {
   @Override
   public Jv<Object> a(Object data) {
      return new Lv.a(data);
   }

   @Override
   public Class<Object> a() {
      throw new UnsupportedOperationException("Not implemented");
   }
}
