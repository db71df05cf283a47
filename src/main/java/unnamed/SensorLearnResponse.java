/*
 * Builds the "SENSOR LEARN <index>" command and parses its acknowledgement. parseResponse trims
 * the reply, requires an exact match of the ack pattern, and reads the index that follows "SENSOR
 * LEARN". Any other input returns null.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
Command:
SENSOR LEARN <index>

Response:
ACK SENSOR LEARN <index>
 */

public class SensorLearnResponse implements MarkerInterface {
    /**
     * Accepts only a single digit from 1 to 3, so "ACK SENSOR LEARN 4" and "ACK SENSOR LEARN 12"
     * both fail matches().
     */
    public static final Pattern ackPattern = Pattern.compile("ACK SENSOR LEARN [1-3]");
    public int learnIndex;

    public SensorLearnResponse(int learnIndex) {
        this.learnIndex = learnIndex;
    }

    public int getLearnIndex() {
        return learnIndex;
    }

    /**
     * The index is not range-checked here. Index 5 builds a command whose acknowledgement
     * parseResponse would reject.
     */
    public static String buildLearnCommand(int learnIndex) { return "SENSOR LEARN " + learnIndex; }

    public static SensorLearnResponse parseResponse(String response) {
        Matcher matcher = ackPattern.matcher(response.trim());
        if (matcher.matches()) {
            String ack = matcher.group();
            int learnIndex;
            try {
                // "ACK SENSOR LEARN 2" splits into "ACK " and " 2", and the second part trims to
                // 2.
                String[] args = ack.split("SENSOR LEARN");
                learnIndex = Integer.parseInt(args[1].trim());
            } catch (Exception e) {
                Logger2.logError("Invalid Cmd, responseData = " + response);
                return null;
            }
            return new SensorLearnResponse(learnIndex);
        }
        return null;
    }
}
