/*
 * Orders name and score pairs by score from highest to lowest, so sorting puts the best first;
 * equal scores compare as 0.
 */
package unnamed;

import java.util.Comparator;
import android.util.Pair;

public class ScoreComparator
	implements Comparator<Pair<String, Float>>
{
	public final ScoreSorter owner;

	public ScoreComparator(ScoreSorter instance)
	{
		owner = instance;
	}

	@Override
	public int compare(Pair<String, Float> a, Pair<String, Float> b)
	{
		float f1 = a.second, f2 = b.second;

		if (f2 > f1)
		{
			return 1;
		}
		else if (f1 > f2)
		{
			return -1;
		}

		return 0;
	}
}
