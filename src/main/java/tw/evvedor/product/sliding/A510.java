/*
 * PkSliding model with eight model options, a comma-separated field codec and a learn dialog.
 * decodeParameter and encodeParameter mirror each other: option 2 packs fields 2 and 3 as
 * field2*2+field3, field 5 is ignored on read and always sent as 1, and per-option offsets are
 * subtracted on read and added on write. The pedestrian and external-device buttons report
 * View.GONE. The learn dialog sends close or stop commands depending on its UI type and records
 * which acknowledgement is expected.
 */
package tw.evvedor.product.sliding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkParameter;
import tw.evvedor.product.PkProduct;

import unnamed.SmartDevice;

public class A510 extends PkSliding
{
    public A510(){
        // The eight model options come first, so their indices start at 0. The last two end in 99
        // where the others end in 1.
        mParameters = new PkParameter[]
                {
                        new PkParameter(2131820923, 2130903109, 0, 6, 1, 0, 1),
                        new PkParameter(2131820921, 2130903178, 0, 6, 1, 0, 1),
                        new PkParameter(2131820845, 2130903049, 0, 1, 3, 0, 1),
                        new PkParameter(2131820927, 2130903185, 0, 1, 1, 0, 1),
                        new PkParameter(2131820843, 2130903109, 0, 1, 1, 0, 1),
                        new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 1),
                        new PkParameter(2131820924, 2130903045, 0, 6, 1, 0, 99),
                        new PkParameter(2131820941, 2130903045, 0, 6, 1, 0, 99)
                };
        // Hands the model table to concatAll together with the inherited mSystemLearn and
        // mSystemConfig tables.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});

    }

    @Override
    public int[] decodeParameter(String resultStr) {
        // Starts from the defaults, so any option the reply does not reach keeps its default
        // value.
        int[] mStatus=getOptionDefaultValues();
        // Only the text before the first ';' is parsed.
        if(resultStr.indexOf(";")>=0)
            resultStr=resultStr.split(";")[0];
        // The first 18 characters are dropped. The rest is a comma-separated list of key:value
        // fields, and only the part after ':' is read.
        String strpara = resultStr.substring(18);
        String[] strArray = strpara.split(",");
        // i is the option index and strindex the field index. They drift apart because some fields
        // do not advance i. The loop stops when either options or fields run out.
        for (int i = 0, strindex = 0; i < getFunctionSize()&&strindex<strArray.length; strindex++)
        {
            // fields 2 and 3 are packed into one option
            if(strindex==2){
                // Example: fields 2:1 and 3:0 give option 2 = 1*2+0 = 2, with no offset subtracted
                // here. Because field 3 is read here as well, a reply that reaches field 2 must
                // also contain field 3.
                mStatus[i] = Integer.parseInt(strArray[strindex].split(":")[1])*2+Integer.parseInt(strArray[strindex+1].split(":")[1]);
            }
            else{
                mStatus[i]= Integer.parseInt(strArray[strindex].split(":")[1])-getOptionDefaultOffset(i);
                // Fields 3 and 5 are written to mStatus[i] without advancing i, so the next field
                // overwrites that slot. Field 4 becomes option 3, field 6 option 4, and from field
                // 7 on option = field - 2.
                if(strindex==3||strindex==5)
                    continue;
            }
            i++;
        }
        return mStatus;
    }

    @Override
    public int extDevBtnVisible() {
        return View.GONE;
    }

    @Override
    public int pedBtnVisible() {
        return View.GONE;
    }

    @Override
    public int getParameterStart() {
        return 1;
    }
    @Override
    public String getExtResult() {
        return "";
    }

    /**
     * Builds the outgoing string as a run of ",key:value" fields. The key is the
     * PkProduct.hexDigits entry at the field number. The value is the option plus its offset,
     * zero-padded to the digit count of getParameterMax: with a max of 10 the width is 2, so 3
     * becomes "03".
     */
    @Override
    public String encodeParameter(int[] current, Resources res) {
        String result="";
        // func counts device fields and strindex counts options. They drift apart because option 2
        // fills two fields and field 5 uses no option.
        int func = 0;
        int strindex = 0;
        while (strindex < getFunctionSize()) {
            // Options with getFunType 10 or more are not sent, yet func is still advanced at the
            // end of the pass, so each one still uses up a field number.
            if (getFunType(strindex) >= 10) {
                strindex++;
            } else {
                // Remembers the option being encoded before strindex moves on, for the logging
                // below.
                int option = strindex;
                String digits = "%0" + String.valueOf(getParameterMax(strindex)).length() + "d";
                // option 2 is split into fields 2 and 3, field 5 is always sent as 1
                if(func==2){
                    digits = "%0" + String.valueOf(getParameterMax(strindex)).length() + "d";
                    result += "," + PkProduct.hexDigits[func]+":";
                    result += String.format(digits,current[strindex]/2+getOptionDefaultOffset(strindex));
                    func++;
                    result += "," + PkProduct.hexDigits[func]+":";
                    result += String.format(digits,current[strindex]%2+getOptionDefaultOffset(strindex));
                    strindex++;
                }else if(func==5){
                    result += "," + PkProduct.hexDigits[func]+":";
                    result += "1";
                }else {
                    result += "," + PkProduct.hexDigits[func]+":";
                    result += String.format(digits,current[strindex]+getOptionDefaultOffset(strindex));
                    strindex++;
                }
                // When Resources are given, each sent option is logged to Answers as a custom
                // event named after the product, with the option title and chosen label. Values
                // outside the label array are not logged.
                if (res != null) {
                    String[] optionValueName = res.getStringArray(getOptionResource(option));
                    if (current[option] >= 0 && current[option] < optionValueName.length) {
                        Answers.getInstance().logCustom(new CustomEvent(getProductName() + " ParameterSettings")
                                        .putCustomAttribute(res.getString(getFunctionsResource(option)), optionValueName[current[option]]));
                    }
                }
            }
            func++;
        }
        // getExtResult returns an empty string here, so nothing is appended unless a subclass
        // overrides it.
        result += getExtResult() != null ? getExtResult() : "";
        return result;
    }

    @Override
    public void showLearnDialog(Context activity, final SmartDevice device) {
        Dialog dialog = new DialogSysLearn(activity, 2131886295, device) {
            // Local names for UI types 0 and 1. Types 5 and 6 are handled as bare numbers below.
            public static final int TYPE_OPEN_GATE = 0;

            public static final int TYPE_ACTION = 1;

            @Override
            public void onStart()
            {
                super.onStart();
            }
            @Override
            public void setupLayout()
            {
                TYPE_START = TYPE_OPEN_GATE;
                TYPE_END = TYPE_ACTION;

                View contentView = LayoutInflater.from(mContext).inflate(2131558466,null);
                setContentView(contentView);
                // Full-width window whose height follows the inflated content.
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llLimit = contentView.findViewById(2131362202);
                llAction = contentView.findViewById(2131361863);
                tvTitle = contentView.findViewById(2131362199);
                tvDescription = contentView.findViewById(2131362198);

                btOK = findViewById(2131362267);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The acknowledgement for command 0 is marked as awaited only when
                        // sendCloseCommand reports success. A failed send leaves the flags
                        // unchanged.
                        if(!mDevice.sendCloseCommand())
                            return;


                        mWaitAckCommand = 0;
                        mWaitAck = true;
                    }
                });

                btCancel=(Button)findViewById(2131361950);
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                btAction = contentView.findViewById(2131361855);
                btAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In type 0 the button does nothing, in type 1 it sends stop and awaits
                        // acknowledgement 1, and in types 5 and 6 it closes the dialog. Other
                        // types are ignored.
                        switch (mUIType) {
                            case TYPE_OPEN_GATE: {
                                break;
                            }
                            case TYPE_ACTION: {
                                if(!mDevice.sendStop())
                                    return;

                                mWaitAckCommand = 1;
                                mWaitAck = true;
                                break;
                            }
                            case 5:
                            case 6: {
                                dismiss();
                                break;
                            }
                        }
                    }
                });


                // Type 0 shows the limit panel and the other listed types show the action panel.
                // Only type 1 makes the dialog non-cancelable. Types without a case leave the
                // views as they are and stay cancelable.
                boolean isEnableCancel = true;
                switch (mUIType) {
                    case TYPE_OPEN_GATE: {
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131820792));
                        isEnableCancel = true;
                        break;
                    }
                    case TYPE_ACTION: {
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        btAction.setText(mContext.getString(2131820760));
                        tvTitle.setText(mContext.getString(2131820796));
                        tvDescription.setText(mContext.getString(2131820797));
                        isEnableCancel = false;
                        break;
                    }
                    case 5: {
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131820822));
                        // Types 5 and 6 hide the description and differ only in their title text.
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131821303));
                        isEnableCancel = true;
                        break;
                    }
                    case 6: {
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        tvTitle.setText(mContext.getString(2131820794));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131821303));
                        isEnableCancel = true;
                        break;
                    }
                }
                setCancelable(isEnableCancel);

            }
        };
        // The cast requires the context to be an Activity. The dialog is not shown while that
        // Activity is finishing.
        if(!((Activity)activity).isFinishing())
            dialog.show();

    }


}
