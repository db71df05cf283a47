/*
 * Reads a Lottie position property from JSON into an animatable point value. parsePosition walks
 * the object's fields. A "k" field goes through parseKeyframes, which takes either an array of
 * keyframes or a single static point. Separate "x" and "y" fields are parsed as floats, and string
 * values in those two are skipped and reported as a single warning on the composition.
 */
package unnamed;

import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionPathValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.LottieComposition;
import android.graphics.PointF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper to parse a position as keyframes or as separate x and y values.
 */
public class KeyframeParser
{
	/**
	 * The order of these names fixes the switch cases below: 0 is k, 1 is x, 2 is y. Any other
	 * name makes selectName return -1, which falls to default.
	 */
	public static JsonReader.Options NAMES = JsonReader.Options.of("k", "x", "y");

	public static AnimatablePathValue parseKeyframes(JsonReader reader, LottieComposition composition)
		throws IOException
	{
		List keyframes = new ArrayList<>();

		if (reader.peek() == JsonReader.Token.BEGIN_ARRAY)
		{
			// An array of keyframes
			reader.beginArray();
			while (reader.hasNext())
			{
				keyframes.add(PathKeyframeReader.parse(reader, composition));
			}
			reader.endArray();
			// This runs only after the whole array has been read, so it sees every keyframe
			// together.
			KeyframeUtils.setEndFrames(keyframes);
		}
		else
		{
			// A single static point
			keyframes.add(new Keyframe(PointParser.parsePoint(reader, Utils.dpScale())));
		}

		return new AnimatablePathValue(keyframes);
	}

	public static AnimatableValue<PointF, PointF> parsePosition(JsonReader reader, LottieComposition composition)
		throws IOException
	{
		AnimatablePathValue animatableSplitPointPath = null;
		AnimatableFloatValue animatableXDimension = null;
		AnimatableFloatValue animatableYDimension = null;

		boolean hasExpression = false;

		reader.beginObject();

		// The loop checks for the closing brace rather than calling hasNext, and each branch
		// consumes exactly one value, so the reader always advances.
		while (reader.peek() != JsonReader.Token.END_OBJECT)
		{
			switch (reader.selectName(NAMES))
			{
				case 0: // k
					animatableSplitPointPath = parseKeyframes(reader, composition);
					break;
				case 1: // x
					// A string here is an expression, which is skipped.
					if (reader.peek() == JsonReader.Token.STRING)
					{
						reader.skipValue();
						hasExpression = true;
					}
					else
					{
						animatableXDimension = AnimatableValueParser.parseFloat(reader, composition);
					}
					break;
				case 2: // y
					if (reader.peek() == JsonReader.Token.STRING)
					{
						reader.skipValue();
						hasExpression = true;
					}
					else
					{
						animatableYDimension = AnimatableValueParser.parseFloat(reader, composition);
					}
					break;
				default:
					// Both the name and the value must be skipped, because selectName leaves the
					// name unconsumed when nothing matches.
					reader.skipName();
					reader.skipValue();
			}
		}

		reader.endObject();

		if (hasExpression)
		{
			composition.addWarning("Lottie doesn't support expressions.");
		}

		// When k and x or y all appear, k wins and the parsed x and y are dropped. When none
		// appear, the split value is built with two nulls.
		if (animatableSplitPointPath != null)
		{
			return animatableSplitPointPath;
		}
		return new AnimatableSplitDimensionPathValue(animatableXDimension, animatableYDimension);
	}
}
