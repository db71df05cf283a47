/*
 * Builds one read-me page. Each create overload puts either a title string or a title resource id
 * into a bundle, then adds the text and image resource ids. onCreateView reads them back into the
 * inflated layout. A resource id of 0 counts as absent and leaves that view as inflated.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tw.evvedor.R;

/**
 * One page of the read-me: a title, a text and a picture. The title comes as text or as a
 * string resource, depending on where the read-me is read from.
 */
public class PageFragment extends Fragment {
    public static final String TITLE = "Title";
    public static final String TITLE_RES = "Title Res";
    public static final String TEXT_RES = "Text Res";
    public static final String IMAGE_RES = "Image Res";

    public static PageFragment create(String title, int textRes, int imageRes) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        return create(args, textRes, imageRes);
    }

    public static PageFragment create(int titleRes, int textRes, int imageRes) {
        Bundle args = new Bundle();
        args.putInt(TITLE_RES, titleRes);
        return create(args, textRes, imageRes);
    }

    /**
     * Adds to the bundle it is given and keeps it as the fragment's arguments. The two other
     * overloads each pass a fresh bundle.
     */
    public static PageFragment create(Bundle args, int textRes, int imageRes) {
        args.putInt(TEXT_RES, textRes);
        args.putInt(IMAGE_RES, imageRes);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_me_page, container, false);
        Bundle args = getArguments();
        if (args == null) {
            Logger2.logError();
            return view;
        }

        TextView titleView = view.findViewById(R.id.readme_page_title);
        // A title string takes precedence over a title resource. containsKey is used because the
        // string overload may store null. getInt returns 0 when TITLE_RES was never put.
        if (args.containsKey(TITLE)) {
            titleView.setText(args.getString(TITLE));
        } else if (args.getInt(TITLE_RES) != 0) {
            titleView.setText(args.getInt(TITLE_RES));
        }
        if (args.getInt(TEXT_RES) != 0) {
            ((TextView) view.findViewById(R.id.readme_page_text)).setText(args.getInt(TEXT_RES));
        }
        if (args.getInt(IMAGE_RES) != 0) {
            ((ImageView) view.findViewById(R.id.readme_page_image)).setImageResource(args.getInt(IMAGE_RES));
        }
        return view;
    }
}
