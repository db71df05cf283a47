package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tw.evvedor.product.IProduct;

/*
Command:
INCREASE LIMIT <value>
DECREASE LIMIT <value>

Response:
ACK INCREASE LIMIT <value>
ACK DECREASE LIMIT <value>
 */

public class LimitReadResponse implements MarkerInterface {
    public static final Pattern ackPattern = Pattern.compile("ACK (INCREASE|DECREASE) LIMIT (\\d+)");
    public boolean increase;
    public int value;

    public LimitReadResponse(boolean increase, int value) {
        this.increase = increase;
        this.value = value;
    }

    /**
     * Returns null unless the whole trimmed response acknowledges a limit change of a known
     * product.
     */
    public static LimitReadResponse parseResponse(String response, IProduct product) {
        Matcher matcher = ackPattern.matcher(response.trim());
        if (product == null || !matcher.matches()) {
            return null;
        }
        return new LimitReadResponse("INCREASE".equals(matcher.group(1)), Integer.parseInt(matcher.group(2)));
    }
}
