/*
 * Defines a device model with UART version 1, a nine-entry parameter table combined with
 * mSystemLearn and mSystemConfig, and a learn dialog. Overrides turn on the status panel, light
 * button, battery, currents and speed views. The dialog follows P500BH's pattern: an anonymous
 * DialogSysLearn inflates a layout and wires OK to an auto-learn request. It wires the action
 * button to a stop or a dismiss, chosen by mUIType. The acknowledgement fields are set only after
 * the device call reports success. getExtResult supplies no result for this model.
 */
package tw.evvedor.product.sliding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkParameter;

import unnamed.SmartDevice;

public class P550SA extends PkSliding { //sliding

	public P550SA() {

		// PS17004 inherits this constructor unchanged, so it gets the same version and table.
		mUartVersion = 1;

		// Only the three entries with 1 as third argument carry a non-zero last argument (180,
		// 999, 999).
		mParameters = new PkParameter[]{
				new PkParameter(2131820887, 2130903060, 0, 6, 0, 0, 0),
                new PkParameter(2131820930, 2130903197, 0, 1, 0, 0, 0),
                new PkParameter(2131820916, 2130903048, 1, 1, 0, 0, 180),
				new PkParameter(2131820845, 2130903048, 1, 1, 0, 0, 999),
				new PkParameter(2131820846, 2130903048, 1, 1, 0, 0, 999),
				new PkParameter(2131820900, 2130903146, 0, 6, 4, 1, 0),
				new PkParameter(2131820932, 2130903057, 0, 1, 0, 0, 0),
				new PkParameter(2131820847, 2130903130, 0, 1, 0, 0, 0),
                new PkParameter(2131820939, 2130903106, 0, 6, 0, 0, 0)
		};
		mParameters = concatAll(mParameters,new PkParameter[][]{
				mSystemLearn,mSystemConfig
		});
	}

	@Override
	public int getParameterStart() {
		return 1;
	}

	@Override
	public void showLearnDialog(Context context, SmartDevice dev) {
		Dialog dialog = new DialogSysLearn(context,2131886295,dev){
			public static final int TYPE_OPEN_GATE  = 0;
			public static final int TYPE_ACTION     = 1;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void setupLayout() {

				TYPE_START = TYPE_OPEN_GATE;
				TYPE_END   = TYPE_ACTION;
				// Starts non-cancelable, and every branch except mUIType 1 sets it back to true,
				// so only state 1 blocks closing, as in P500BH.
				boolean iscancel = false;
				// Uses a different layout id from P500BH's learn dialog but looks up the same view
				// ids inside it.
				View dialogLayout = LayoutInflater.from(mContext).inflate(2131558466,null);
				this.setContentView(dialogLayout);
				getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

				llLimit = dialogLayout.findViewById(2131362202);
				llAction = dialogLayout.findViewById(2131361863);
				tvTitle = dialogLayout.findViewById(2131362199);
				tvDescription = dialogLayout.findViewById(2131362198);

				// Found through the dialog, which works only because setContentView has already
				// run.
				btOK = findViewById(2131362267);
				btOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both wait fields change only when sendAutoLearn returns true; a failed
						// send leaves them as they were.
						if(!mDevice.sendAutoLearn()){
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

				btAction = dialogLayout.findViewById(2131361855);
				btAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads mUIType at click time, so a later change of state changes what the
						// button does.
						switch (mUIType){
							case 1:
								if(!mDevice.sendStop()){
									return;
								}
								mWaitAckCommand = 1;
								mWaitAck = true;
								break;
							case 5:
							case 6:
								dismiss();
								break;
							default:
								break;
						}
					}
				});

				// Case 0 shows the limit panel with its own description; 1 prepares the stop
				// action; 5 and 6 offer only a closing action with the description hidden.
				switch (mUIType){
					case 0:
						llLimit.setVisibility(View.VISIBLE);
						llAction.setVisibility(View.GONE);
						tvDescription.setText(mContext.getString(2131820792));
						iscancel = true;
						break;
					case 1:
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
						tvDescription.setVisibility(View.GONE);
						btAction.setText(mContext.getString(2131821303));
						iscancel = true;
						break;
					case 6:
						llLimit.setVisibility(View.GONE);
						llAction.setVisibility(View.VISIBLE);
						tvTitle.setText(mContext.getString(2131820794));
						tvDescription.setVisibility(View.GONE);
						btAction.setText(mContext.getString(2131821303));
						iscancel = true;
						break;
					default:
						iscancel = true;
						break;
				}
				setCancelable(iscancel);

			}
		};
		// context must be an Activity for this cast, and nothing is shown while it is finishing.
		if(!((Activity) context).isFinishing()){
			dialog.show();
		}
	}

	@Override
	public int devStatusPanelVisible() {
		// Each of the five status overrides returns View.VISIBLE unconditionally, whatever the
		// device state.
		return View.VISIBLE;
	}

	@Override
	public int lightBtnVisible() {
		return View.VISIBLE;
	}

	@Override
	public int devStatusBatteryVisible() {
		return View.VISIBLE;
	}

	@Override
	public int devStatusCurrentsVisible() {
		return View.VISIBLE;
	}

	@Override
	public int devStatusSpeedVisible() {
		return View.VISIBLE;
	}

	@Override
	public String getExtResult() {
		// No extra result for this model; callers of getExtResult must allow for null.
		return null;
	}
}
