/*
 * Builds an AccountToken with a fixed final argument of 7, then sets flags to 0 when channel is 0,
 * or to 1 for one loginProv string.
 */
package unnamed;

public class ConfigEntry extends AccountToken {
    public ConfigEntry(String saccess, String refreshToken, Integer channel, String accountId, String loginProv) {
        super(saccess, refreshToken, channel, accountId, loginProv, 7);
        if (channel != null && channel.intValue() == 0) {
            this.flags = 0;
        } else if (loginProv.equals("androidRobotTestSCS")) {
            this.flags = 1;
        }
    }
}
