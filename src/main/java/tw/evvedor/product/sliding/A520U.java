/*
 * PkSliding model with UART version 1, skip list L and M, and a 21-option table, keeping the
 * inherited parameter codec. Its learn dialog is a static nested DialogSysLearn subclass with the
 * same steps as the A510 one: close with acknowledgement 0, stop with acknowledgement 1 in type 1,
 * and dismissal in types 5 and 6. The pedestrian and external-device buttons report View.GONE.
 */
package tw.evvedor.product.sliding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkParameter;

import unnamed.SmartDevice;

public class A520U extends PkSliding{


	/**
	 * Runs after the PkSliding constructor and replaces mSkipList, mUartVersion and mParameters.
	 * The 21 model options come first, and mSystemLearn and mSystemConfig are passed to concatAll
	 * after them.
	 */
	public A520U(){
		mSkipList = new char[]{'L', 'M'};
		mUartVersion = 1;
		mParameters = new PkParameter[]{
				new PkParameter(2131820939, 2130903107, 0, 6, 0, 0, 0),
				new PkParameter(2131820887, 2130903060, 0, 6, 0, 0, 0),
				new PkParameter(2131820916, 2130903214, 0, 1, 2, 0, 0),
				new PkParameter(2131820930, 2130903198, 0, 1, 0, 0, 0),
				new PkParameter(2131820932, 2130903111, 0, 6, 0, 0, 0),
				new PkParameter(2131820941, 2130903168, 0, 6, 6, 0, 0),
				new PkParameter(2131820924, 2130903168, 0, 6, 6, 0, 0),
				new PkParameter(2131820894, 2130903144, 0, 1, 0, 0, 0),
				new PkParameter(2131820861, 2130903144, 0, 1, 2, 0, 0),
				new PkParameter(2131820936, 2130903124, 0, 6, 2, 0, 0),
				new PkParameter(2131820845, 2130903055, 0, 1, 0, 0, 0),
				new PkParameter(2131820921, 2130903191, 0, 6, 0, 0, 0),
				new PkParameter(2131820947, 2130903069, 0, 1, 0, 0, 0),
				new PkParameter(2131820843, 2130903109, 0, 1, 1, 0, 0),
				new PkParameter(2131820842, 2130903092, 0, 1, 1, 0, 0),
				new PkParameter(2131820848, 2130903092, 0, 1, 3, 0, 0),
				new PkParameter(2131820855, 2130903092, 0, 1, 0, 0, 0),
				new PkParameter(2131820866, 2130903092, 0, 1, 0, 0, 0),
				new PkParameter(2131820909, 2130903084, 0, 1, 4, 0, 0),
				new PkParameter(2131820906, 2130903084, 0, 1, 7, 0, 0),
				new PkParameter(2131820913, 2130903084, 0, 1, 5, 0, 0),
		};
		mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});

	}

	/**
	 * Being static, the dialog holds no reference to the A520U instance. Its state comes only from
	 * the DialogSysLearn fields and the SmartDevice it is given.
	 */
	static class SysLearnDialog extends DialogSysLearn {
		public static final int TYPE_OPEN_GATE = 0;

		public static final int TYPE_ACTION = 1;

		public SysLearnDialog(Context mContext, int themeResId, SmartDevice mDevice) {
			super(mContext, themeResId, mDevice);
		}

		@Override
		public void onStart()
		{
			super.onStart();
		}

		@Override
		public void setupLayout()
		{
			// Sets the base dialog's type range to 0 and 1, while the layout below also covers
			// types 5 and 6.
			TYPE_START = TYPE_OPEN_GATE;
			TYPE_END = TYPE_ACTION;

			View contentView = LayoutInflater.from(mContext).inflate(2131558466,null);
			setContentView(contentView);

			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			llLimit = contentView.findViewById(2131362202);
			llAction = contentView.findViewById(2131361863);
			tvTitle = contentView.findViewById(2131362199);
			tvDescription = contentView.findViewById(2131362198);

			btOK = findViewById(2131362267);
			// mWaitAckCommand and mWaitAck are set only after sendCloseCommand returns true, so a
			// failed send leaves no pending acknowledgement.
			btOK.setOnClickListener(v -> {
                if(!mDevice.sendCloseCommand())
                    return;

                mWaitAckCommand = 0;
                mWaitAck = true;
            });

			btCancel = findViewById(2131361950);
			btCancel.setOnClickListener(v -> dismiss());

			btAction = contentView.findViewById(2131361855);
			// The button's effect depends on mUIType: nothing in type 0, stop with acknowledgement
			// 1 in type 1, and dismiss in types 5 and 6.
			btAction.setOnClickListener(v -> {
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
            });

			// Type 1 is the only non-cancelable state. Unlisted types keep the current views and
			// stay cancelable.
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
	
	@Override
	public void showLearnDialog(Context context, SmartDevice device)
	{
		// The context is cast to Activity, so it must be one, and the dialog is skipped while that
		// Activity is finishing.
		final Dialog dialog = new SysLearnDialog(context, 2131886295, device);
		if(!((Activity)context).isFinishing())
			dialog.show();
	}
	@Override
	public int pedBtnVisible()
	{
		return View.GONE;
	}
	@Override
	public int extDevBtnVisible()
	{
		return View.GONE;
	}
}
