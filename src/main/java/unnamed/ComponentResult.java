/*
 * Pairs a component name with boolean results keyed by integer; toString prints both together.
 */
package unnamed;

import android.content.ComponentName;

import java.util.HashMap;

public final class ComponentResult
{
	public HashMap<Integer, Boolean> results = new HashMap();

	public ComponentName componentName;

	public ComponentResult()
	{
	}

	@Override
	public final String toString()
	{
		return "componentName=" + componentName + ",result=" + results;
	}
}
