package unnamed;

import java.util.List;

/**
 * Raw List type. addBytes adds an element given as a ByteSequence.
 */
public interface ProtoList extends List {

  void addBytes(ByteSequence bytes);

  ProtoList readOnlyView();

  List<?> rawElements();
}
