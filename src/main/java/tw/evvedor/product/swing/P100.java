/*
 * Configures the P100 swing product and its own text format for parameters. The initializer lists
 * six model entries and appends the shared learn and config groups. decodeParameter turns a device
 * string into per-function values, and encodeParameter does the reverse. In both directions, wire
 * fields 1 and 2 are packed into one function value as field1 * 2 + field2. Both methods walk two
 * counters, i over functions and f over wire fields, which advance together except at that pair.
 * showLearnDialog builds a step-based learn dialog that wires auto-learn, stop and close buttons
 * according to mUIType.
 */
package tw.evvedor.product.swing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkParameter;
import tw.evvedor.product.PkProduct;

import unnamed.SmartDevice;

public class P100 extends PkSwing {
    {

        mParameters = new PkParameter[] {
                new PkParameter(2131820929, 2130903196, 0, 6, 0, 0, 0),
                new PkParameter(2131820900, 2130903148, 0, 6, 0, 0, 0),
                new PkParameter(2131820845, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820943, 2130903217, 0, 6, 0, 0, 0),
                new PkParameter(2131820903, 2130903162, 0, 6, 0, 0, 0),
        };

        // Model entries come first, then mSystemLearn, then mSystemConfig, so the six model
        // entries keep indexes 0 to 5.
        mParameters = concatAll(mParameters, mSystemLearn, mSystemConfig);
    }

    @Override
    public int[] decodeParameter(String productData) {
        // Starts from the option defaults, so functions beyond the fields actually present keep
        // their default values.
        int[] values = getOptionDefaultValues();

        // Only the text before the first ';' is parsed; without a ';' the whole string is used.
        String parameter = (productData.indexOf(";") >= 0) ? productData.split(";")[0] : productData;
        // Drops a fixed 18-character prefix; a shorter string throws
        // StringIndexOutOfBoundsException.
        parameter = parameter.substring(18);
        // Each field is read as the segment after its first ':'. A missing ':' throws
        // ArrayIndexOutOfBoundsException, and a non-numeric segment throws NumberFormatException.
        String[] data = parameter.split(",");
        // f advances on every pass, but i advances only when a case reaches the i++ below. The
        // loop stops at whichever runs out first: functions or fields.
        for (int i = 0, f = 0; i < getFunctionSize() && f < data.length; f++) {
            switch (f) {
                // Example: field 1 ending in ':1' and field 2 ending in ':0' give 1 * 2 + 0 = 2.
                // No default offset is subtracted here, and data[2] must exist.
                case 1:
                    // fields 1 and 2 together form one value
                    values[i] = Integer.parseInt(data[f].split(":")[1]) * 2 + Integer.parseInt(data[f + 1].split(":")[1]);
                    break;
                case 2:
                    // The continue skips i++, so the value stored here for function 2 is
                    // overwritten when f reaches 3. Field 2 therefore only contributes through the
                    // packed value.
                    values[i] = Integer.parseInt(data[f].split(":")[1]) - getOptionDefaultOffset(i);
                    continue;
                default:
                    values[i] = Integer.parseInt(data[f].split(":")[1]) - getOptionDefaultOffset(i);
            }
            // Reached for field 1 and every default field, so each of those fields maps to exactly
            // one function.
            i++;
        }

        return values;
    }

    @Override
    public String encodeParameter(int[] values, Resources resources) {
        // Each field is appended as ',' plus its hex key, ':' and a zero-padded number, so a
        // non-empty result begins with a comma.
        String result = "";
        // Unlike decodeParameter, there is no bound on f; the loop ends once every function has
        // been visited.
        for (int i = 0, f = 0; i < getFunctionSize(); f++) {
            // Functions with type 10 or more write nothing, but f still advances, so their key is
            // left out of the output.
            if (getFunType(i) < 10) {
                // Pads to the digit count of the parameter's maximum: a maximum of 6 gives %01d,
                // and a maximum of 90 gives %02d.
                String format = "%0" + String.valueOf(getParameterMax(i)).length() + "d";
                switch (f) {
                    // Splits a packed value back into fields 1 and 2. For example, value 5 gives 5
                    // / 2 = 2 and 5 % 2 = 1, each plus the offset. The inner f++ and the loop's
                    // f++ together move past both keys.
                    case 1:
                        format = "%0" + String.valueOf(getParameterMax(i)).length() + "d";
                        result += "," + PkProduct.hexDigits[f++] + ":" + String.format(format, values[i] / 2 + getOptionDefaultOffset(i));
                        result += "," + PkProduct.hexDigits[f] + ":" + String.format(format, values[i] % 2 + getOptionDefaultOffset(i));
                        break;
                    default:
                        result += "," + PkProduct.hexDigits[f] + ":" + String.format(format, values[i] + getOptionDefaultOffset(i));
                }
                // Logging needs resources, and only values inside the option array are logged;
                // values outside it are still encoded.
                if (resources != null) {
                    String[] options = resources.getStringArray(getOptionResource(i));
                    if (values[i] >= 0 && values[i] < options.length) {
                        // Sends one Answers custom event per logged function, named after the
                        // product, with the function's label as the key and the chosen option text
                        // as the value.
                        Answers.getInstance().logCustom(new CustomEvent(getProductName() + " ParameterSettings")
                                .putCustomAttribute(resources.getString(getFunctionsResource(i)), options[values[i]]));
                    }
                }
                i++;
            } else {
                i++;
            }
        }
        // getExtResult returns null in this class, so nothing is appended unless a subclass
        // overrides it.
        return result + ((getExtResult() != null) ? getExtResult() : "");
    }

    @Override
    public int getParameterStart() {
        return 1;
    }

    @Override
    public String getExtResult() {
        return null;
    }

    @Override
    public void showLearnDialog(Context context, SmartDevice device) {
        // The anonymous subclass only supplies layout and clicks; mUIType, mDevice and the
        // wait-ack fields come from DialogSysLearn.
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

                // Marks type 0 as the first learn step and type 1 as the last.
                TYPE_START = TYPE_OPEN_GATE;
                TYPE_END = TYPE_ACTION;

                LayoutInflater inflater = LayoutInflater.from(mContext);
                // With a null parent the root's layout params are dropped, so the window layout
                // below sets the size.
                View layout = inflater.inflate(2131558467, null);

                setContentView(layout);
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                llLimit = layout.findViewById(2131362202);
                llAction = layout.findViewById(2131361863);

                tvTitle = layout.findViewById(2131362199);
                tvDescription = layout.findViewById(2131362198);

                // A dialog-level lookup that works only after setContentView.
                btOK = findViewById(2131362267);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog waits for acknowledgement 3 only after a successful send; a
                        // failed send changes nothing.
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
                        // Types 5 and 6 close the dialog; type 0 and unlisted types ignore the
                        // tap.
                        switch (mUIType) {
                            case TYPE_ACTION:
                                // Waits for acknowledgement 1 only if the stop was sent.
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

                // Case order differs from the constants' order but has no effect on the outcome;
                // only TYPE_ACTION leaves the dialog non-cancelable.
                switch (mUIType) {
                    case TYPE_OPEN_GATE:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131820791));
                        cancelable = true;
                        break;
                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131820822));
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
                    case TYPE_ACTION:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        btAction.setText(mContext.getString(2131820760));
                        tvTitle.setText(mContext.getString(2131820796));
                        tvDescription.setText(mContext.getString(2131820797));
                        break;
                    // Unlisted types keep the inflated layout unchanged and stay cancelable.
                    default:
                        cancelable = true;
                        break;
                }
                setCancelable(cancelable);
            }
        };
        // context must be an Activity for this cast. A finishing activity gets no dialog, since
        // showing a window for it can fail.
        if (!((Activity) context).isFinishing())
            learnDialog.show();
    }
}
