package unnamed;

import com.tutk.IOTC.st_LanSearchInfo2;

import java.util.Comparator;

import tw.evvedor.FragmentPkPair;

/**
 * Orders the LAN search results for the pairing list. A result carries no signal level, so
 * they are ordered by UID, which keeps the rows in the same order from one search to the next.
 */
public class SignalStrengthComparator implements Comparator<st_LanSearchInfo2> {
    public final FragmentPkPair pair;

    public SignalStrengthComparator(FragmentPkPair pair) {
        this.pair = pair;
    }

    @Override
    public int compare(st_LanSearchInfo2 left, st_LanSearchInfo2 right) {
        String leftUid = LanDevice.getUid(left);
        String rightUid = LanDevice.getUid(right);
        if (leftUid == null || rightUid == null) {
            return leftUid == null ? (rightUid == null ? 0 : 1) : -1;
        }
        return leftUid.compareTo(rightUid);
    }
}
