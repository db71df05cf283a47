package unnamed;

import android.text.TextUtils;
import java.util.List;

/**
 * Text values of a stats event: empty ones are left out as null.
 */
public final class StatsText {
    /** Null for a list that holds only one empty string. */
    public static List<String> fromList(List<String> list) {
        if (list != null && list.size() == 1 && TextUtils.isEmpty(list.get(0))) {
            return null;
        }
        return list;
    }

    public static String fromString(String text) {
        return TextUtils.isEmpty(text) ? null : text;
    }
}
