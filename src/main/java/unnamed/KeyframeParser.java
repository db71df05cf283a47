package unnamed;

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
	 * Index order must match the switch in parsePosition: 0 is k, 1 is x, 2 is y.
	 */
	public static JsonStreamReader.Names NAMES = JsonStreamReader.Names.of("k", "x", "y");

	public static PathValue parseKeyframes(JsonStreamReader reader, ActionException composition)
		throws IOException
	{
		List keyframes = new ArrayList<>();

		if (reader.peek() == JsonStreamReader.Token.BEGIN_ARRAY)
		{
			// An array of keyframes
			reader.beginArray();
			while (reader.hasNext())
			{
				keyframes.add(PathKeyframeReader.parse(reader, composition));
			}
			reader.endArray();
			// Runs only for the array form; a single static point gets no end-frame pass.
			KeyframeUtils.setEndFrames(keyframes);
		}
		else
		{
			// A single static point
			keyframes.add(new Keyframe(JsonValues.readPoint(reader, Scales.dpScale())));
		}

		return new PathValue(keyframes);
	}

	public static AnimatedValue<PointF, PointF> parsePosition(JsonStreamReader reader, ActionException composition)
		throws IOException
	{
		PathValue animatableSplitPointPath = null;
		FloatValue animatableXDimension = null;
		FloatValue animatableYDimension = null;

		boolean hasExpression = false;

		reader.beginObject();

		// Loops on peek rather than hasNext; unrecognized names are skipped together with their
		// values.
		while (reader.peek() != JsonStreamReader.Token.END_OBJECT)
		{
			switch (reader.selectName(NAMES))
			{
				case 0: // k
					animatableSplitPointPath = parseKeyframes(reader, composition);
					break;
				case 1: // x
					// A string here is an expression, which is skipped.
					if (reader.peek() == JsonStreamReader.Token.STRING)
					{
						reader.skipValue();
						hasExpression = true;
					}
					else
					{
						animatableXDimension = ValueParsers.parseFloat(reader, composition);
					}
					break;
				case 2: // y
					if (reader.peek() == JsonStreamReader.Token.STRING)
					{
						reader.skipValue();
						hasExpression = true;
					}
					else
					{
						animatableYDimension = ValueParsers.parseFloat(reader, composition);
					}
					break;
				default:
					reader.skipName();
					reader.skipValue();
			}
		}

		reader.endObject();

		// Reported once per object, however many expressions were skipped.
		if (hasExpression)
		{
			composition.addWarning("Lottie doesn't support expressions.");
		}

		// k takes precedence over x and y when both appear; without k, either dimension may be
		// null.
		if (animatableSplitPointPath != null)
		{
			return animatableSplitPointPath;
		}
		return new SplitPointValue(animatableXDimension, animatableYDimension);
	}
}
