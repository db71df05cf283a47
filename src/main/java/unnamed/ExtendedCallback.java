/*
 * Marker interface that adds no members to the Google API client connection callbacks.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;

public interface ExtendedCallback extends GoogleApiClient.ConnectionCallbacks {}
