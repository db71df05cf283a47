/*
 * Describes a swing product with seven settings entries, followed by the shared system learn and
 * config entries, and sets mUartVersion to 1. It overrides neither decodeParameter nor
 * encodeParameter, so converting its settings string is left to PkSwing. showLearnDialog builds
 * the same learn dialog as P170: auto learn from the OK button, stop in type 1, and close in types
 * 5 and 6.
 */
package tw.evvedor.product.swing;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkParameter;

import unnamed.SmartDevice;

public class P172 extends PkSwing {

    @Override
    public int getParameterStart() {
        return 1;
    }

    /**
     * The constructor sets this to null and nothing shown fills it, so any reader must handle
     * null.
     */
    public List<Integer> mParameterDescriptionIdList;

    public P172() {
        mUartVersion = 1;
        mParameters = new PkParameter[]{
                new PkParameter(2131820900, 2130903149, 0, 6, 0, 0, 0),
                new PkParameter(2131820845, 2130903050, 0, 6, 0, 0, 0),
                new PkParameter(2131820916, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820947, 2130903101, 0, 1, 0, 0, 0),
                new PkParameter(2131820868, 2130903081, 0, 6, 0, 0, 0),
                new PkParameter(2131820952, 2130903133, 0, 6, 0, 0, 0),
                new PkParameter(2131820927, 2130903187, 0, 1, 0, 0, 0)
        };

        // The seven product entries keep positions 0 to 6, with mSystemLearn and mSystemConfig
        // appended after them.
        mParameters = concatAll(mParameters, mSystemLearn, mSystemConfig);

        mParameterDescriptionIdList = null;
    }

    /**
     * context must be an Activity, because it is cast to check isFinishing. The dialog is only
     * shown while that Activity is not finishing.
     */
    @Override
    public void showLearnDialog(Context context, SmartDevice device) {
        DialogSysLearn dialog = new DialogSysLearn(context, 2131886295, device) {
            public static final int TYPE_OPEN_GATE = 0;
            public static final int TYPE_ACTION = 1;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void setupLayout() {
                // Declares the type range 0 to 1 to the base through TYPE_START and TYPE_END.
                TYPE_START = TYPE_OPEN_GATE;
                TYPE_END = TYPE_ACTION;

                View v = LayoutInflater.from(mContext).inflate(2131558467, null);
                setContentView(v);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                llLimit = v.findViewById(2131362202);
                llAction = v.findViewById(2131361863);
                tvTitle = v.findViewById(2131362199);
                tvDescription = v.findViewById(2131362198);

                btOK = findViewById(2131362267);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The wait for acknowledgement of command 3 is armed only if sendAutoLearn
                        // returns true.
                        if (!mDevice.sendAutoLearn())
                            return;

                        mWaitAckCommand = 3;
                        mWaitAck = true;
                    }
                });
                btCancel = findViewById(2131361950);
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                btAction = v.findViewById(2131361855);
                btAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type 1 sends stop and arms a wait for command 1 only on success. Types 5
                        // and 6 dismiss the dialog, and other types ignore the click.
                        switch (mUIType) {
                            case TYPE_ACTION:
                                // send stop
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

                // Type 0 shows the limit section and the others show the action section. Type 1
                // alone disables cancel, so the back key cannot close the dialog in that step.
                switch (mUIType) {
                    case TYPE_OPEN_GATE:// 0:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131820791));

                        setCancelable(true);
                        break;
                    case TYPE_ACTION:// 1:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        btAction.setText(mContext.getString(2131820760));
                        tvTitle.setText(mContext.getString(2131820796));
                        tvDescription.setText(mContext.getString(2131820797));

                        setCancelable(false);
                        break;

                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131820822));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131821303));

                        setCancelable(true);
                        break;
                    case 6:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131820794));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131821303));

                        setCancelable(true);
                        break;
                    default:
                        setCancelable(true);
                        break;
                }
            }
        };

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Returns null, meaning no extra result text for this product.
     */
    @Override
    public String getExtResult() {
        return null;
    }
}
