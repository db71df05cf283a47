/*
 * Holds a config object, a fetch time and an experiment array, plus a container JSON that stores
 * them under three fixed keys. toString, hashCode and equals all go through that container's
 * string. fromJson rebuilds a snapshot from such a container. Reassigning the public fields after
 * construction does not update the container, so those three methods keep using the original
 * values.
 */
package unnamed;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigSnapshot {
  public JSONObject configs;
  public Date fetchTime;
  public JSONObject containerJson;
  public JSONArray abtExperiments;
  /**
   * Epoch time 0, set in the static block.
   */
  public static final Date defaultFetchTime;

  public static ConfigSnapshotBuilder newBuilder() {
    return new ConfigSnapshotBuilder(null);
  }

  public static Date getDefaultFetchTime() {
    return defaultFetchTime;
  }

  public final Date getFetchTime() {
    return this.fetchTime;
  }

  public final JSONArray getAbtExperiments() {
    return this.abtExperiments;
  }

  /**
   * fetchTime must be non-null because getTime is called on it. Any put can throw JSONException.
   */
  public ConfigSnapshot(JSONObject configs, Date fetchTime, JSONArray abtExperiments) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("configs_key", configs);
    jsonObject.put("fetch_time_key", fetchTime.getTime());
    jsonObject.put("abt_experiments_key", abtExperiments);
    this.configs = configs;
    this.fetchTime = fetchTime;
    this.abtExperiments = abtExperiments;
    this.containerJson = jsonObject;
  }

  /**
   * The extra marker argument is ignored.
   */
  public ConfigSnapshot(JSONObject configs, Date fetchTime, JSONArray abtExperiments, Object marker) throws JSONException {
    this(configs, fetchTime, abtExperiments);
  }

  @Override
  public final String toString() {
    return this.containerJson.toString();
  }

  @Override
  public final int hashCode() {
    return this.containerJson.toString().hashCode();
  }

  public static ConfigSnapshot fromJson(JSONObject containerJson) throws JSONException {
    // Throws JSONException if any of the three keys is missing or holds the wrong type.
    return new ConfigSnapshot(containerJson.getJSONObject("configs_key"), new Date(containerJson.getLong("fetch_time_key")), containerJson.getJSONArray("abt_experiments_key"));
  }

  public final JSONObject getConfigs() {
    return this.configs;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof ConfigSnapshot)) {
      return false;
    } else {
      ConfigSnapshot other = (ConfigSnapshot)o;
      // Two snapshots are equal only when their serialized containers produce the same string.
      return this.containerJson.toString().equals(other.toString());
    }
  }

  static {
    defaultFetchTime = new Date(0L);
  }
}
