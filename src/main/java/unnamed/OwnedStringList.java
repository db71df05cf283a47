/*
 * A string ArrayList that also holds the StringListOwner it was built with.
 */
package unnamed;

import java.util.ArrayList;

/**
 * <h1>綁定擁有者物件的字串清單</h1>
 */
public class OwnedStringList extends ArrayList<String>
{
	public final StringListOwner owner;

	public OwnedStringList(StringListOwner call)
	{
		super();

		owner = call;
	}
}
