package unnamed;

import java.io.IOException;

/**
 * @param <T> The type of data that will be returned.
 */
public interface DataFetcher<T>
{
	T loadData() throws IOException;

	void cleanup();

	/**
	 * Builds a {@link DataFetcher} for the given data Class.
	 */
	interface Factory<Data>
	{
		/**
		 * Builds a fetcher for one data value; getDataClass names that value's type.
		 */
		DataFetcher<Data> build(Data data);

		Class<Data> getDataClass();
	}
}
