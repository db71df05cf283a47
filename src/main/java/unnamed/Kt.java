/*
 * Reads a nested object from the reader and builds an Xs from it. Method a walks the outer object
 * and passes the value of each key matching list a to method b. Method b fills up to four optional
 * fields by matching keys against list b, then builds the Xs. Both methods call t before their
 * loop and v after it, so each must start at an object it fully consumes.
 */
package unnamed;

import java.io.IOException;

public class Kt {
   public static vu.a a = ((vu.a) null).a("a");
   /**
    * The order of these four names sets the switch cases in b: index 0 is fc, 1 is sc, 2 is sw and
    * 3 is t.
    */
   public static vu.a b = ((vu.a) null).a("fc", "sc", "sw", "t");

   public static Xs a(vu reader, dr context) throws IOException {
      reader.t();

      Xs properties = null;
      while(reader.w()) {
         if(reader.a(a) != 0) {
            reader.D();
            reader.E();
            continue;
         }
         // If the matching key appears more than once, each value is parsed and only the last
         // result is kept.
         properties = b(reader, context);
      }

      reader.v();
      // When no matching key was found, an Xs with all four parts null is returned instead of
      // null.
      return properties == null?new Xs((Ns)null, (Ns)null, (Os)null, (Os)null):properties;
   }

   public static Xs b(vu reader, dr context) throws IOException {
      reader.t();
      Os t = null;
      Os sw = null;
      Ns sc = null;
      Ns fc = null;

      while(reader.w()) {
         // Unmatched keys go to the default branch, which skips them with D and E, and any field
         // whose key never appears stays null in the result.
         switch(reader.a(b)) {
         case 0:
            fc = Mt.a(reader, context);
            break;
         case 1:
            sc = Mt.a(reader, context);
            break;
         case 2:
            sw = Mt.c(reader, context);
            break;
         case 3:
            t = Mt.c(reader, context);
            break;
         default:
            reader.D();
            reader.E();
         }
      }

      reader.v();
      return new Xs(fc, sc, sw, t);
   }
}
