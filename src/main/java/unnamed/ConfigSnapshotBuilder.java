/*
 * Collects the configs, fetch time and ABT experiments of a ConfigSnapshot and passes them to its
 * constructor in build(). Each setter returns the builder so calls can be chained.
 */
package unnamed;

import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a ConfigSnapshot; what is not set is empty, fetched at the default time.
 */
public final class ConfigSnapshotBuilder {
    public JSONObject configs = new JSONObject();
    public Date fetchTime = ConfigSnapshot.getDefaultFetchTime();
    public JSONArray abtExperiments = new JSONArray();

    /**
     * The argument is not used.
     */
    public ConfigSnapshotBuilder(Object marker) {
    }

    public ConfigSnapshotBuilder replaceConfigsWith(JSONObject configs) {
        try {
            // Writing the object to text and parsing it back gives the builder its own copy, so
            // later changes to the caller's object don't reach it. A parse failure is rethrown as
            // IllegalArgumentException.
            this.configs = new JSONObject(configs.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public ConfigSnapshotBuilder withFetchTime(Date fetchTime) {
        this.fetchTime = fetchTime;
        return this;
    }

    public ConfigSnapshotBuilder withAbtExperiments(JSONArray abtExperiments) {
        this.abtExperiments = abtExperiments;
        return this;
    }

    public ConfigSnapshot build() throws JSONException {
        return new ConfigSnapshot(configs, fetchTime, abtExperiments);
    }
}
