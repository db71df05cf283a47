/*
 * Holds a named entry with an enabled switch and a level. The constructor takes name, enabled and
 * level in that order and overwrites every field default.
 */
package unnamed;

public class ConfigItem {
    public String name = null;
    public int level = 1;
    public boolean enabled = false;

    public ConfigItem(String name2, boolean enabled2, int level2) {
        name = name2;
        level = level2;
        enabled = enabled2;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
