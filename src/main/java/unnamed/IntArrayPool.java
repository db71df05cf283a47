/*
 * Describes int arrays to an array pool: four bytes per element, their length, how to allocate
 * one, and the tag that labels them.
 */
package unnamed;

public final class IntArrayPool implements ArrayPoolAdapter<int[]> {
    @Override
    public int getElementSizeInBytes() {
        return 4;
    }

    @Override
    public int getArrayLength(int[] array) {
        return array.length;
    }

    @Override
    public int[] newArray(int i) {
        return new int[i];
    }

    @Override
    public String getTag() {
        return "IntegerArrayPool";
    }
}
