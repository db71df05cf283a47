/*
 * Describes one swing product's settings as a fixed PkParameter table and converts between a
 * device settings string and an int array indexed by that table. decodeParameter walks
 * comma-separated key:value fields after an 18-character header and folds some neighbouring fields
 * into one packed value. encodeParameter reverses that walk: it splits packed values back into
 * fields and, when Resources are given, logs each chosen option to Answers. Both methods keep two
 * counters, one for the table position and one for the field number, so the table order set in the
 * constructor fixes which field feeds which entry. showLearnDialog builds and shows the learn
 * dialog for this product.
 */
package tw.evvedor.product.swing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkParameter;
import tw.evvedor.product.PkProduct;

import unnamed.SmartDevice;

public class P170 extends PkSwing {
    @Override
    public int getParameterStart() {
        return 1;
    }

    public P170() {
        // Table order matters, because decodeParameter and encodeParameter assign field numbers to
        // positions in this array by counting. Inserting or moving an entry shifts which field, or
        // packed group of fields, lands in which slot.
        mParameters = new PkParameter[]{
                new PkParameter(2131820932, 2130903201, 0, 6, 0, 0, 0),
                new PkParameter(2131820900, 2130903154, 0, 6, 0, true, 2),
                new PkParameter(2131820845, 2130903053, 0, 1, 0, true, 3),
                new PkParameter(2131820916, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903192, 0, 6, 0, false, 2),
                new PkParameter(2131820951, 2130903126, 0, 6, 0, true, 2),
                new PkParameter(2131820869, 2130903064, 0, 6, 0, 0, 0),
                new PkParameter(2131820954, 2130903205, 0, 6, 0, 0, 0),
                new PkParameter(2131820949, 2130903071, 0, 6, 0, 0, 0),
                new PkParameter(2131820929, 2130903196, 0, 6, 0, 0, 0),
                new PkParameter(2131820927, 2130903187, 0, 1, 0, true, 2),
        };

        // The inherited mSystemLearn and mSystemConfig entries are appended after the twelve
        // product entries, so the product entries keep positions 0 to 11.
        mParameters = concatAll(mParameters, mSystemLearn, mSystemConfig);
    }

    /**
     * Starts from getOptionDefaultValues, so any entry the string does not reach keeps its
     * default. Parsing stops once getFunctionSize entries are filled or the fields run out.
     */
    @Override
    public int[] decodeParameter(String parameter) {
        String subParameter;

        int offset, ret[], i, index;

        ret = getOptionDefaultValues();

        // Only the part before the first semicolon is parsed, and without one the whole string is
        // used. The header skip below throws StringIndexOutOfBoundsException when that part is
        // shorter than 18 characters.
        offset = parameter.indexOf(";");
        if (offset >= 0) {
            subParameter = parameter.split(";")[0];
        } else {
            subParameter = parameter;
        }

        // skip the leading header
        subParameter = subParameter.substring(18);

        i = 0;
        // Each field is read as key:value, and only the text after the first colon is parsed. A
        // non-numeric value throws NumberFormatException.
        String[] fields = subParameter.split(",");
        // i counts every field and advances on each pass, while index advances only when a case
        // breaks. A continue skips the index++ below, so folded-in fields take no table slot.
        for (index = 0; (getFunctionSize() > index) && i < fields.length; i++) {
            switch (i) {
                // Fields 4 and 5 were already folded into the value built at field 3, which the
                // loop reaches first.
                case 4:
                case 5:
                    continue;

                // Packs fields 1 and 2 into one entry as field1*2 + field2, so 1:1 and 2:0 give 2.
                // Unlike the default case, no default offset is subtracted. Field 2 must exist, or
                // the lookup throws ArrayIndexOutOfBoundsException.
                case 1:
                    ret[index] = Integer.parseInt(fields[i].split(":")[1]) * 2;
                    ret[index] += Integer.parseInt(fields[i + 1].split(":")[1]);
                    break;
                case 2:
                    continue;
                // Packs three fields as field3*4 + field4*2 + field5, so 3:1, 4:1 and 5:0 decode
                // to 6.
                case 3:
                    ret[index] = Integer.parseInt(fields[i].split(":")[1]) * 4;
                    ret[index] += Integer.parseInt(fields[i + 1].split(":")[1]) * 2;
                    ret[index] += Integer.parseInt(fields[i + 2].split(":")[1]);
                    break;
                // The weights are the reverse of case 1: field 8 is the low digit and field 9 is
                // doubled, so 8:1 and 9:1 give 3.
                case 8:
                    ret[index] = Integer.parseInt(fields[i].split(":")[1]);
                    ret[index] += Integer.parseInt(fields[i + 1].split(":")[1]) * 2;
                    break;
                // Fields 9 and 11 were consumed as the second half of the pairs started at fields
                // 8 and 10.
                case 9:
                case 11:
                    continue;

                // Same pairing as case 1, applied to fields 16 and 17.
                case 16:
                    ret[index] = Integer.parseInt(fields[i].split(":")[1]) * 2;
                    ret[index] += Integer.parseInt(fields[i + 1].split(":")[1]);
                    break;
                case 17:
                    continue;

                // Same pairing as case 1, applied to fields 10 and 11.
                case 10:
                    ret[index] = Integer.parseInt(fields[i].split(":")[1]) * 2;
                    ret[index] += Integer.parseInt(fields[i + 1].split(":")[1]);
                    break;
                default:
                    // Any other field maps one-to-one: the parsed number minus
                    // getOptionDefaultOffset for that entry.
                    ret[index] = Integer.parseInt(fields[i].split(":")[1]) - getOptionDefaultOffset(index);
                    break;
            }

            // only fields that carry a value advance the value index
            index++;
        }

        return ret;
    }

    /**
     * Builds the result as a run of ,K:V pieces, where K is hexDigits at the field number, so the
     * result starts with a comma. parameter must hold at least getFunctionSize values.
     */
    @Override
    public String encodeParameter(int[] parameter, Resources resources) {
        String subSetting = "";
        String bottomLine = "";

        // i indexes parameter and the table, while f is the field number and advances on every
        // pass. That includes skipped entries, since continue still runs f++. The packed cases
        // bump f inside the switch, so the loop's f++ then moves past every field they wrote.
        for (int i = 0, f = 0; i < getFunctionSize(); f++) {
            String fmtbase;
            String[] options;
            boolean consumed = true;

            // Entries whose getFunType is 10 or more write nothing but still use up one field
            // number.
            if (getFunType(i) >= 10) {
                i++;
                continue;
            }

            int tmp = parameter[i];
            // Values are zero-padded to the digit count of the entry's maximum. A maximum of 6
            // gives %01d, and a maximum of 99 gives %02d, so 5 prints as 05.
            int size = String.valueOf(getParameterMax(i)).length();
            fmtbase = "%0" + size + "d";
            switch (f) {
                // Splits a packed pair back out: field f gets tmp/2 and field f+1 gets tmp%2, each
                // plus the default offset. With offset 0, tmp 3 writes 1 and then 1.
                case 1:
                case 10:
                    subSetting += "," + PkProduct.hexDigits[f] + ":";
                    subSetting += String.format(fmtbase, tmp / 2 + getOptionDefaultOffset(i));
                    f++;
                    subSetting += "," + PkProduct.hexDigits[f] + ":";
                    subSetting += String.format(fmtbase, tmp % 2 + getOptionDefaultOffset(i));
                    break;

                // For these field numbers consumed is false, so i stays put and the same value is
                // tried against the next field number.
                case 2:
                case 17:
                case 4:
                case 5:
                case 9:
                case 11:
                    // these fields take no value of their own
                    consumed = false;
                    break;

                // Reverse order of case 1: field 8 gets the low digit tmp%2 and field 9 gets
                // tmp/2. With offset 0, tmp 2 writes 0 and then 1.
                case 8:
                    subSetting += "," + PkProduct.hexDigits[f] + ":";
                    subSetting += String.format(fmtbase, tmp % 2 + getOptionDefaultOffset(i));
                    f++;
                    subSetting += "," + PkProduct.hexDigits[f] + ":";
                    subSetting += String.format(fmtbase, tmp / 2 + getOptionDefaultOffset(i));
                    break;

                // Splits a three-digit value into tmp/4, then the middle digit, then tmp%2. tmp 6
                // gives 1, (6-4)/2 = 1 and 0, while tmp 3 gives 0, 3/2 = 1 and 1.
                case 3:
                    fmtbase = "%0" + String.valueOf(getParameterMax(i)).length() + "d";
                    subSetting += "," + PkProduct.hexDigits[f] + ":";
                    subSetting += String.format(fmtbase, tmp / 4 + getOptionDefaultOffset(i));

                    f++;
                    if (tmp >= 4) {
                        subSetting += "," + PkProduct.hexDigits[f] + ":";
                        subSetting += String.format(fmtbase, (tmp - 4) / 2 + getOptionDefaultOffset(i));
                    } else {
                        subSetting += "," + PkProduct.hexDigits[f] + ":";
                        subSetting += String.format(fmtbase, tmp / 2 + getOptionDefaultOffset(i));
                    }

                    f++;
                    subSetting += "," + PkProduct.hexDigits[f] + ":";
                    subSetting += String.format(fmtbase, tmp % 2 + getOptionDefaultOffset(i));
                    break;

                // Same split as case 1, writing fields 16 and 17.
                case 16:
                    fmtbase = "%0" + String.valueOf(getParameterMax(i)).length() + "d";
                    subSetting += "," + PkProduct.hexDigits[f] + ":";
                    subSetting += String.format(fmtbase, tmp / 2 + getOptionDefaultOffset(i));

                    f++;
                    subSetting += "," + PkProduct.hexDigits[f] + ":";
                    subSetting += String.format(fmtbase, tmp % 2 + getOptionDefaultOffset(i));
                    break;

                default:
                    // Single-field entries write the value plus its default offset, the reverse of
                    // decodeParameter's default case.
                    subSetting += "," + PkProduct.hexDigits[f] + ":";
                    subSetting += String.format(fmtbase, tmp + getOptionDefaultOffset(i));
            }

            // Logging runs only when Resources are passed, and then sends one Answers event per
            // entry. tmp indexes the entry's option labels, and a value outside that array is not
            // logged.
            if (resources != null) {
                options = resources.getStringArray(getOptionResource(i));
                if (tmp >= 0 && tmp < options.length) {
                    Answers.getInstance().logCustom(new CustomEvent(
                            getProductName() + " ParameterSettings")
                            .putCustomAttribute(resources.getString(getFunctionsResource(i)), options[tmp]));
                }
            }

            // Only entries that produced output advance i. A skipped field number leaves the same
            // entry for the next pass.
            if (consumed)
                i++;
        }

        return subSetting + (getExtResult() != null ? getExtResult() : bottomLine);
    }

    /**
     * Shows a DialogSysLearn subclass whose layout depends on the base's mUIType. context must be
     * an Activity, since it is cast to check isFinishing, and the dialog is not shown once that
     * Activity is finishing.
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
                // Sets the base's TYPE_START and TYPE_END to the two types declared above, a range
                // of 0 to 1.
                TYPE_START = TYPE_OPEN_GATE;
                TYPE_END = TYPE_ACTION;

                // Inflates the layout with no parent, makes it the content view and stretches the
                // window to full width and wrapped height.
                View v = LayoutInflater.from(mContext).inflate(2131558467, null);
                setContentView(v);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                llLimit = v.findViewById(2131362202);
                llAction = v.findViewById(2131361863);
                tvTitle = v.findViewById(2131362199);
                tvDescription = v.findViewById(2131362198);

                // btOK and btCancel are looked up on the dialog rather than on v, which finds them
                // because v was just set as the content view.
                btOK = findViewById(2131362267);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The acknowledgement wait for command 3 is armed only when sendAutoLearn
                        // returns true; on false the click changes nothing.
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
                        // In type 1 the button sends stop and, on success, waits for
                        // acknowledgement of command 1. In types 5 and 6 it closes the dialog, and
                        // in other types it does nothing.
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

                // Type 0 shows the limit section, while types 1, 5 and 6 show the action section
                // with their own texts. Type 1 is the only layout that cannot be cancelled.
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
     * Returning null makes encodeParameter end its string with the empty bottomLine, so no suffix
     * is added.
     */
    @Override
    public String getExtResult() {
        return null;
    }
}
