/*
 * Defines a device model whose constructor builds its own skip list and parameter table, then lets
 * concatAll combine that table with mSystemLearn and mSystemConfig into mParameters.
 * getParameterStart and getParameterMax return fixed values. showLearnDialog builds an anonymous
 * DialogSysLearn whose setupLayout chooses panels, texts and cancelability from mUIType. Its OK
 * button requests an auto-learn, and its action button either sends a stop or closes the dialog. A
 * command number and mWaitAck are set only after the device call returns true. Several models in
 * this package extend this class and overwrite the table in their own constructors.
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

public class P500BH extends PkSliding {

	public P500BH(){

		// Eight letters; subclasses that assign their own list replace this one, and the others
		// keep it.
		mSkipList = new char[]{'B', 'D','G','I','K','M','N','O'};
		// Seventeen entries; a subclass constructor runs after this one, so any table it assigns
		// replaces this whole list.
		mParameters = new PkParameter[]{
				new PkParameter(2131820887, 2130903060, 0, 6, 1, 1, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 2, 0, 0),

				new PkParameter(2131820921, 2130903190, 0, 6, 1, 1, 0),
                new PkParameter(2131820949, 2130903070, 0, 1, 4, 1, 0),
				new PkParameter(2131820932, 2130903200, 0, 6, 1, 1, 0),
                new PkParameter(2131820954, 2130903206, 0, 1, 4, 1, 0),

                new PkParameter(2131820900, 2130903152, 0, 6, 5, 1, 0),
                new PkParameter(2131820916, 2130903163, 0, 1, 2, 1, 0),
                new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
				new PkParameter(2131820902, 2130903140, 0, 6, 3, 0, 0),
				new PkParameter(2131820882, 2130903123, 0, 1, 1, 1, 0),
                new PkParameter(2131820915, 2130903112, 0, 1, 2, 0, 0),

                new PkParameter(2131820871, 2130903112, 0, 1, 3, 0, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),

				new PkParameter(2131820874, 2130903114, 0, 1, 1, 1, 0)
		};

		// mParameters holds the result of concatAll, not the seventeen-entry list, once the
		// constructor returns.
		mParameters = concatAll(mParameters,new PkParameter[][]{
				mSystemLearn,mSystemConfig
		});
	}

	@Override
	public int getParameterStart() {
		return 1;
	}

	@Override
	public int getParameterMax(int id) {
		// The same 9 for every id; the argument is never read.
		return 9;
	}

	@Override
	public void showLearnDialog(Context context, SmartDevice dev) {
		// A new dialog and layout are built on every call.
		Dialog dialog = new DialogSysLearn(context,2131886295,dev){
			public static final int TYPE_OPEN_GATE  = 0;
			public static final int TYPE_ACTION     = 1;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void setupLayout() {

				// The base-class fields take the local constants 0 and 1.
				TYPE_START = TYPE_OPEN_GATE;
				TYPE_END   = TYPE_ACTION;
				// Starts cancelable; only the mUIType 1 branch below clears it.
				boolean iscancel = true;
				View dialogLayout = LayoutInflater.from(mContext).inflate(2131558467,null);
				this.setContentView(dialogLayout);
				getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

				llLimit = dialogLayout.findViewById(2131362202);
				llAction = dialogLayout.findViewById(2131361863);
				tvTitle = dialogLayout.findViewById(2131362199);
				tvDescription = dialogLayout.findViewById(2131362198);

				// Looked up through the dialog rather than dialogLayout; this resolves only
				// because setContentView above has already attached the layout.
				btOK = findViewById(2131362267);
				btOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mWaitAckCommand 3 and mWaitAck are set only after sendAutoLearn returns
						// true, so a failed send leaves both untouched and the dialog open.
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
						// mUIType is read when the button is clicked, not when the layout was set
						// up, so the button follows any later change of state.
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

				// Case 0 shows the limit panel; 1, 5 and 6 show the action panel with their own
				// texts; any other value keeps the inflated visibilities.
				switch (mUIType){
					case 0:
						llLimit.setVisibility(View.VISIBLE);
						llAction.setVisibility(View.GONE);
						tvDescription.setText(mContext.getString(2131820791));
						break;
					case 1:
						llLimit.setVisibility(View.GONE);
						llAction.setVisibility(View.VISIBLE);
						btAction.setText(mContext.getString(2131820760));
						tvTitle.setText(mContext.getString(2131820796));
						tvDescription.setText(mContext.getString(2131820797));
						// While a stop can be sent, neither the back key nor a touch outside
						// closes the dialog.
						iscancel = false;
						break;
					case 5:
						llLimit.setVisibility(View.GONE);
						llAction.setVisibility(View.VISIBLE);
						tvTitle.setText(mContext.getString(2131820822));
						tvDescription.setVisibility(View.GONE);
						btAction.setText(mContext.getString(2131821303));
						break;
					case 6:
						llLimit.setVisibility(View.GONE);
						llAction.setVisibility(View.VISIBLE);
						tvTitle.setText(mContext.getString(2131820794));
						tvDescription.setVisibility(View.GONE);
						btAction.setText(mContext.getString(2131821303));
						break;
					default:
						break;
				}
				setCancelable(iscancel);

			}
		};
		// The cast requires context to be an Activity; showing is skipped while that activity is
		// finishing, because its window can no longer host the dialog.
		if(!((Activity) context).isFinishing()){
			dialog.show();
		}
	}
}
