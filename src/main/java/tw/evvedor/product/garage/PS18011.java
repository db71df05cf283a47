/*
 * Defines the PS18011 model on PS17088 with its own parameter table and learn dialog. In the
 * dialog, touch listeners on the plus and minus buttons only record a press state. A Handler
 * runnable polls that state every 20 ms, turns held time into limit adjustments and sends the
 * leftover on release. Other buttons send learn, limit or stop commands and wait for an ack only
 * when the send returns true.
 */
package tw.evvedor.product.garage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkParameter;

import unnamed.SmartDevice;

public class PS18011 extends PS17088
{
	public int mParameterSize = 14;

	/**
	 * Ancestor constructors run first, so these assignments replace the UART version, skip list
	 * and table they set. The twelve product entries are followed by the shared learn and config
	 * groups.
	 */
	public PS18011()
	{
		mUartVersion = 1;
		mSkipList = new char[]{'B','D'};

		mParameters = new PkParameter[]
		{
			new PkParameter(2131820893, 2130903134, 0, 6, 4, 0, 0),
			new PkParameter(2131820860, 2130903134, 0, 6, 4, 0, 0),
			new PkParameter(2131820934, 2130903208, 0, 6, 5, 1, 0),
			new PkParameter(2131820935, 2130903209, 0, 6, 4, 1, 0),
			new PkParameter(2131820897, 2130903132, 0, 6, 2, 1, 0),
			new PkParameter(2131820865, 2130903132, 0, 6, 4, 1, 0),
			new PkParameter(2131820845, 2130903054, 0, 1, 1, 1, 0),
			new PkParameter(2131820921, 2130903181, 0, 1, 0, 0, 0),
			new PkParameter(2131820879, 2130903120, 0, 1, 3, 1, 0),
			new PkParameter(2131820902, 2130903142, 0, 1, 1, 1, 0),
			new PkParameter(2131820843, 2130903109, 0, 1, 1, 1, 0),
			new PkParameter(2131820841, 2130903047, 0, 1, 1, 1, 0),
		};

		mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
	}

	/**
	 * context must be an Activity, because it is cast to one before the dialog is shown.
	 */
	@Override
	public void showLearnDialog(Context context, final SmartDevice smartDevice)
	{
		final DialogSysLearn dialogRemote = new DialogSysLearn(context, 2131886295, smartDevice)
		{
			public static final int TYPE_HINT           = 0;
			public static final int TYPE_OPEN_LIMIT     = 1;
			public static final int TYPE_CLOSE_LIMIT    = 2;
			public static final int TYPE_WARNING        = 3;
			public static final int TYPE_ACTION         = 4;

			public static final int PRESS_IDLE         = 0;
			public static final int PRESS_UP           = 1;
			public static final int PRESS_PLUS_DOWN    = 2;
			public static final int PRESS_MINUS_DOWN   = 3;

			// Written by the touch listeners and onDismiss, then read and reset by the polling
			// runnable.
			public int mPressStatus = PRESS_IDLE;
			// Holds the status the runnable last handled. A non-idle value means a hold is in
			// progress, which the touch listeners and the PRESS_UP branch check.
			public int mLastPress = PRESS_IDLE;
			// The no-argument constructor binds this Handler to the looper of the thread that
			// builds the dialog.
			public Handler mPressHandler = new Handler();
			public Runnable mPressRunnable = new Runnable() {
				@Override
				public void run()
				{
					// Clears any other pending post of this runnable, so a repeated onStart cannot
					// leave two polling chains running.
					mPressHandler.removeCallbacks(mPressRunnable);

					long nowTime = System.currentTimeMillis();
					int currentPressStatus = mPressStatus;
					switch(currentPressStatus)
					{
						case PRESS_IDLE:
							break;

						case PRESS_PLUS_DOWN:
							// A step counts each time more than PRESS_TIMOUT ms have passed. Step
							// PRESS_COUNT_MAX + 1 resets the count and, on a limit screen with
							// plus still pressed, sends an increase.
							if(nowTime-mLastTrigger>PRESS_TIMOUT)
							{
								mMinusCount=0;
								if(++mPlusCount>PRESS_COUNT_MAX)
								{
									mPlusCount=0;
									if(mUIType == TYPE_OPEN_LIMIT || mUIType==TYPE_CLOSE_LIMIT)
									{
										if(btPlus.isPressed())
											mDevice.sendIncreaseLimit(PRESS_DURATION);
									}
								}
								mLastTrigger = nowTime;
							}
							currentPressStatus=mPressStatus;
							// Recording the handled status marks the hold as in progress for the
							// touch listeners and tells PRESS_UP which direction's remainder to
							// send.
							mLastPress = currentPressStatus;
							break;

						case PRESS_MINUS_DOWN:
							if(nowTime-mLastTrigger>PRESS_TIMOUT)
							{
								mPlusCount=0;
								if(++mMinusCount>PRESS_COUNT_MAX)
								{
									mMinusCount=0;
									if(mUIType == TYPE_OPEN_LIMIT || mUIType==TYPE_CLOSE_LIMIT)
									{
										if(btMinus.isPressed())
											mDevice.sendDecreaseLimit(PRESS_DURATION);
									}
								}
								mLastTrigger = nowTime;
							}
							currentPressStatus=mPressStatus;
							mLastPress = currentPressStatus;
							break;

						case PRESS_UP:
							// 放開按鍵時送出按住期間累積的剩餘調整量
							if(mUIType == TYPE_OPEN_LIMIT || mUIType==TYPE_CLOSE_LIMIT) {
								// Example: a release with mPlusCount at 2 sends 2 × PRESS_TIMOUT ×
								// 2, which is four PRESS_TIMOUT units. A release before any down
								// state was polled leaves mLastPress idle and sends nothing.
								if(mLastPress == PRESS_PLUS_DOWN)
									mDevice.sendIncreaseLimit(mPlusCount*(PRESS_TIMOUT)*2);
								else if(mLastPress == PRESS_MINUS_DOWN)
									mDevice.sendDecreaseLimit(mMinusCount*(PRESS_TIMOUT)*2);
							}

							mPlusCount = 0;
							mMinusCount = 0;
							mPressStatus = PRESS_IDLE;
							mLastPress = PRESS_IDLE;
							break;
					}

					// After the dialog closes, polling goes on only until the release that
					// onDismiss forces has been sent; onStart starts it again.
					if (isShowing() || mPressStatus != PRESS_IDLE) {
						mPressHandler.postDelayed(mPressRunnable, 20);
					}
				}
			};

			@Override
			public void onStart(){
				super.onStart();
				// Polling starts again each time the dialog starts, pairing with the stop
				// condition at the end of the runnable.
				mPressHandler.postDelayed(mPressRunnable, NOW);
			}

			@Override
			public void setupLayout()
			{
				TYPE_START	= TYPE_HINT;
				TYPE_END	= TYPE_ACTION;

				View layout = LayoutInflater.from(mContext).inflate(2131558468, null);
				setContentView(layout);
				getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				llLimit 			= layout.findViewById(2131362202);
				llAction 			= layout.findViewById(2131361863);
				llCancel 			= layout.findViewById(2131361951);
				tvTitle 			= layout.findViewById(2131362199);
				tvDescription 		= layout.findViewById(2131362198);
				btConfirm 			= layout.findViewById(2131361971);
				// On a limit screen, a successful limit send records the matching ack command and
				// sets mWaitAck. A failed send, or a click on any other screen, changes nothing.
				btConfirm.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						switch(mUIType)
						{
							case TYPE_HINT:
							{
								return;
							}
							case TYPE_OPEN_LIMIT:
							{
								if(!mDevice.sendSetOpenLimit())
									return;
								mWaitAckCommand = 4;
								mWaitAck = true;
								break;
							}
							case TYPE_CLOSE_LIMIT:
							{
								if(!mDevice.sendSetCloseLimit())
									return;
								mWaitAckCommand = 5;
								mWaitAck = true;
								break;
							}
						}
					}
				});

				btAction 			= layout.findViewById(2131361855);
				// TYPE_WARNING sends the system learn and TYPE_ACTION sends stop, and each records
				// its ack command only when the send succeeds. Types 5 and 6 just close the
				// dialog.
				btAction.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						switch (mUIType) {
							case TYPE_WARNING: {
								if (!mDevice.sendSystemLearn())
									return;
								mWaitAckCommand = 6;
								mWaitAck = true;
								break;
							}
							case TYPE_ACTION: {
								if (!mDevice.sendStop())
									return;
								mWaitAckCommand = 1;
								mWaitAck = true;
								break;
							}
							case 5:
							case 6:
								dismiss();
								break;
						}
					}
				});

				// Looked up through the dialog rather than through layout. This works because
				// setContentView has already installed the layout.
				btPlus 				= findViewById(2131362299);
				btPlus.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent)
					{
						switch (motionEvent.getAction())
						{
							case MotionEvent.ACTION_DOWN:
								mPressStatus = PRESS_PLUS_DOWN;
								break;
							case MotionEvent.ACTION_UP:
								mPressStatus = PRESS_UP;
								break;
						}

						// Forces a release when a hold was already being polled but the button no
						// longer reports pressed, for example when the finger slides off it.
						if(mLastPress != PRESS_IDLE && !view.isPressed())
							mPressStatus = PRESS_UP;

						// Returning false lets the button's own touch handling run, which keeps
						// isPressed() current for this check and for the poller.
						return false;
					}
				});

				btMinus 			= findViewById(2131362249);
				btMinus.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent)
					{
						switch (motionEvent.getAction())
						{
							case MotionEvent.ACTION_DOWN:
								mPressStatus = PRESS_MINUS_DOWN;
								break;
							case MotionEvent.ACTION_UP:
								mPressStatus = PRESS_UP;
								break;
						}

						if(mLastPress != PRESS_IDLE && !view.isPressed())
							mPressStatus = PRESS_UP;

						return false;
					}
				});

				btOK = findViewById(2131362267);
				btOK.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if(!mDevice.sendManualLearn())
							return;
						mWaitAckCommand = 2;
						mWaitAck = true;
					}
				});

				btCancel 			= findViewById(2131361950);
				btCancel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dismiss();
					}
				});

				setOnDismissListener(new OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialogInterface)
					{
						// Forcing PRESS_UP makes the poller send any remainder and return to idle
						// even when no button was held, so the 20 ms loop ends after its next run.
						mPressStatus = PRESS_UP;
					}
				});

				// Only the TYPE_ACTION branch leaves this false. For example, TYPE_WARNING is
				// turned into TYPE_ACTION below, so a warning screen also ends up with
				// setCancelable(false).
				boolean isEnableClose = false;

				// 警告類型直接切換到動作（停止）畫面
				if(mUIType == TYPE_WARNING)
					mUIType = TYPE_ACTION;
				switch(mUIType)
				{
					case TYPE_HINT: {
						llLimit.setVisibility(View.GONE);
						llAction.setVisibility(View.GONE);
						llCancel.setVisibility(View.VISIBLE);
						tvDescription.setVisibility(View.GONE);
						isEnableClose = true;
						break;
					}
					case TYPE_OPEN_LIMIT: {
						llLimit.setVisibility(View.VISIBLE);
						llAction.setVisibility(View.GONE);
						llCancel.setVisibility(View.GONE);
						tvDescription.setText(mContext.getString(2131820795));
						isEnableClose = true;
						break;
					}
					case TYPE_CLOSE_LIMIT: {
						llLimit.setVisibility(View.VISIBLE);
						llAction.setVisibility(View.GONE);
						llCancel.setVisibility(View.GONE);
						tvDescription.setText(mContext.getString(2131820793));
						isEnableClose = true;
						break;
					}
					case TYPE_WARNING: {
						llLimit.setVisibility(View.GONE);
						llAction.setVisibility(View.VISIBLE);
						llCancel.setVisibility(View.GONE);
						tvDescription.setText(mContext.getString(2131820799));
						isEnableClose = true;
						break;
					}
					case TYPE_ACTION: {
						llLimit.setVisibility(View.GONE);
						llAction.setVisibility(View.VISIBLE);
						llCancel.setVisibility(View.GONE);
						btAction.setText(mContext.getString(2131820760));
						tvTitle.setText(mContext.getString(2131820796));
						tvDescription.setText(mContext.getString(2131820797));
						break;
					}
					case 5: {
						llLimit.setVisibility(View.GONE);
						llAction.setVisibility(View.VISIBLE);
						llCancel.setVisibility(View.GONE);
						tvTitle.setText(mContext.getString(2131820822));
						tvDescription.setVisibility(View.GONE);
						btAction.setText(mContext.getString(2131821303));
						isEnableClose = true;
						break;
					}
					case 6: {
						llLimit.setVisibility(View.GONE);
						llAction.setVisibility(View.VISIBLE);
						llCancel.setVisibility(View.GONE);
						tvTitle.setText(mContext.getString(2131820794));
						tvDescription.setVisibility(View.GONE);
						btAction.setText(mContext.getString(2131821303));
						isEnableClose = true;
						break;
					}
					default: {
						isEnableClose = true;
						break;
					}
				}
				setCancelable(isEnableClose);
			}
		};

		// Showing a dialog for an activity that is finishing can fail, so the dialog is skipped in
		// that case.
		if (!((Activity)context).isFinishing())
			dialogRemote.show();
	}
}
