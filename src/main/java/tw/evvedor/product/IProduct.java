/*
 * Declares, with no implementation, the contract a product model must meet: one request builder
 * per device operation, index-based lookups into parameter and function tables, and int results
 * for what the screens show. showLearnDialog takes the same Context and SmartDevice pair that
 * DialogSysLearn's constructor needs. The interface sets no range for any index; each
 * implementation decides it.
 */
package tw.evvedor.product;

import android.content.Context;
import android.content.res.Resources;

import unnamed.JsonRequest;
import unnamed.SmartDevice;

/**
 * Describes one product model. It gives the commands the product accepts, each as a
 * JsonRequest, and its parameter and function tables looked up by index. It also says which
 * buttons and status panels the product shows.
 */
public interface IProduct {
  String getDefaultName(Context context);
  JsonRequest remoteLearn();
  JsonRequest remoteClear();
  JsonRequest readGateStatus();
  JsonRequest readLearnStatus();
  JsonRequest closeCmd();
  JsonRequest openCmd();
  JsonRequest stopCmd();
  JsonRequest pedCmd();
  JsonRequest lightOn();
  JsonRequest lightOff();
  JsonRequest readLightStatus();
  JsonRequest manualLearn();
  JsonRequest autoLearn();
  JsonRequest setOpenLimit();
  JsonRequest setCloseLimit();
  JsonRequest systemLearn();
  JsonRequest restoreDefault();
  JsonRequest extDevCmd();
  JsonRequest debugDumpFlash();
  /**
   * The three sensor requests take an int index, while sensorLearnStatusRead takes none.
   */
  JsonRequest sensorLearn(int index);
  JsonRequest sensorRead(int index);
  JsonRequest sensorDelete(int index);
  JsonRequest sensorLearnStatusRead();

  JsonRequest readFunction();
  JsonRequest writeFunction(int index, String data);

  JsonRequest increaseLimitPoint(int target);
  JsonRequest decreaseLimitPoint(int target);

  void showLearnDialog(Context context, SmartDevice device);
  int bindCameraVisible();

  int getParameterStart();
  int getParameterSize();
  Integer[] updateParameterList(int type, int option);
  int getOptionResource(int type);
  int getOptionDefaultValue(int index);
  int getOptionDefaultOffset(int index);
  int[] getOptionDefaultValues();
  int getParameterMin(int index);
  int getParameterMax(int index);
  /**
   * encodeParameter and decodeParameter convert in opposite directions between an int array and a
   * String, and only encoding takes Resources.
   */
  String encodeParameter(int[] values, Resources resources);
  int[] decodeParameter(String data);

  int getFunctionsResource(int index);
  int getFunctionSize();
  int getSeekbarOffValue(int index);
  int getFunctionLevel(int index);
  int getFunctionIcon(int index);
  int getFunType(int index);

  int getUartVersion();

  String convertFromUARTParameters(String paramWrite);

  /**
   * Open, close and stop visibility take an index, while pedBtnVisible, lightBtnVisible and
   * extDevBtnVisible take none, so those cannot vary with it.
   */
  int openBtnVisible(int index);
  int pedBtnVisible();
  int closeBtnVisible(int index);
  int stopBtnVisible(int index);
  int lightBtnVisible();
  int extDevBtnVisible();

  int[] openCloseAnimation(int index);

  int devStatusBatteryVisible();
  int devStatusCurrentsVisible();
  int[] batteryStatusIcons();
  int devStatusSpeedVisible();
  int devStatusPanelVisible();

  String getProductName();
  String getTypeName();

  String getExtResult();
  int getFinalLearnStep();

  /**
   * Bit count and bit order per index match, by name, PkParameter's mBitCount and
   * mIsBitEndiannessBigEndian fields.
   */
  int getParameterBitCount(int index);
  boolean getParameterIsBitEndiannessBigEndian(int index);

  int getParameterUnit(int index);
  int getParameterIncrement(int index);

  double getParameterMultiple(int index);
}
