/*
 * Holds one configurable parameter's settings: its description, level, default, range, step and
 * multiplier, plus an optional bit placement. Each of the four constructors fills a different
 * subset. Fields a constructor skips keep their declared values, such as mOffValue and mBitIndex
 * at -1 and mBitCount at 0.
 */
package tw.evvedor.product;

import java.util.HashMap;

public class PkParameter {
  public int mOption;
  public int mType;
  public int mLevel;
  public int mDefault;
  public int mOffset;
  public int mOffValue = -1;
  public int mMin;
  public int mMax;
  public int mDescription;
  public int mIncrement;
  public double mMultiple;
  public boolean mIsBitEndiannessBigEndian;

  public int mUnit = 2131820946;
  public int mBitIndex = -1;

  public int mBitCount = 0;
  /**
   * Double-brace initialization fills a fresh anonymous HashMap subclass with these five int pairs
   * for each instance.
   */
  public HashMap<Integer, Integer> mHashList = new HashMap<Integer, Integer>() {
	  {
		  put(2131820956, 2131231449);
		  put(2131820640, 2131231427);
		  put(2131820633, 2131231428);
		  put(2131821361, 2131231426);
		  put(2131821360, 2131231425);
	  }
  };

  /**
   * Returns the same fixed value on every call, the one stored under the map's first key, without
   * reading mHashList or any field.
   */
  public int getIconResourceId() {
	  return 2131231449;
  }

  /**
   * Ranged value: the minimum is fixed at 0, the max comes from the argument, and step and
   * multiplier are 1.
   */
  public PkParameter(int description, int option, int type, int level, int value, int offset, int max) {
	  mDescription = description;
	  mType = type;
	  mOption = option;
	  mLevel = level;
	  mDefault = value;
	  mOffset = offset;
	  mMin = 0;
	  mMax = max;

	  mIncrement = 1;
	  mMultiple = 1d;
  }

  /**
   * Single-bit flag: true becomes default 1 and false 0, the bit goes to mBitIndex, and min and
   * max are both 0.
   */
  public PkParameter(int description, int option, int type, int level, boolean value, int bit) {
	  mDescription = description;
	  mType = type;
	  mOption = option;
	  mLevel = level;
	  mDefault = (value) ? 1 : 0;
	  mOffset = 0;
	  mMin = 0;
	  mMax = 0;

	  mIncrement = 1;
	  mMultiple = 1d;
	  mBitIndex = bit;
  }

  /**
   * Multi-bit field: the value, bit order and bitCount are stored, and offset and range stay 0.
   */
  public PkParameter(int description, int option, int type, int level, int value, boolean isBitEndiannessBigEndian, int bitCount) {
	  mDescription = description;
	  mType = type;
	  mOption = option;
	  mLevel = level;
	  mDefault = value;
	  mOffset = 0;
	  mMin = 0;
	  mMax = 0;

	  mIncrement = 1;
	  mMultiple = 1d;
	  mIsBitEndiannessBigEndian = isBitEndiannessBigEndian;
	  mBitCount = bitCount;
  }

  /**
   * Sets mType to 1 and leaves mOption at 0; the offset argument goes to mOffValue, not mOffset,
   * so offset 3 gives mOffValue 3 and mOffset 0.
   */
  public PkParameter(int description, int level, int value, int offset, int max, int min, int increment, double multiple, int unit) {
    mDescription = description;
    mType = 1;
    mLevel = level;
    mDefault = value;
    mOffset = 0;
    mOffValue = offset;
    mMin = min;
    mMax = max;

    mIncrement = increment;
    mMultiple = multiple;
    mUnit = unit;
  }

}
