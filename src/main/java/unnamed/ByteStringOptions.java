package unnamed;

import java.util.AbstractList;
import okio.ByteString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * An indexed set of values for a {@link ByteString} and a prefix tree that maps each byte string to
 * its index. This list cannot contain the empty byte string.
 */
public final class ByteStringOptions extends AbstractList<ByteString> implements RandomAccess {

    /**
     * Kept in the caller's order; every index stored in the trie points into this array.
     */
    public final ByteString[] options;
    public final int[] trie;

    public ByteStringOptions(ByteString[] options, int[] trie) {
        this.options = options;
        this.trie = trie;
    }

    /**
     * The trie is an encoding of the ByteStrings that will be selected when using this object to
     * select ByteStrings. It is a concatenated series of int sequences, one per node.
     * <p>
     * A node whose first integer is negative is a scan node: -1 * the number of bytes that must all
     * match next, the index of the option that ends before them or -1, those bytes, and then either
     * the index of the option they complete or -1 * the offset of the next node.
     * <p>
     * A node whose first integer is positive is a select node: the number of choices, the index of
     * the option that ends before them or -1, one byte per choice, and then for each choice either
     * the index of the option it completes or -1 * the offset of the next node.
     */
    public static ByteStringOptions of(ByteString... options) {
        // No options gives a single select node with zero choices and no completed option, so
        // nothing ever matches.
        if (options.length == 0) {
            return new ByteStringOptions(new ByteString[0], new int[] {
                    0, -1
            });
        }

        // Sorted copy, so the caller's array keeps its order for the indexes written into the
        // trie.
        List<ByteString> list = new ArrayList<>(Arrays.asList(options));
        Collections.sort(list);

        // Go through the byte strings in sorted order which guarantees that no combination is
        // discovered before its components. If anything is completely contained within and still
        // ranked lower, it can be omitted since it won't match the options by design.
        List<Integer> ranks = new ArrayList<>();
        // ranks.get(k) is the caller's index of the k-th sorted string; -1 marks a slot not yet
        // filled.
        for (int i = 0; i < list.size(); i++) ranks.add(-1);

        for (int i = 0; i < list.size(); i++) {
            // A duplicate fills one slot twice and leaves another at -1, but duplicates are
            // rejected below.
            ranks.set(Collections.binarySearch(list, options[i]), i);
        }

        // Relies on the sort putting an empty string first, so checking one element is enough.
        if (list.get(0).size() == 0) {
            throw new IllegalArgumentException("the empty byte string is not a supported option");
        }

        // A longer string is dropped when its prefix comes earlier in the caller's order, because
        // the prefix would always be chosen first. With options {"ab", "a"} both are kept; with
        // {"a", "ab"}, "ab" is removed.
        for (int a = 0; a < list.size(); a++) {
            ByteString prefix = list.get(a);
            int b = a + 1;
            while (b < list.size()) {
                ByteString longer = list.get(b);
                if (!longer.startsWith(prefix)) break; // If b doesn't start with prefix, then break.
                if (longer.size() == prefix.size()) {
                    throw new IllegalArgumentException("duplicate option: " + longer);
                }
                if (ranks.get(b) > ranks.get(a)) {
                    // b is not advanced here, because the next string has shifted into position b.
                    list.remove(b);
                    ranks.remove(b);
                } else {
                    b++;
                }
            }
        }

        Buffer2 trieBytes = new Buffer2();
        buildTrie(0, trieBytes, 0, list, 0, list.size(), ranks);

        // The buffer holds only 4-byte ints, so its byte size divided by 4 is the node count in
        // ints.
        int[] trie = new int[sizeInInts(trieBytes)];
        for (int i = 0; i < trie.length; i++) {
            trie[i] = trieBytes.readInt();
        }
        // Every written int must have been read back into the array.
        if (!trieBytes.exhausted()) throw new AssertionError();

        // Cloned so later changes to the caller's array cannot change the list.
        return new ByteStringOptions(options.clone(), trie);
    }

    @Override public final int size() {
        return options.length;
    }

    @Override public ByteString get(int i) {
        return options[i];
    }

    /**
     * Builds up the trie encoding pf the byte string array.
     * <p>
     * This is the builder for the node format described in {@link ByteStringOptions#of}.
     *
     * @param trieOffset the offset, in ints, of the first node written to {@code trieBytes}.
     * @param trieBytes the buffer that the nodes starting at {@code trieOffset} are written to.
     * @param selectChoiceOffset the index of the byte in each byte string that this node selects on.
     * @param byteStrings the array of byte strings to encoded.
     * @param fromIndex the beginning index into {@code byteStrings} to include when building the trie.
     *     0 for all byte strings.
     * @param toIndex the ending index into {@code byteStrings} to include when building the trie.
     *     {@code toIndex - fromIndex} must be greater than 0. {@code byteStrings.size()} for all byte
     *     strings.
     * @param indexes the list of indexes to encode when a value is found.
     */
    public static void buildTrie(long trieOffset, Buffer2 trieBytes, int selectChoiceOffset,
                                  List<ByteString> byteStrings, int fromIndex, int toIndex, List<Integer> indexes) {
        if (fromIndex >= toIndex) throw new AssertionError();
        for (int i = fromIndex; i < toIndex; i++) {
            if (byteStrings.get(i).size() < selectChoiceOffset) throw new AssertionError();
        }

        ByteString from = byteStrings.get(fromIndex);
        ByteString to = byteStrings.get(toIndex - 1);
        int prefixIndex = -1;

        // If the first byte string ends here, this node completes its option.
        if (selectChoiceOffset == from.size()) {
            prefixIndex = indexes.get(fromIndex);
            fromIndex++;
            from = byteStrings.get(fromIndex);
        }

        // In a sorted range, equal first and last bytes mean every string shares this byte, so a
        // scan node is written.
        if (from.getByte(selectChoiceOffset) == to.getByte(selectChoiceOffset)) {
            int scanByteCount = 0;
            for (int i = selectChoiceOffset,
                 Y = Math.min(from.size(), to.size()); i < Y; i++) {
                if (from.getByte(i) != to.getByte(i)) break;
                scanByteCount++;
            }

            // Emit a numbers describing a prefix of bytes shared by byteStrings.
            long nextStep = 1L + (trieOffset + sizeInInts(trieBytes) + 2 + scanByteCount);

            trieBytes.writeInt_2(-1 * scanByteCount);
            trieBytes.writeInt_2(prefixIndex);

            for (int i = selectChoiceOffset, Y = selectChoiceOffset + scanByteCount;
                 i < Y; i++) {
                trieBytes.writeInt_2(from.getByte(i) & 0xff);
            }

            // One string left: its index replaces the pointer, and the scan must reach its end.
            if (fromIndex + 1 == toIndex) {
                // We've reached a single option. Combine the prefix and option.
                if (selectChoiceOffset + scanByteCount != byteStrings.get(fromIndex).size()) {
                    throw new AssertionError();
                }
                trieBytes.writeInt_2(indexes.get(fromIndex));
            } else {
                // Otherwise traverse from here to another level.
                Buffer2 followBytes = new Buffer2();
                long followBytesOffset = nextStep;
                // followBytes is still empty, so this writes -nextStep.
                trieBytes.writeInt_2((int) (-1 * (followBytesOffset + sizeInInts(followBytes))));
                buildTrie(followBytesOffset, followBytes, selectChoiceOffset + scanByteCount,
                        byteStrings, fromIndex, toIndex, indexes);
                // The child is appended right after this node, which is where nextStep assumed it
                // would be.
                trieBytes.write(followBytes, followBytes.size());
            }

            return;
        }

        // Count the number of selection choices.
        int selectChoiceCount = 1;
        for (int previous = from.getByte(selectChoiceOffset), i = fromIndex + 1;
             i < toIndex; i++) {
            int possible = byteStrings.get(i).getByte(selectChoiceOffset);
            if (possible != previous) {
                selectChoiceCount++;
                previous = possible;
            }
        }

        // Emit a header indicating the items.
        long selectChoices = trieOffset + sizeInInts(trieBytes) + 2 + selectChoiceCount * 2;

        trieBytes.writeInt_2(selectChoiceCount);
        trieBytes.writeInt_2(prefixIndex);

        for (int i = fromIndex; i < toIndex; ) {
            int rangeByte = byteStrings.get(i).getByte(selectChoiceOffset);
            if (i == fromIndex || rangeByte != byteStrings.get(i - 1).getByte(selectChoiceOffset)) {
                // Bytes are stored unsigned, 0 to 255.
                trieBytes.writeInt_2(rangeByte & 0xff);
            }
            i++;
        }

        // Build a trie for each option at the selection choice.
        Buffer2 childBytes = new Buffer2();
        int rangeStart = fromIndex;
        while (rangeStart < toIndex) {
            int rangeByte = byteStrings.get(rangeStart).getByte(selectChoiceOffset);

            int rangeEnd = toIndex;
            for (int i = rangeStart + 1; i < toIndex; i++) {
                if (rangeByte != byteStrings.get(i).getByte(selectChoiceOffset)) {
                    rangeEnd = i;
                    break;
                }
            }

            // A range holding one string that ends right after this byte stores its index
            // directly, with no child node.
            if (rangeStart == rangeEnd - 1
                    && selectChoiceOffset + 1 == byteStrings.get(rangeStart).size()) {
                // The range we're selecting on has only one value, and that value is the full string. Inline
                // the index into the current selection node.
                trieBytes.writeInt_2(indexes.get(rangeStart));
            } else {
                // Otherwise recurse.
                long followBeginBytes = selectChoices + sizeInInts(childBytes);

                trieBytes.writeInt_2((int) (followBeginBytes * -1));
                buildTrie(selectChoices, childBytes,
                        selectChoiceOffset + 1, byteStrings, rangeStart, rangeEnd, indexes);
            }

            rangeStart = rangeEnd;
        }

        // All children come after the whole pointer table, matching selectChoices.
        trieBytes.write(childBytes, childBytes.size());
    }

    public static int sizeInInts(Buffer2 buffer2) {
        return (int) (buffer2.size() / 4);
    }
}
