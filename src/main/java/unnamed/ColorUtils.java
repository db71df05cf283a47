/*
 * Blends two ARGB colors by decoding the RGB channels from the sRGB curve to linear light,
 * interpolating there and encoding back, while alpha is interpolated directly.
 */
package unnamed;

public class ColorUtils {
    public static float srgbToLinear(float value) {
        // Piecewise sRGB transfer function: a linear segment up to 0.04045 and a 2.4 power curve
        // above it, for inputs in 0..1.
        if (value <= 0.04045f) {
            return value / 12.92f;
        } else {
            return (float) Math.pow((value + 0.055f) / 1.055f, 2.4f);
        }
    }

    public static float linearToSrgb(float value) {
        if (value <= 0.0031308f) {
            return value * 12.92f;
        } else {
            return (float) (1.055f * Math.pow(value, 1.f / 2.4f) - 0.055f);
        }
    }

    /**
     * A fraction of 0 gives startColor and 1 gives endColor. Example: black to white at 0.5 is
     * linear 0.5, which encodes to about 0.735, so each channel becomes 188, not 128.
     */
    public static int blendColors(float fraction, int startColor, int endColor) {
        float startA = ((startColor >> 24) & 0xff) / 255.f;
        float startR = srgbToLinear(((startColor >> 16) & 0xff) / 255.f);
        float startG = srgbToLinear(((startColor >> 8) & 0xff) / 255.f);
        float startB = srgbToLinear(((startColor) & 0xff) / 255.f);

        float endA = ((endColor >> 24) & 0xff) / 255.f;
        float endR = srgbToLinear(((endColor >> 16) & 0xff) / 255.f);
        float endG = srgbToLinear(((endColor >> 8) & 0xff) / 255.f);
        float endB = srgbToLinear(((endColor) & 0xff) / 255.f);

        startR = (linearToSrgb(startR + fraction * (endR - startR))) * 255.f;
        startG = (linearToSrgb(startG + fraction * (endG - startG))) * 255.f;
        startB = (linearToSrgb(startB + fraction * (endB - startB))) * 255.f;
        startA = ((startA + fraction * (endA - startA))) * 255.f;

        // Each channel is rounded back to 0..255 and repacked; an alpha of 128 or more sets the
        // int's sign bit, as usual for ARGB ints.
        return Math.round(startA) << 24 | Math.round(startR) << 16 | Math.round(startG) << 8 | Math.round(startB);
    }
}
