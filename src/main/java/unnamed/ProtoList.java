/*
 * A raw List adding ByteString insertion, a read-only view and raw elements.
 */
package unnamed;

import com.google.protobuf.ByteString;
import java.util.List;

public interface ProtoList extends List {

  void addBytes(ByteString bytes);

  ProtoList readOnlyView();

  List<?> rawElements();
}
