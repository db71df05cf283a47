/*
 * Tracks image requests and gates them with a paused flag. All requests live in a weakly keyed
 * set, so entries nothing else references can drop out. pendingRequests holds strong references to
 * requests cleared while paused, keeping them alive until resume or clear. Loops walk a snapshot,
 * so removeRequest and begin may change the set mid-loop.
 */
package unnamed;

import com.bumptech.glide.util.Util;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {
    public final Set<TrackedRequest> requests = Collections.newSetFromMap(new WeakHashMap());
    public boolean isPaused;
    public final List<TrackedRequest> pendingRequests = new ArrayList();


    public boolean removeRequest(TrackedRequest request) { return removeRequest(request, true); }

    public final boolean removeRequest(TrackedRequest request, boolean recycle) {
        boolean isChanged = true;
        // A null request counts as removed and returns true.
        if (request == null) return true;

        // Both removals run as separate statements so neither is skipped, even when the first one
        // succeeds.
        boolean isContained = this.requests.remove(request);
        isChanged = this.pendingRequests.remove(request);

        if (isContained || isChanged) {
            request.clear();
            // clear always runs; recycle is optional, and clearRequests passes false.
            if (recycle) request.recycle();
            return true;
        }
        return false;
    }

    public void clearRequests() {
        Iterator iterator = Util.getSnapshot(this.requests).iterator();

        while(iterator.hasNext()) {
            TrackedRequest r = (TrackedRequest) iterator.next();
            this.removeRequest(r, false);
        }

        // Also drops pending entries whose weak set entry had already vanished, so none stay
        // strongly held.
        this.pendingRequests.clear();
    }

    public void pauseRequests() {
        this.isPaused = true;

        for (TrackedRequest r : Util.getSnapshot(requests)) {
            // Only running requests are stopped and queued; the rest are picked up later by
            // resumeRequests' not-complete, not-running check.
            if(r.isRunning()) {
                r.clear();
                this.pendingRequests.add(r);
            }
        }
    }

    public void restartRequests() {
        for(TrackedRequest r : Util.getSnapshot(this.requests)) {
            // Completed or cleared requests are skipped; the others are cleared, then begun again
            // or queued while paused.
            if(!r.isComplete() && !r.isCleared()) {
                r.clear();

                if(!this.isPaused) r.begin();
                else this.pendingRequests.add(r);
            }
        }
    }

    public void runRequest(TrackedRequest request) {
        this.requests.add(request);
        if (!this.isPaused) {
            request.begin();
        } else {
            // Cleared first so the request is not running while it waits in the pending list.
            request.clear();
            if (Log.isLoggable("RequestTracker", 2)) {
                Log.v("RequestTracker", "Paused, delaying request");
            }
            this.pendingRequests.add(request);
        }
    }



    public void resumeRequests() {
        this.isPaused = false;
        Iterator iterator = Util.getSnapshot(this.requests).iterator();

        while(iterator.hasNext()) {
            TrackedRequest r = (TrackedRequest)iterator.next();
            // Restarts from the tracked set rather than from pendingRequests, which is only
            // emptied afterwards.
            if (!r.isComplete() && !r.isRunning()) r.begin();
        }

        this.pendingRequests.clear();
    }

    @Override
    public String toString() {
        int size = this.requests.size();
        boolean paused = this.isPaused;
        return super.toString() + "{numRequests=" + size + ", isPaused=" + paused + "}";
    }
}
