package unnamed;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Key;
import java.util.Collections;
import java.util.List;

public interface ModelLoader2<Model, Data>
{
	/**
	 * 載入資料所需的鍵值與抓取者
	 *
	 * @param <Data> 抓取者要回傳的資料類型
	 */
	class LoadData<Data>
	{
		/**
		 * Never null; the constructor rejects null.
		 */
		public final Key sourceKey;

		/**
		 * May be empty but never null.
		 */
		public final List<Key> alternateKeys;

		public final DataSourceFetcher<Data> fetcher;

		/**
		 * Uses the immutable empty list, so adding alternate keys later throws.
		 */
		public LoadData(Key sourceKey, DataSourceFetcher<Data> fetcher)
		{
			this(sourceKey, Collections.<Key>emptyList(), fetcher);
		}

		public LoadData(Key sourceKey, List<Key> alternateKeys,
			DataSourceFetcher<Data> fetcher)
		{
			// Each argument is checked before its field is set, so a bad argument fails
			// construction.
			Preconditions.checkNotNull(sourceKey);
			this.sourceKey = sourceKey;
			// Cast to Object so an empty list is accepted
			Preconditions.checkNotNull((Object) alternateKeys);
			this.alternateKeys = alternateKeys;
			Preconditions.checkNotNull(fetcher);
			this.fetcher = fetcher;
		}
	}

	/**
	 * 創建一個 {@link LoadData}
	 *
	 * @param model The model to load data for.
	 * @param width The width in pixels of the target.
	 * @param height The height in pixels of the target.
	 * @param options Options to apply when loading.
	 */
	LoadData<Data> buildLoadData(Model model, int width, int height,
		Options options);

	/**
	 * Returns true if this type of model can be converted to data the loader can use.
	 *
	 * @param model The model.
	 */
	boolean handles(Model model);
}
