/*
 * Configures the A300 swing product. An instance initializer fills the inherited skip-list,
 * UART-version and parameter fields, then appends the shared system learn and config entries. The
 * overrides fix the parameter start at 1, hide the external-device button and return no extra
 * result. showLearnDialog builds a learn dialog whose panels and texts depend on the mUIType value
 * held by DialogSysLearn. In it, the OK button starts auto-learn, the action button stops the
 * device or closes the dialog, and each send that succeeds records which acknowledgement the
 * dialog waits for.
 */
package tw.evvedor.product.swing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkParameter;

import unnamed.SmartDevice;

public class A300 extends PkSwing {
    {
        // This model skips nothing; the field gets an empty array rather than null.
        mSkipList = new char[] {
        };

        mUartVersion = 1;

        // Model-specific entries, listed in order. Two constructor forms are used, and the later
        // four entries take nine arguments. The arguments are passed through to PkParameter
        // unchanged.
        mParameters = new PkParameter[] {
                new PkParameter(2131820939, 2130903129, 0, 6, 1, 0, 0),
                new PkParameter(2131820930, 2130903198, 0, 1, 0, 0, 0),
                new PkParameter(2131820929, 2130903196, 0, 6, 1, 0, 0),
                new PkParameter(2131820878, 2130903117, 0, 1, 0, 0, 0),
                new PkParameter(2131820887, 2130903060, 0, 6, 0, 0, 0),
                new PkParameter(2131820896, 2130903173, 0, 6, 4, 0, 0),
                new PkParameter(2131820864, 2130903173, 0, 6, 4, 0, 0),
                new PkParameter(2131820890, 2130903216, 0, 6, 2, 0, 0),
                new PkParameter(2131820856, 2130903216, 0, 6, 3, 0, 0),
                new PkParameter(2131820884, 6, 22, -1, 90, 0, 1, 1.0, 2131820946),
                new PkParameter(2131820886, 6, 22, -1, 90, 0, 1, 1.0, 2131820946),
                new PkParameter(2131820883, 6, 24, -1, 90, 0, 1, 1.0, 2131820946),
                new PkParameter(2131820885, 6, 24, -1, 90, 0, 1, 1.0, 2131820946),
                new PkParameter(2131820894, 2130903144, 0, 1, 0, 0, 0),
                new PkParameter(2131820861, 2130903144, 0, 1, 2, 0, 0),
                new PkParameter(2131820904, 2130903056, 0, 1, 0, 0, 0),
                new PkParameter(2131820936, 2130903124, 0, 6, 2, 0, 0),
                new PkParameter(2131820905, 2130903168, 0, 6, 6, 0, 0),
                new PkParameter(2131820941, 2130903168, 0, 6, 6, 0, 0),
                new PkParameter(2131820845, 2130903051, 0, 1, 0, 0, 0),
                new PkParameter(2131820925, 2130903069, 0, 1, 4, 0, 0),
                new PkParameter(2131820916, 2130903167, 0, 1, 3, 0, 0),
                new PkParameter(2131820947, 2130903069, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903191, 0, 6, 0, 0, 0),
                new PkParameter(2131820922, 2130903191, 0, 6, 0, 0, 0),
                new PkParameter(2131820843, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820869, 2130903065, 0, 1, 0, 0, 0),
                new PkParameter(2131820879, 2130903215, 0, 1, 0, 0, 0),
                new PkParameter(2131820842, 2130903093, 0, 1, 1, 0, 0),
                new PkParameter(2131820848, 2130903093, 0, 1, 3, 0, 0),
                new PkParameter(2131820855, 2130903093, 0, 1, 0, 0, 0),
                new PkParameter(2131820866, 2130903093, 0, 1, 0, 0, 0),
                new PkParameter(2131820911, 2130903085, 0, 1, 2, 0, 0),
                new PkParameter(2131820907, 2130903085, 0, 1, 1, 0, 0),
                new PkParameter(2131820938, 2130903085, 0, 1, 5, 0, 0),
                new PkParameter(2131820912, 2130903145, 0, 1, 0, 0, 0),
        };

        // The model entries stay first, followed by mSystemLearn and then mSystemConfig, so the
        // model entries keep indexes 0 onward.
        mParameters = concatAll(mParameters, mSystemLearn, mSystemConfig);
    }

    @Override
    public int getParameterStart() {
        return 1;
    }

    @Override
    public int extDevBtnVisible() {
        return View.GONE;
    }

    @Override
    public String getExtResult() {
        return null;
    }

    @Override
    public void showLearnDialog(Context context, SmartDevice device) {
        // The anonymous subclass only supplies the layout and click handling; mUIType, mDevice,
        // mContext and the wait-ack fields belong to DialogSysLearn.
        Dialog learnDialog = new DialogSysLearn(context, 2131886295, device) {

            public static final int TYPE_OPEN_GATE = 0;
            public static final int TYPE_ACTION = 1;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void setupLayout() {
                boolean cancelable = false;

                // Tells the base dialog that type 0 is the first learn step and type 1 the last.
                TYPE_START = TYPE_OPEN_GATE;
                TYPE_END = TYPE_ACTION;

                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Inflating with a null parent drops the root's layout params, so the window size
                // is set explicitly once the content view is in place.
                View layout = inflater.inflate(2131558467, null);

                setContentView(layout);
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                llLimit = layout.findViewById(2131362202);
                llAction = layout.findViewById(2131361863);

                tvTitle = layout.findViewById(2131362199);
                tvDescription = layout.findViewById(2131362198);

                // Looked up on the dialog rather than on the layout; this works only because
                // setContentView has already run.
                btOK = findViewById(2131362267);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a successful send moves the dialog into waiting for acknowledgement
                        // 3. On failure the wait state is left as it was and the user can press
                        // again.
                        if (!mDevice.sendAutoLearn()) {
                            return;
                        }
                        mWaitAckCommand = 3;
                        mWaitAck = true;
                    }
                });

                btCancel = findViewById(2131361950);
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                btAction = layout.findViewById(2131361855);
                btAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In types 5 and 6 the action button acts as a close button; in type 0 or
                        // any unlisted type a tap does nothing.
                        switch (mUIType) {
                            case TYPE_ACTION:
                                // As with OK, the wait flag is raised only when sendStop reports
                                // success, here with command 1.
                                if (mDevice.sendStop()) {
                                    mWaitAckCommand = 1;
                                    mWaitAck = true;
                                }
                                break;
                            case 5:
                            case 6:
                                dismiss();
                                break;
                        }
                    }
                });

                // Picks the visible panel and texts for the current step. cancelable stays false
                // only for TYPE_ACTION, so back press or an outside touch cannot close the dialog
                // during that step.
                switch (mUIType) {
                    case TYPE_OPEN_GATE:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131820791));
                        cancelable = true;
                        break;
                    case TYPE_ACTION:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        btAction.setText(mContext.getString(2131820760));
                        tvTitle.setText(mContext.getString(2131820796));
                        tvDescription.setText(mContext.getString(2131820797));
                        break;
                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131820822));
                        // Types 5 and 6 show only a title and a button; the description view is
                        // hidden rather than emptied.
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131821303));
                        cancelable = true;
                        break;
                    case 6:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131820794));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131821303));
                        cancelable = true;
                        break;
                    // Unlisted types keep the inflated layout untouched but remain cancelable.
                    default:
                        cancelable = true;
                        break;
                }
                setCancelable(cancelable);
            }
        };
        // context must be an Activity or the cast throws ClassCastException. A finishing activity
        // is skipped because showing a window for it can fail.
        if (!((Activity) context).isFinishing())
            learnDialog.show();
    }
}
