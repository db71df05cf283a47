/*
 * A Lottie content element that exposes an android.graphics.Path.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;
import android.graphics.Path;

/**
 * @Description: 路径obj
 */
public interface PathProvider extends Content {

    Path getPath();
}
