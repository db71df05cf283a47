/*
 * Defines the builder contract for SyncParams; builder() returns an NA.a. setName and setLimit are
 * alias setters that forward to setLabel and setMaxCount and return the same builder for chaining.
 */
package unnamed;

import java.util.List;

public abstract class SyncParams {

    public static Builder builder() {
        NA.a builder = new NA.a();
        // The max count starts at Integer.MIN_VALUE, so a build without setLimit or setMaxCount
        // carries that value.
        builder.setMaxCount(Integer.MIN_VALUE);
        return builder;
    }

    public abstract static class Builder {

        public abstract Builder setLabel(String value);

        public abstract Builder setStatus(DA value);

        public abstract Builder setSource(TA value);

        public abstract Builder setMaxCount(int value);

        public abstract Builder setDuration(long value);

        public abstract Builder setTimestamp(long value);

        public abstract Builder setItems(List<WA> value);

        public abstract SyncParams build();

        /**
         * Both aliases discard the abstract setter's return value and return this instead.
         */
        public Builder setName(String name) {
            setLabel(name);
            return this;
        }

        public Builder setLimit(int limit) {
            setMaxCount(limit);
            return this;
        }
    }
}
