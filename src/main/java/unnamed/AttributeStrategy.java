/*
 * Caches bitmaps for reuse in groups keyed by exact width, height and config, so a lookup only
 * returns a bitmap matching all three. Both put and get take a Key from the shared KeyPool, fill
 * it with those three values and hand it to the GroupedLinkedMap that holds the bitmaps, while
 * removeLast evicts through the same map. Key.offer hands a key back to the pool it came from. Key
 * equality and hashing use the same three fields, which lets a newly filled key find an existing
 * group.
 */
package unnamed;

import com.bumptech.glide.util.Util;
import android.graphics.Bitmap;

/**
 * Pools bitmaps keyed by their width, height and config.
 */
public class AttributeStrategy implements PoolStrategy
{
	public static String getKeyString(int width, int height, Bitmap.Config config)
	{
		// For width 100, height 50 and ARGB_8888 this gives "[100x50], ARGB_8888"; toString of
		// both the strategy and Key reuse this format.
		return "[" + width + "x" + height + "], " + config;
	}

	public static String getBitmapKey(Bitmap bitmap)
	{
		return getKeyString(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
	}

	public final KeyPool keyPool = new KeyPool();

	public final GroupedLinkedMap<AttributeStrategy.Key, Bitmap> groupedCache = new GroupedLinkedMap();

	@Override
	public void put(Bitmap bitmap)
	{
		AttributeStrategy.Key key = keyPool.get(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		groupedCache.put(key, bitmap);
	}

	@Override
	public Bitmap get(int width, int height, Bitmap.Config config)
	{
		// The key is built exactly as in put, so a request for 100x50 RGB_565 never returns a
		// stored 100x50 ARGB_8888 bitmap.
		AttributeStrategy.Key key = keyPool.get(width, height, config);
		return groupedCache.get(key);
	}

	@Override
	public Bitmap removeLast()
	{
		return groupedCache.removeLast();
	}

	@Override
	public String logBitmap(Bitmap bitmap)
	{
		return getBitmapKey(bitmap);
	}

	@Override
	public String logBitmap(int width, int height, Bitmap.Config config)
	{
		return getKeyString(width, height, config);
	}

	@Override
	public int getSize(Bitmap bitmap)
	{
		return Util.getBitmapByteSize(bitmap);
	}

	@Override
	public String toString()
	{
		return "AttributeStrategy:\n  " + groupedCache;
	}

	static class Key implements PoolItem
	{
		public final AttributeStrategy.KeyPool pool;
		public int width;
		public int height;
		public Bitmap.Config config;

		public Key(AttributeStrategy.KeyPool pool)
		{
			this.pool = pool;
		}

		public void init(int width, int height, Bitmap.Config config)
		{
			this.width = width;
			this.height = height;
			this.config = config;
		}

		@Override
		public boolean equals(Object other)
		{
			if (other instanceof AttributeStrategy.Key)
			{
				AttributeStrategy.Key key = (AttributeStrategy.Key) other;
				// Configs compare by reference, which works because Bitmap.Config values are enum
				// constants; two null configs are equal.
				return this.width == key.width && this.height == key.height && this.config == key.config;
			}
			else
			{
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			byte prime = 31;
			int result = this.width;
			result = result * prime + this.height;
			// The extra multiply gives the config its own step in the hash, and a null config adds
			// nothing: 2x3 with null config gives (2*31+3)*31 = 2015.
			result = result * prime;
			Bitmap.Config config;
			if (this.config != null)
			{
				config = this.config;
			}
			else
			{
				config = null;
			}

			if (config != null)
			{
				result += this.config.hashCode();
			}

			return result;
		}

		@Override
		public String toString()
		{
			return AttributeStrategy.getKeyString(this.width, this.height, this.config);
		}

		@Override
		public void offer()
		{
			// Returns this key to the KeyPool that created it, whose reference was fixed at
			// construction.
			this.pool.recycle(this);
		}
	}

	static class KeyPool extends ObjectPool<AttributeStrategy.Key>
	{
		public KeyPool()
		{
		}

		public AttributeStrategy.Key get(int width, int height, Bitmap.Config config)
		{
			// init overwrites all three fields, so nothing left from an earlier use of a pooled
			// key can change equality or hashing.
			AttributeStrategy.Key key = acquire();
			key.init(width, height, config);
			return key;
		}

		@Override
		public AttributeStrategy.Key create()
		{
			return new AttributeStrategy.Key(this);
		}
	}
}
