package unnamed;

/**
 * The object a ScoreComparator sorts for.
 */
public class ScoreSorter {
}
