/*
 * Builds a non-dismissible PercentageDialogFragment whose content is an image card, with the
 * drawable set on its ImageView through a callback passed to setContentLayout.
 */
package unnamed;

import android.widget.ImageView;

public class ImageCardDialog extends PercentageDialogFragment {

    public static ImageCardDialog createImageCard(final int drawable) {
        final ImageCardDialog dialog = new ImageCardDialog();
        dialog.setContentLayout(R.layout.dialog_card_image, (view) -> {
            ((ImageView) view.findViewById(R.id.image_view)).setImageResource(drawable);
        });
        dialog.setDismissible(false);
        return dialog;
    }

}
