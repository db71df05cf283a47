package tw.evvedor.product;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tw.evvedor.PKApplication;

import unnamed.JsonRequest;
import unnamed.ReadInfoCommand;
import unnamed.SmartDevice;

/**
 * Base of every product model. It builds the default UART commands, reads the parameter table
 * mParameters row by row, and converts the parameter list between the device's text and one int
 * per row.
 *
 * The device sends and takes the parameters as UART fields. A row of type 10 or more has none; a
 * row with mBitCount n has n one-bit fields; any other row has one. UART version 0 writes field f as
 * ",k:v" with k the f-th of hexDigits that is not in mSkipList; version 1 lists the values
 * "v,v,v" in field order. The int per row is the UI value: the device value less mOffset, a bit
 * group (a row with mBitIndex and the hidden type 4 rows after it) joined into its first row.
 */
public abstract class PkProduct implements IProduct {

    /**
     * Keys of the UART version 0 fields, in order.
     */
    public static final char[] hexDigits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    /**
     * The subpackages allocInstance looks in.
     */
    public static final String[] PRODUCT_PACKAGES = {"accessories", "garage", "ipcam", "sliding", "swing", "tubemotor"};

    /**
     * The learn row most models append after their own rows.
     */
    public PkParameter[] mSystemLearn = new PkParameter[]{
            new PkParameter(2131820956, 2130903098, 10, 6, 0, 0, 0)
    };

    /**
     * Factory reset, bind and unbind rows, appended last.
     */
    public PkParameter[] mSystemConfig = new PkParameter[]{
            new PkParameter(2131820633, 2130903098, 12, 6, 0, 0, 0),
            new PkParameter(2131821361, 2130903098, 13, 1, 0, 0, 0),
            new PkParameter(2131821360, 2130903098, 14, 6, 0, 0, 0)
    };

    public PkParameter[] mParameters = new PkParameter[0];
    /**
     * UART version 0 keys that the model does not use.
     */
    public char[] mSkipList = new char[0];
    public int mUartVersion = 0;

    /**
     * A new instance of the model class of that simple name from one of PRODUCT_PACKAGES, so that
     * allocInstance(p.getProductName()) gives p's class again. Null for an unknown, abstract,
     * null or empty name.
     */
    public static IProduct allocInstance(String simpleName) {
        if (simpleName == null || simpleName.isEmpty()) {
            return null;
        }
        for (String pkg : PRODUCT_PACKAGES) {
            Class<?> type;
            try {
                type = Class.forName("tw.evvedor.product." + pkg + "." + simpleName);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!IProduct.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) {
                return null;
            }
            try {
                return (IProduct) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The rows of first followed by those of each array in rest.
     */
    public static PkParameter[] concatAll(PkParameter[] first, PkParameter[]... rest) {
        int length = first.length;
        for (PkParameter[] array : rest) {
            length += array.length;
        }
        PkParameter[] result = Arrays.copyOf(first, length);
        int offset = first.length;
        for (PkParameter[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Writes one device value per row (see encodeParameterValues) as UART text. Version 1 gives
     * "v,v,v"; version 0 gives ",0:v,1:v,..." with each value zero-padded to the digit count of
     * its row's mMax. ext is appended unless it is null.
     */
    public static String convertToUARTParameters(int[] values, PkParameter[] params, int uartVersion, String ext) {
        return convertToUARTParameters(values, params, uartVersion, ext, new char[0]);
    }

    public static String convertToUARTParameters(int[] values, PkParameter[] params, int uartVersion, String ext, char[] skipList) {
        StringBuilder result = new StringBuilder();
        int key = 0;
        for (int i = 0; i < params.length; i++) {
            PkParameter p = params[i];
            if (p.mType >= 10) {
                continue;
            }
            int count = Math.max(1, p.mBitCount);
            for (int k = 0; k < count; k++) {
                // A bit field row is sent one bit per field, the high bit first when big endian.
                int value = (p.mBitCount > 0) ? (values[i] >> (p.mIsBitEndiannessBigEndian ? count - 1 - k : k)) & 1 : values[i];
                if (uartVersion == 0) {
                    while (isSkipped(skipList, hexDigits[key])) {
                        key++;
                    }
                    result.append(",").append(hexDigits[key++]).append(":");
                    result.append(String.format("%0" + String.valueOf(p.mMax).length() + "d", value));
                } else {
                    if (result.length() > 0) {
                        result.append(",");
                    }
                    result.append(value);
                }
            }
        }
        if (ext != null) {
            result.append(ext);
        }
        return result.toString();
    }

    public static boolean isSkipped(char[] skipList, char key) {
        for (char skip : skipList) {
            if (skip == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * The number of UART fields of the rows.
     */
    public int getFieldCount() {
        int count = 0;
        for (PkParameter p : mParameters) {
            if (p.mType < 10) {
                count += Math.max(1, p.mBitCount);
            }
        }
        return count;
    }

    /**
     * Turns a parameter read into the plain field list "v,v,v" that writeFunction takes for UART
     * version 1. Version 1 input is ",v,v,v" (buildParameterString); version 0 input is
     * "ACK READ FUNCTION:k:v,k:v,...", whose values are put in field order, a missing key giving
     * an empty field. Text from the first ';' on is dropped.
     */
    @Override
    public String convertFromUARTParameters(String paramWrite) {
        if (paramWrite == null) {
            return null;
        }
        String data = (paramWrite.indexOf(";") >= 0) ? paramWrite.split(";")[0] : paramWrite;
        if (mUartVersion != 0) {
            return data.startsWith(",") ? data.substring(1) : data;
        }

        HashMap<Character, String> keyValues = new HashMap<>();
        for (String field : (data.length() >= 18 ? data.substring(18) : "").split(",")) {
            String[] pair = field.split(":");
            if (pair.length == 2 && pair[0].trim().length() == 1) {
                keyValues.put(pair[0].trim().charAt(0), pair[1].trim());
            }
        }
        StringBuilder result = new StringBuilder();
        for (int f = 0, key = 0; f < getFieldCount(); f++, key++) {
            while (isSkipped(mSkipList, hexDigits[key])) {
                key++;
            }
            String value = keyValues.get(hexDigits[key]);
            result.append(f > 0 ? "," : "").append(value != null ? value : "");
        }
        return result.toString();
    }

    /**
     * One device value per row from the field list "v,v,v": a bit field row joins its fields, a
     * row of type 10 or more takes none. A row whose fields are missing or empty keeps mDefault.
     * Null when data is null or a field is not a number.
     */
    public int[] convertToParametersValue(String data, PkParameter[] params) {
        if (data == null) {
            return null;
        }
        String[] fields = data.split(",", -1);
        int[] values = new int[params.length];
        try {
            for (int i = 0, f = 0; i < params.length; i++) {
                PkParameter p = params[i];
                values[i] = p.mDefault;
                if (p.mType >= 10) {
                    continue;
                }
                int count = Math.max(1, p.mBitCount);
                boolean present = f + count <= fields.length;
                for (int k = 0; present && k < count; k++) {
                    present = !fields[f + k].trim().isEmpty();
                }
                if (present) {
                    int value = 0;
                    for (int k = 0; k < count; k++) {
                        int field = Integer.parseInt(fields[f + k].trim());
                        value = (p.mBitCount > 0) ? value | ((field & 1) << (p.mIsBitEndiannessBigEndian ? count - 1 - k : k)) : field;
                    }
                    values[i] = value;
                }
                f += count;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /**
     * Device values to UI values, one per row: the value less mOffset, or for a bit group the bits
     * of its rows joined into its first row (each hidden row keeps its own bit). Null when values
     * is null or shorter than params.
     */
    public int[] decodeParameterValues(int[] values, PkParameter[] params) {
        if (values == null || values.length < params.length) {
            return null;
        }
        int[] result = new int[params.length];
        for (int i = 0; i < params.length; i++) {
            PkParameter p = params[i];
            if (p.mBitIndex < 0) {
                result[i] = values[i] - p.mOffset;
            } else if (p.mType == 4) {
                result[i] = values[i] & 1;
            } else {
                result[i] = (values[i] & 1) << p.mBitIndex;
                for (int k = i + 1; k < params.length && isBitOf(params[k], p); k++) {
                    result[i] |= (values[k] & 1) << params[k].mBitIndex;
                }
            }
        }
        return result;
    }

    /**
     * UI values to device values, the reverse of decodeParameterValues: each row of a bit group
     * takes its bit of the group's first row. Null when values is null or shorter than params.
     */
    public int[] encodeParameterValues(int[] values, PkParameter[] params) {
        if (values == null || values.length < params.length) {
            return null;
        }
        int[] result = new int[params.length];
        int group = -1;
        for (int i = 0; i < params.length; i++) {
            PkParameter p = params[i];
            if (p.mBitIndex < 0) {
                result[i] = values[i] + p.mOffset;
                continue;
            }
            if (p.mType != 4 || group < 0 || !isBitOf(p, params[group])) {
                group = i;
            }
            result[i] = (values[group] >> p.mBitIndex) & 1;
        }
        return result;
    }

    /**
     * Whether row is a hidden bit of the group that first starts.
     */
    public static boolean isBitOf(PkParameter row, PkParameter first) {
        return row.mType == 4 && row.mBitIndex >= 0 && row.mDescription == first.mDescription;
    }

    /**
     * Decodes a parameter read of either UART version into one UI value per row. Unreadable text
     * gives the defaults.
     */
    public int[] decodeParameterNewPhase1(String data) {
        int[] values = decodeParameterValues(convertToParametersValue(convertFromUARTParameters(data), mParameters), mParameters);
        if (values == null) {
            values = decodeParameterValues(getOptionDefaultValues(), mParameters);
        }
        return values;
    }

    /**
     * Encodes one UI value per row as the text writeFunction takes: ",k:v,..." plus getExtResult()
     * for UART version 0, "v,v,v" for version 1. With resources given, each listed option is
     * also logged to analytics.
     */
    public String encodeParameterNewPhase1(int[] values, Resources resources) {
        int[] fields = encodeParameterValues(values, mParameters);
        if (fields == null) {
            fields = getOptionDefaultValues();
        } else if (resources != null) {
            for (int i = 0; i < mParameters.length; i++) {
                if (getFunType(i) > 1) {
                    continue;
                }
                String[] options = resources.getStringArray(getOptionResource(i));
                if (values[i] >= 0 && values[i] < options.length) {
                    Answers.getInstance().logCustom(new CustomEvent(getProductName() + " ParameterSettings")
                            .putCustomAttribute(resources.getString(getFunctionsResource(i)), options[values[i]]));
                }
            }
        }
        return convertToUARTParameters(fields, mParameters, mUartVersion, getExtResult(), mSkipList);
    }

    @Override
    public int[] decodeParameter(String data) {
        return decodeParameterNewPhase1(data);
    }

    @Override
    public String encodeParameter(int[] values, Resources resources) {
        return encodeParameterNewPhase1(values, resources);
    }

    /**
     * Puts each row of set in place of the row of mParameters with the same description and
     * returns the positions replaced, or null when none matched.
     */
    public Integer[] getUpdateParameterPositionList(PkParameter[] set) {
        List<Integer> positions = new ArrayList<>();
        for (PkParameter row : set) {
            for (int i = 0; i < mParameters.length; i++) {
                if (mParameters[i].mDescription == row.mDescription) {
                    mParameters[i] = row;
                    positions.add(i);
                }
            }
        }
        return positions.isEmpty() ? null : positions.toArray(new Integer[0]);
    }

    /**
     * A UART text command from this app's user.
     */
    public JsonRequest buildCommand(String command) {
        return new ReadInfoCommand(PKApplication.getUserAccount(), command);
    }

    @Override
    public JsonRequest remoteLearn() {
        return buildCommand("REMOTE LEARN");
    }

    @Override
    public JsonRequest remoteClear() {
        return buildCommand("REMOTE CLEAR");
    }

    /**
     * Answered by "ACK STATUS ..." (UART version 0) or "ACK RS:..." (version 1).
     */
    @Override
    public JsonRequest readGateStatus() {
        return buildCommand(mUartVersion == 0 ? "READ STATUS" : "RS");
    }

    /**
     * Answered by "SYSTEM LEARN COMPLETE" or "SYSTEM LEARN FAIL".
     */
    @Override
    public JsonRequest readLearnStatus() {
        return buildCommand("READ LEARN STATUS");
    }

    @Override
    public JsonRequest closeCmd() {
        return buildCommand("FULL CLOSE");
    }

    @Override
    public JsonRequest openCmd() {
        return buildCommand("FULL OPEN");
    }

    @Override
    public JsonRequest stopCmd() {
        return buildCommand("STOP");
    }

    @Override
    public JsonRequest pedCmd() {
        return buildCommand("PED OPEN");
    }

    @Override
    public JsonRequest lightOn() {
        return buildCommand("LIGHT ON");
    }

    @Override
    public JsonRequest lightOff() {
        return buildCommand("LIGHT OFF");
    }

    /**
     * Answered by "ACK LIGHT STATUS:ON" or "ACK LIGHT STATUS:OFF".
     */
    @Override
    public JsonRequest readLightStatus() {
        return buildCommand("READ LIGHT STATUS");
    }

    @Override
    public JsonRequest manualLearn() {
        return buildCommand("MANUAL LEARN");
    }

    @Override
    public JsonRequest autoLearn() {
        return buildCommand("AUTO LEARN");
    }

    @Override
    public JsonRequest setOpenLimit() {
        return buildCommand("SET OPEN LIMIT");
    }

    @Override
    public JsonRequest setCloseLimit() {
        return buildCommand("SET CLOSE LIMIT");
    }

    /**
     * The test run that ends a learn.
     */
    @Override
    public JsonRequest systemLearn() {
        return buildCommand("SYSTEM TEST");
    }

    @Override
    public JsonRequest restoreDefault() {
        return buildCommand("RESTORE");
    }

    @Override
    public JsonRequest extDevCmd() {
        return buildCommand("EXT DEVICE");
    }

    @Override
    public JsonRequest debugDumpFlash() {
        return buildCommand("DUMP FLASH");
    }

    /**
     * Only Chowhub has wireless sensors; the others give null, which SmartDevice does not send.
     */
    @Override
    public JsonRequest sensorLearn(int index) {
        return null;
    }

    @Override
    public JsonRequest sensorRead(int index) {
        return null;
    }

    @Override
    public JsonRequest sensorDelete(int index) {
        return null;
    }

    @Override
    public JsonRequest sensorLearnStatusRead() {
        return null;
    }

    /**
     * "READ FUNCTION" (UART version 0, answered by "ACK READ FUNCTION:k:v,...") or "RP,<start>"
     * (version 1, answered by "ACK RP,<start>:v,v,...").
     */
    @Override
    public JsonRequest readFunction() {
        return buildCommand(mUartVersion == 0 ? "READ FUNCTION" : "RP," + getParameterStart());
    }

    /**
     * "WRITE FUNCTION,k:v,..." (UART version 0, answered by "ACK FUNCTION") or "WP,<index>:v,v,..."
     * (version 1, answered by "ACK WP,<index>"). data is the text encodeParameter gives.
     */
    @Override
    public JsonRequest writeFunction(int index, String data) {
        if (mUartVersion == 0) {
            return buildCommand("WRITE FUNCTION" + data);
        }
        return buildCommand("WP," + index + ":" + data);
    }

    /**
     * Moves the limit being set by target ms of motor run.
     */
    @Override
    public JsonRequest increaseLimitPoint(int target) {
        return buildCommand("INCREASE LIMIT " + target);
    }

    @Override
    public JsonRequest decreaseLimitPoint(int target) {
        return buildCommand("DECREASE LIMIT " + target);
    }

    /**
     * A model without a learn wizard of its own starts the device's automatic learn.
     */
    @Override
    public void showLearnDialog(Context context, SmartDevice device) {
        device.sendAutoLearn();
    }

    @Override
    public int bindCameraVisible() {
        return View.VISIBLE;
    }

    /**
     * The first UART version 1 position ("RP,1").
     */
    @Override
    public int getParameterStart() {
        return 1;
    }

    /**
     * The UART version 1 positions SmartDevice keeps: the rows' fields plus the skipped keys.
     */
    @Override
    public int getParameterSize() {
        return getFieldCount() + mSkipList.length;
    }

    /**
     * Rows whose options depend on another row override this; the others have none.
     */
    @Override
    public Integer[] updateParameterList(int type, int option) {
        return null;
    }

    /**
     * A number row (type 1) has no option list of its own, so it gets the system rows' one.
     */
    @Override
    public int getOptionResource(int type) {
        return (mParameters[type].mOption != 0) ? mParameters[type].mOption : 2130903098;
    }

    @Override
    public int getOptionDefaultValue(int index) {
        return mParameters[index].mDefault;
    }

    @Override
    public int getOptionDefaultOffset(int index) {
        return mParameters[index].mOffset;
    }

    /**
     * A new array of the device default of every row, so callers may write into it.
     */
    @Override
    public int[] getOptionDefaultValues() {
        int[] values = new int[mParameters.length];
        for (int i = 0; i < mParameters.length; i++) {
            values[i] = mParameters[i].mDefault;
        }
        return values;
    }

    @Override
    public int getParameterMin(int index) {
        return mParameters[index].mMin;
    }

    @Override
    public int getParameterMax(int index) {
        return mParameters[index].mMax;
    }

    @Override
    public int getFunctionsResource(int index) {
        return mParameters[index].mDescription;
    }

    @Override
    public int getFunctionSize() {
        return mParameters.length;
    }

    @Override
    public int getSeekbarOffValue(int index) {
        return mParameters[index].mOffValue;
    }

    @Override
    public int getFunctionLevel(int index) {
        return mParameters[index].mLevel;
    }

    @Override
    public int getFunType(int index) {
        return mParameters[index].mType;
    }

    @Override
    public int getUartVersion() {
        return mUartVersion;
    }

    @Override
    public int openBtnVisible(int index) {
        return View.VISIBLE;
    }

    @Override
    public int pedBtnVisible() {
        return View.GONE;
    }

    @Override
    public int closeBtnVisible(int index) {
        return View.VISIBLE;
    }

    @Override
    public int stopBtnVisible(int index) {
        return View.VISIBLE;
    }

    @Override
    public int lightBtnVisible() {
        return View.GONE;
    }

    @Override
    public int extDevBtnVisible() {
        return View.GONE;
    }

    @Override
    public int devStatusBatteryVisible() {
        return View.GONE;
    }

    @Override
    public int devStatusCurrentsVisible() {
        return View.GONE;
    }

    @Override
    public int[] batteryStatusIcons() {
        return new int[0];
    }

    @Override
    public int devStatusSpeedVisible() {
        return View.GONE;
    }

    @Override
    public int devStatusPanelVisible() {
        return View.GONE;
    }

    /**
     * The simple class name, which allocInstance takes back.
     */
    @Override
    public String getProductName() {
        return getClass().getSimpleName();
    }

    /**
     * Appended to a UART version 0 parameter write; nothing by default.
     */
    @Override
    public String getExtResult() {
        return "";
    }

    @Override
    public int getFinalLearnStep() {
        return DialogSysLearn.TYPE_COMPLETED;
    }

    @Override
    public int getParameterBitCount(int index) {
        return mParameters[index].mBitCount;
    }

    @Override
    public boolean getParameterIsBitEndiannessBigEndian(int index) {
        return mParameters[index].mIsBitEndiannessBigEndian;
    }

    @Override
    public int getParameterUnit(int index) {
        return mParameters[index].mUnit;
    }

    @Override
    public int getParameterIncrement(int index) {
        return mParameters[index].mIncrement;
    }

    @Override
    public double getParameterMultiple(int index) {
        return mParameters[index].mMultiple;
    }
}
