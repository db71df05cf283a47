/*
 * Describes a swing product with nineteen settings entries plus the shared system entries, and two
 * alternate two-entry tables selected by product model. updateParameterList picks an alternate
 * table when the entry at the controllerVersion position carries the same description id as the
 * first product entry, then passes that table to getUpdateParameterPositionList. Settings
 * conversion uses the inherited PkSwing code, the learn dialog matches P170's, and
 * extDevBtnVisible reports GONE.
 */
package tw.evvedor.product.swing;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkParameter;

import unnamed.SmartDevice;

public class P190U extends PkSwing {
    @Override
    public int getParameterStart() {
        return 1;
    }

    public static final int PARAMETER_OVER_CURRENT = 0;
    public static final int PARAMETER_OVER_HALL = 1;

    /**
     * These are identical to main-table positions 1 and 2, and updateParameterList picks them for
     * product model 0 or 1.
     */
    public PkParameter[] mParametersNormal = {
            new PkParameter(2131820892, 2130903150, 0, 6, 1, 1, 99),
            new PkParameter(2131820859, 2130903150, 0, 6, 1, 1, 99)
    };

    /**
     * Same description ids as positions 1 and 2, but with a different option resource and
     * different numeric arguments. updateParameterList picks this table for product model 2.
     */
    public PkParameter[] mParametersHall = {
            new PkParameter(2131820892, 2130903151, 0, 6, 10, 5, 99),
            new PkParameter(2131820859, 2130903151, 0, 6, 10, 5, 99)
    };

    public P190U() {
        // Entry 0 carries the description id that updateParameterList checks for.
        mParameters = new PkParameter[]{
                new PkParameter(2131820939, 2130903128, 0, 6, 0, 1, 0),
                new PkParameter(2131820892, 2130903150, 0, 6, 1, 1, 99),
                new PkParameter(2131820859, 2130903150, 0, 6, 1, 1, 99),
                new PkParameter(2131820897, 2130903131, 0, 6, 2, 1, 0),
                new PkParameter(2131820865, 2130903131, 0, 6, 2, 1, 0),
                new PkParameter(2131820954, 2130903204, 0, 6, 1, 1, 0),
                new PkParameter(2131820890, 2130903125, 0, 6, 1, 0, 0),
                new PkParameter(2131820856, 2130903125, 0, 6, 1, 0, 0),

                new PkParameter(2131820845, 2130903051, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903192, 0, 6, 0, 1, 0),
                new PkParameter(2131820916, 2130903109, 0, 1, 1, 0, 0),

                new PkParameter(2131820947, 2130903101, 0, 1, 0, 0, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),

                new PkParameter(2131820843, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820869, 2130903064, 0, 1, 1, 0, 0),
                new PkParameter(2131820878, 2130903119, 0, 1, 0, 0, 0),
                new PkParameter(2131820929, 2130903196, 0, 6, 1, 1, 0),
                new PkParameter(2131820857, 2130903056, 0, 1, 0, 0, 0),
        };

        // The nineteen product entries keep positions 0 to 18, with mSystemLearn and mSystemConfig
        // appended after them.
        mParameters = concatAll(mParameters, mSystemLearn, mSystemConfig);
    }

    /**
     * Returns null when controllerVersion is past the end of mParameters, when that entry lacks
     * the checked description id, or when productModel is not 0, 1 or 2. Otherwise it returns
     * getUpdateParameterPositionList for the chosen alternate table.
     */
    @Override
    public Integer[] updateParameterList(int controllerVersion, int productModel) {
        // controllerVersion is used directly as an index into mParameters, and a negative value
        // throws ArrayIndexOutOfBoundsException.
        if (mParameters.length <= controllerVersion)
            return null;

        PkParameter[] paramsProduct = null;
        // Among the product entries only position 0 carries this id, so controllerVersion 0 passes
        // the check.
        if (mParameters[controllerVersion].mDescription == 2131820939) {
            // Models 0 and 1 share the normal table and model 2 uses the hall table. Any other
            // model leaves paramsProduct null.
            switch (productModel) {
                case 0:// normal
                case 1:
                    paramsProduct = mParametersNormal;
                    break;
                case 2:// hall
                    paramsProduct = mParametersHall;
                    break;
            }
        }

        if (paramsProduct != null) {
            return getUpdateParameterPositionList(paramsProduct);
        }

        return null;
    }

    /**
     * Always reports View.GONE as the visibility for the external-device button.
     */
    @Override
    public int extDevBtnVisible() {
        return View.GONE;
    }

    /**
     * Same flow as P170's learn dialog. context must be an Activity, and nothing is shown if it is
     * finishing.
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
                        // The wait for acknowledgement of command 3 is armed only after
                        // sendAutoLearn succeeds.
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
                        // Type 1 sends stop and, on success, waits for command 1. Types 5 and 6
                        // close the dialog.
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

                // Type 1 is the only layout that makes the dialog non-cancelable.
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
     * Null, so there is no extra result text for this product.
     */
    @Override
    public String getExtResult() {
        return null;
    }
}
