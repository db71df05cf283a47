/*
 * Dialog fragment that shows the dialog_percentage_container layout and, once its view exists,
 * passes the PercentageY and PercentageHeight floats from its arguments to the superclass's
 * setPercentageY and setHeightRatio. createInstance returns an instance with the cancel icon
 * hidden.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import tw.evvedor.DialogMessageTemplate;
import tw.evvedor.R;

public class PercentageDialogFragment extends DialogMessageTemplate {

    public static PercentageDialogFragment createInstance() {
        PercentageDialogFragment instance = new PercentageDialogFragment();
        // The setter's result is cast back to this type.
        instance = (PercentageDialogFragment) (instance).setCancelIconVisible(false);
        return instance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With getArguments() null neither setter runs. A missing key gives 0.
        if (this.getArguments() != null) {
            super.setPercentageY(this.getArguments().getFloat("PercentageY", 0.0F));
            super.setHeightRatio(this.getArguments().getFloat("PercentageHeight", 0.0F));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_percentage_container;
    }

}
