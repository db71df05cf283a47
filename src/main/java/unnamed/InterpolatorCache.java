/*
 * Parses Lottie keyframes from JSON and shares cubic-Bezier interpolators between them. A keyframe
 * with both control points gets a PathInterpolatorCompat, looked up first in a cache keyed by the
 * hash of its clamped points and held through weak references, so equal curves reuse one object
 * until the garbage collector frees it. Hold keyframes and keyframes without both control points
 * share one linear interpolator. Static values are parsed into a keyframe without timing.
 */
package unnamed;

import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.utils.MiscUtils;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.collection.SparseArrayCompat;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.LottieComposition;
import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class InterpolatorCache {

    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static SparseArrayCompat<WeakReference<Interpolator>> cache;
    /**
     * The key order fixes the indexes selectName returns below: t is 0, s 1, e 2, o 3, i 4, h 5,
     * to 6, ti 7. Calling of through a null reference works because of is static.
     */
    public static JsonReader.Options KEY_NAMES = ((JsonReader.Options) null).of("t", "s", "e", "o", "i", "h", "to", "ti");

    /**
     * Created lazily; putCachedInterpolator reads cache directly, so a lookup must come first,
     * which parseAnimatedKeyframe always does before storing.
     */
    public static SparseArrayCompat<WeakReference<Interpolator>> getCache() {
        if (cache == null) {
            cache = new SparseArrayCompat<>();
        }
        return cache;
    }

    /**
     * Returns null on a miss; a non-null reference may still have been cleared by the collector.
     */
    public static WeakReference<Interpolator> getCachedInterpolator(int hashCode) {
        synchronized (InterpolatorCache.class) {
            return getCache().get(hashCode);
        }
    }

    /**
     * Takes the same class lock as the lookup, so reads and writes of the shared cache do not
     * interleave.
     */
    public static void putCachedInterpolator(int hashCode, WeakReference<Interpolator> interpolator) {
        synchronized (InterpolatorCache.class) {
            cache.put(hashCode, interpolator);
        }
    }

    /**
     * isAnimated chooses between a full keyframe object with timing and easing and a bare value.
     */
    public static <T> Keyframe<T> parseKeyframe(JsonReader reader, LottieComposition composition, float scale, ValueParser<T> valueParser, boolean isAnimated) throws IOException {
        if (isAnimated) {
            return parseAnimatedKeyframe(composition, reader, scale, valueParser);
        } else {
            return parseStaticKeyframe(reader, scale, valueParser);
        }
    }

    /**
     * Reads one keyframe object (start frame, start and end values, out and in control points,
     * hold flag and path tangents), skips unknown keys, then picks the interpolator.
     */
    public static <T> Keyframe<T> parseAnimatedKeyframe(LottieComposition composition, JsonReader reader, float scale, ValueParser<T> valueParser) throws IOException {
        boolean hold = false;
        float startFrame = 0f;
        T startValue = null;
        T endValue = null;
        Interpolator interpolator = null;
        PointF cp1 = null;
        PointF cp2 = null;

        PointF pathCp1 = null;
        PointF pathCp2 = null;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(KEY_NAMES)) {
                case 0:
                    startFrame = (float) reader.nextDouble();
                    break;
                case 1:
                    startValue = valueParser.parse(reader, scale);
                    break;
                case 2:
                    endValue = valueParser.parse(reader, scale);
                    break;
                case 3:
                    cp1 = PointParser.parsePoint(reader, scale);
                    break;
                case 4:
                    cp2 = PointParser.parsePoint(reader, scale);
                    break;
                case 5:
                    // Only a value of 1 marks a hold; any other number leaves hold false.
                    hold = reader.nextInt() == 1;
                    break;
                case 6:
                    pathCp1 = PointParser.parsePoint(reader, scale);
                    break;
                case 7:
                    pathCp2 = PointParser.parsePoint(reader, scale);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        // A hold keeps the start value through to the end and ignores any control points.
        if (hold) {
            endValue = startValue;
            interpolator = LINEAR_INTERPOLATOR;
        } else if (cp1 != null && cp2 != null) {
            // x is clamped to plus or minus scale and y to plus or minus 100 before hashing, so
            // out-of-range points share a cache entry with their clamped forms; with scale 2, an x
            // of 3 becomes 2.
            cp1.x = MiscUtils.clamp(cp1.x, -scale, scale);
            cp1.y = MiscUtils.clamp(cp1.y, -100f, 100f);
            cp2.x = MiscUtils.clamp(cp2.x, -scale, scale);
            cp2.y = MiscUtils.clamp(cp2.y, -100f, 100f);
            int hash = Utils.hashFor(cp1.x, cp1.y, cp2.x, cp2.y);

            WeakReference<Interpolator> interpolatorRef = getCachedInterpolator(hash);
            if (interpolatorRef != null) {
                interpolator = interpolatorRef.get();
            }

            // Builds a new interpolator when there was no entry or the weakly held one was
            // collected; the coordinates are divided by scale, so with scale 2 a clamped x of 2
            // becomes 1.
            if (interpolatorRef == null || interpolator == null) {
                interpolator = PathInterpolatorCompat.create(cp1.x / scale, cp1.y / scale, cp2.x / scale, cp2.y / scale);
                // An ArrayIndexOutOfBoundsException from the cache is swallowed; the interpolator
                // is still used, just not cached.
                try {
                    putCachedInterpolator(hash, new WeakReference<>(interpolator));
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
        } else {
            interpolator = LINEAR_INTERPOLATOR;
        }

        // The last argument leaves the end frame unset; the path tangents are attached after
        // construction.
        Keyframe<T> keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
        keyframe.pathCp1 = pathCp1;
        keyframe.pathCp2 = pathCp2;
        return keyframe;
    }

    /**
     * Parses a bare value into a keyframe with no frames or interpolator.
     */
    public static <T> Keyframe<T> parseStaticKeyframe(JsonReader reader, float scale, ValueParser<T> valueParser) throws IOException {
        T value = valueParser.parse(reader, scale);
        return new Keyframe<>(value);
    }
}
