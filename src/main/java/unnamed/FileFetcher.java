/*
 * Wraps a File as a FixedResource, passing it straight to the superclass.
 */
package unnamed;

import java.io.File;

/**
 * 一個持有 File 物件的資源
 */
public class FileFetcher extends FixedResource<File>
{
	public FileFetcher(File data)
	{
		super(data);
	}
}
