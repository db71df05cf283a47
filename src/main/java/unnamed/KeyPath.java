/*
 * A path of keys for matching tree nodes by name and depth. "*" matches any single name, "**" can
 * span several levels, and "__container" matches at any depth. Callers pass a node's name and its
 * depth to matches, partiallyMatches, isLeafMatch and resolveDepth. resolveDepth tells how far the
 * depth should advance. appendKey and withResolvedElement return modified copies and leave the
 * original unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyPath {
    public final List<String> keys;
    public UpdateCallback resolvedElement;

    public KeyPath(String... keys) {
        // Arrays.asList gives a fixed-size list, so keys are added only to copies, whose list is
        // an ArrayList.
        this.keys = Arrays.asList(keys);
    }

    public KeyPath(KeyPath keyPath) {
        this.keys = new ArrayList<String>(keyPath.keys);
        resolvedElement = keyPath.resolvedElement;
    }

    public KeyPath appendKey(String key) {
        KeyPath newKeyPath = new KeyPath(this);
        newKeyPath.keys.add(key);
        return newKeyPath;
    }

    public KeyPath withResolvedElement(UpdateCallback resolvedElement) {
        KeyPath newKeyPath = new KeyPath(this);
        newKeyPath.resolvedElement = resolvedElement;
        return newKeyPath;
    }

    public UpdateCallback getResolvedElement() {
        return resolvedElement;
    }

    public boolean matches(String key, int depth) {
        if (isContainer(key)) {
            return true;
        }
        if (depth >= keys.size()) {
            return false;
        }

        return keys.get(depth).equals(key)
                || keys.get(depth).equals("**")
                || keys.get(depth).equals("*");
    }

    public boolean partiallyMatches(String key, int depth) {
        if ("__container".equals(key)) {
            return true;
        }

        // Calls keys.get(depth) only when depth is at or past the last index, so depth must stay
        // below the key count.
        return depth < keys.size() - 1 || keys.get(depth).equals("**");
    }

    /**
     * Example with keys ["a","**","c"] at depth 1: key "c" returns 2 (skip past the "**"), key "x"
     * returns 0 (stay on the "**"). A non-"**" key returns 1.
     */
    public int resolveDepth(String key, int currentDepth) {
        if (isContainer(key)) {
            return 0;
        }
        if (!keys.get(currentDepth).equals("**")) {
            return 1;
        }
        if (currentDepth == keys.size() - 1) {
            return 0;
        }
        if (keys.get(currentDepth + 1).equals(key)) {
            return 2;
        }
        return 0;
    }

    /**
     * Does the node match the terminal element of this key path. With a "**" key a single
     * node can also match the key that follows it.
     */
    public boolean isLeafMatch(String key, int depth) {
        if (depth >= keys.size()) {
            return false;
        }

        final boolean lastKey = depth == keys.size() - 1;
        final String keyPath = keys.get(depth);

        if (keyPath.equals("**")) {
            final boolean nextExists = !lastKey && keys.get(depth + 1).equals(key);
            if (nextExists) {
                return depth == keys.size() - 2 || (depth == keys.size() - 3 && endsWithGlobstar());
            }
            if (lastKey) {
                return true;
            }
            int nextIndex = depth + 1;
            if (nextIndex < keys.size() - 1) {
                return false;
            }
            return keys.get(nextIndex).equals(key);
        }

        final boolean nameMatched = keyPath.equals(key) || keyPath.equals("*");
        // Example with keys ["a","**"] at depth 0 and key "a": this is not the last key, but a
        // trailing "**" lets it count as a leaf.
        return (lastKey || (depth == keys.size() - 2 && endsWithGlobstar())) && nameMatched;
    }

    public final boolean isContainer(String key) {
        return "__container".equals(key);
    }

    public final boolean endsWithGlobstar() {
        return keys.get(keys.size() - 1).equals("**");
    }

    @Override
    public String toString() {
        return "KeyPath{" +
                "keys=" + keys +
                ",resolved=" + (resolvedElement != null) +
                '}';
    }
}
