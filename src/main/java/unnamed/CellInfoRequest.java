package unnamed;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import java.util.List;

/**
 * One request for the current cell: start() asks the TelephonyManager, fetch() gives the first
 * cell known so far, or null.
 */
public class CellInfoRequest {
    public final Context context;
    public TelephonyManager telephony;

    public CellInfoRequest(Context context) {
        this.context = context;
    }

    public void start() {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public CellInfo fetch() {
        if (telephony == null) {
            return null;
        }
        List<CellInfo> cells = telephony.getAllCellInfo();
        return cells == null || cells.isEmpty() ? null : cells.get(0);
    }
}
