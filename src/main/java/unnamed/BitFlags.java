/*
 * Packs four on/off options into one int: bit value 1 is primary, 2 selected, 4 secure and 8
 * hidden. The static with* helpers return a copy of an int with one bit set or cleared, and the
 * Builder applies them in turn to its own int before build() wraps the result in a BitFlags.
 * Selecting, or unselecting, also forces the primary bit on.
 */
package unnamed;

public class BitFlags {
    public int flags;

    public BitFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return this.flags;
    }

    public boolean isPrimary() {
        return (this.flags & 1) != 0;
    }

    public boolean isSecure() {
        return (this.flags & 4) != 0;
    }

    public boolean isHidden() {
        return (this.flags & 8) != 0;
    }

    public boolean isSelected() {
        return (this.flags & 2) != 0;
    }

    public BitFlags(Builder builder) {
        this.flags = builder.flags;
    }

    public static int withSecure(int flags, boolean enable) {
        // Clearing ANDs with the complement of the bit, since -5 is ~4; for example 13 & -5 gives
        // 9, removing only the secure bit.
        return enable ? flags | 4 : flags & -5;
    }

    public static int withHidden(int flags, boolean enable) {
        return enable ? flags | 8 : flags & -9;
    }

    // Always sets the primary bit as well
    public static int withSelected(int flags, boolean enable) {
        // The primary bit is ORed after either branch, so withSelected(0, false) returns 1, not 0.
        return (enable ? flags | 2 : flags & -3) | 1;
    }

    public static class Builder {
        public int flags;

        public Builder(int flags) {
            this.flags = flags;
        }

        public Builder setSecure(boolean enable) {
            this.flags = withSecure(this.flags, enable);
            return this;
        }

        public Builder setHidden(boolean enable) {
            this.flags = withHidden(this.flags, enable);
            return this;
        }

        public Builder setSelected(boolean enable) {
            this.flags = withSelected(this.flags, enable);
            return this;
        }

        public BitFlags build() {
            return new BitFlags(this);
        }
    }
}
