/*
 * Processes a list of Lottie Content through a ListIterator, which allows in-place edits.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;
import java.util.ListIterator;

public interface NodeProcessor {
    void process(ListIterator<Content> iterator);
}
