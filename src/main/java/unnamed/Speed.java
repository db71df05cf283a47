/*
 * Three speed levels, each with a float factor: 0.5, 1 and 1.5.
 */
package unnamed;

public enum Speed {
    LOW(0.5f),
    NORMAL(1f),
    HIGH(1.5f);
    public final float value;

    Speed(float value) {
        this.value = value;
    }
}
