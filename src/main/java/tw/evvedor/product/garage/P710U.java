/*
 * Configures a PkSectional model. The constructor fills the parameter table, a few overrides fix
 * the parameter range and the light button, and showLearnDialog builds a limit-learning dialog
 * around a SmartDevice. The dialog's inherited mUIType chooses which panels are visible and what
 * each button sends. Touch listeners on plus and minus only write mPressStatus, and a Runnable
 * driven by a Handler reads that state every 20 ms to turn holds and releases into increase or
 * decrease commands. Commands that send successfully store a code in mWaitAckCommand and raise
 * mWaitAck.
 */
package tw.evvedor.product.garage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkParameter;

import unnamed.SmartDevice;

public class P710U extends PkSectional {

    public P710U() {
        mSkipList = new char[]{'B', 'D'};
        // Thirteen model entries, a through m, each built from two resource ids and five integers
        // whose meaning PkParameter defines.
        mParameters = new PkParameter[]{
                //a
                new PkParameter(2131820932, 2130903200, 0, 6, 2, 0, 0),
                //b
                new PkParameter(2131820882, 2130903184, 0, 1, 1, 0, 0),
                //c
                new PkParameter(2131820880, 2130903184, 0, 1, 2, 0, 0),
                //d
                new PkParameter(2131820871, 2130903184, 0, 1, 3, 0, 0),
                //e
                new PkParameter(2131820921, 2130903177, 0, 1, 2, 0, 0),
                //f
                new PkParameter(2131820843, 2130903109, 0, 1, 0, 0, 0),
                //g
                new PkParameter(2131820845, 2130903048, 0, 1, 0, 0, 0),
                //h
                new PkParameter(2131820879, 2130903120, 0, 1, 3, 0, 0),
                //i
                new PkParameter(2131820902, 2130903136, 0, 1, 1, 0, 0),
                //j
                new PkParameter(2131820901, 2130903134, 0, 6, 2, 0, 0),
                //k
                new PkParameter(2131820877, 2130903115, 0, 6, 2, 0, 0),
                //l
                new PkParameter(2131820876, 2130903115, 0, 6, 2, 0, 0),
                //m
                new PkParameter(2131820841, 2130903046, 0, 1, 0, 0, 0),
        };
        // System entries are appended after the thirteen above, so those keep indices 0 to 12.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }

    @Override
    public int getParameterStart() {
        return 1;
    }

    @Override
    public int getParameterMax(int indexA) {
        return 9;
    }

    @Override
    public int lightBtnVisible() {
        return View.VISIBLE;
    }

    @Override
    public void showLearnDialog(final Context context, final SmartDevice device) {
        Dialog dialog = new DialogSysLearn(context, 2131886295, device) {
            // Press states are written by the touch listeners and read by mPressRunnable. PRESS_UP
            // means a release is waiting to be handled, and PRESS_IDLE means nothing is pending.
            public static final int PRESS_IDLE = 0;
            public static final int PRESS_UP = 1;
            public static final int PRESS_PLUS_DOWN = 2;
            public static final int PRESS_MINUS_DOWN = 3;

            // These are the named mUIType values handled below; states 5 and 6 are matched as bare
            // numbers.
            public static final int TYPE_HINT = 0;
            public static final int TYPE_OPEN_LIMIT = 1;
            public static final int TYPE_CLOSE_LIMIT = 2;
            public static final int TYPE_WARNING = 3;
            public static final int TYPE_ACTION = 4;

            // mPressStatus is the latest touch state. mLastPress remembers which button was held
            // across ticks, so a release knows which direction to send.
            public int mPressStatus = PRESS_IDLE;
            public int mLastPress = PRESS_IDLE;

            // The no-argument Handler binds to the Looper of the thread that builds the dialog, so
            // every run happens on that thread.
            public Handler mPressHandler = new Handler();
            // Polls the press state every 20 ms and adjusts the limit while plus/minus is held
            public Runnable mPressRunnable = new Runnable() {

                @Override
                public void run() {
                    // Drops any other queued copy first, so the post from onStart cannot start a
                    // second, parallel polling loop.
                    mPressHandler.removeCallbacks(this);
                    long now = System.currentTimeMillis();
                    switch (mPressStatus) {
                        case PRESS_PLUS_DOWN:
                            // A step is counted only when more than PRESS_TIMOUT ms have passed
                            // since mLastTrigger; ticks in between only refresh mLastPress. When
                            // the count passes PRESS_COUNT_MAX, it resets to 0 and one
                            // PRESS_DURATION increase is sent, so a long hold moves the limit in
                            // fixed chunks.
                            if (now - mLastTrigger > PRESS_TIMOUT) {
                                // Changing direction discards the other button's partial count.
                                mMinusCount = 0;
                                mPlusCount++;
                                if (mPlusCount > PRESS_COUNT_MAX) {
                                    mPlusCount = 0;
                                    if (mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) {
                                        // The view's own pressed state is checked again, because
                                        // mPressStatus only changes when a touch event arrives.
                                        if (btPlus.isPressed()) {
                                            mDevice.sendIncreaseLimit(PRESS_DURATION);
                                        }
                                    }
                                }
                                mLastTrigger = now;
                            }
                            // Stored so that the later PRESS_UP knows a plus hold preceded it.
                            mLastPress = mPressStatus;
                            break;

                        case PRESS_MINUS_DOWN:
                            if (now - mLastTrigger > PRESS_TIMOUT) {
                                mPlusCount = 0;
                                mMinusCount++;
                                if (mMinusCount > PRESS_COUNT_MAX) {
                                    mMinusCount = 0;
                                    if (mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) {
                                        if (btMinus.isPressed()) {
                                            mDevice.sendDecreaseLimit(PRESS_DURATION);
                                        }
                                    }
                                }
                                mLastTrigger = now;
                            }
                            mLastPress = mPressStatus;
                            break;

                        case PRESS_UP:
                            // On release, the partial count left since the last chunk is sent as
                            // mPlusCount × PRESS_TIMOUT × 2. For example, 3 counted steps send 6 ×
                            // PRESS_TIMOUT. If the down and up both fall between two ticks,
                            // mLastPress is still PRESS_IDLE and nothing is sent.
                            if (mUIType == TYPE_OPEN_LIMIT || mUIType == TYPE_CLOSE_LIMIT) {
                                if (mLastPress == PRESS_PLUS_DOWN) {
                                    mDevice.sendIncreaseLimit(mPlusCount * PRESS_TIMOUT * 2);

                                } else if (mLastPress == PRESS_MINUS_DOWN) {
                                    mDevice.sendDecreaseLimit(mMinusCount * PRESS_TIMOUT * 2);
                                }
                            }
                            // Returns both counters and both states to idle, so the next touch
                            // starts counting from zero.
                            mPlusCount = 0;
                            mMinusCount = 0;
                            mPressStatus = PRESS_IDLE;
                            mLastPress = PRESS_IDLE;
                            break;
                    }
                    // Re-posted while the dialog shows, so polling continues every 20 ms, and after
                    // it closes only until the release that onDismiss forces has been sent.
                    if (isShowing() || mPressStatus != PRESS_IDLE) {
                        mPressHandler.postDelayed(mPressRunnable, 20);
                    }
                }
            };

            @Override
            public void onStart() {
                super.onStart();
                // Starts the polling loop each time the dialog starts; the delay NOW comes from
                // DialogSysLearn.
                mPressHandler.postDelayed(mPressRunnable, NOW);
            }

            @Override
            public void setupLayout() {
                // Sets the inherited TYPE_START and TYPE_END to the first and last named TYPE_
                // constants above.
                TYPE_START = 0;
                TYPE_END = 4;
                // Inflated without a parent, so the window size is set explicitly afterwards: full
                // width, with height wrapping the content.
                View btViews = LayoutInflater.from(mContext).inflate(2131558468, null);
                // This must run before the dialog's own findViewById calls for btPlus, btMinus,
                // btOK and btCancel, because those search the content view set here.
                setContentView(btViews);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                llLimit = btViews.findViewById(2131362202);
                llAction = btViews.findViewById(2131361863);
                llCancel = btViews.findViewById(2131361951);
                tvTitle = btViews.findViewById(2131362199);
                tvDescription = btViews.findViewById(2131362198);
                btConfirm = btViews.findViewById(2131361971);
                btConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the open and close limit states act. Each sends its set-limit
                        // command, and a failed send returns early so no reply is marked pending.
                        switch (mUIType) {
                            default:
                                break;

                            case TYPE_OPEN_LIMIT:
                                if (!mDevice.sendSetOpenLimit()) {
                                    return;
                                }
                                mWaitAckCommand = 4;
                                mWaitAck = true;
                                break;

                            case TYPE_CLOSE_LIMIT:
                                if (!mDevice.sendSetCloseLimit()) {
                                    return;
                                }
                                mWaitAckCommand = 5;
                                mWaitAck = true;
                                break;
                        }
                    }
                });
                btAction = btViews.findViewById(2131361855);
                btAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // States 5 and 6 only close the dialog. TYPE_WARNING starts system
                        // learning and TYPE_ACTION sends a stop, and each marks a pending reply
                        // only when its send succeeds.
                        switch (mUIType) {
                            default:
                                break;

                            case 5:
                            case 6:
                                dismiss();
                                break;

                            case TYPE_WARNING:
                                if (!mDevice.sendSystemLearn()) {
                                    return;
                                }
                                mWaitAckCommand = 6;
                                mWaitAck = true;
                                break;

                            case TYPE_ACTION:
                                if (!mDevice.sendStop()) {
                                    return;
                                }
                                mWaitAckCommand = 1;
                                mWaitAck = true;
                                break;
                        }
                    }
                });
                btPlus = findViewById(2131362299);
                btPlus.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only records the touch; every device command comes from mPressRunnable
                        // on its next tick.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mPressStatus = PRESS_PLUS_DOWN;
                                break;

                            case MotionEvent.ACTION_UP:
                                mPressStatus = PRESS_UP;
                                break;
                        }

                        // Once a hold has been seen, a button that is no longer pressed, such as
                        // after the finger slides off it, is treated as released. This stops the
                        // chunked sending.
                        if (mLastPress != PRESS_IDLE) {
                            if (!v.isPressed()) {
                                mPressStatus = PRESS_UP;
                            }
                        }
                        // Returning false leaves the event to the button's own handling, which
                        // keeps isPressed current for the checks here and in the runnable.
                        return false;
                    }
                });
                btMinus = findViewById(2131362249);
                btMinus.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mPressStatus = PRESS_MINUS_DOWN;
                                break;

                            case MotionEvent.ACTION_UP:
                                mPressStatus = PRESS_UP;
                                break;
                        }

                        // Same slide-off release rule as the plus button, applied to minus.
                        if (mLastPress != PRESS_IDLE) {
                            if (!v.isPressed()) {
                                mPressStatus = PRESS_UP;
                            }
                        }
                        return false;
                    }
                });
                btOK = findViewById(2131362267);
                btOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts manual learning; only a successful send stores command code 2 and
                        // raises mWaitAck.
                        if (!mDevice.sendManualLearn()) {
                            return;
                        }
                        mWaitAckCommand = 2;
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
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the dialog mid-hold counts as lifting the finger, so the counted
                        // remainder is still sent.
                        mPressStatus = PRESS_UP;
                    }
                });

                // The dialog is cancelable by default; only TYPE_ACTION turns that off.
                boolean isCancelable = true;
                // Each state picks which of the limit, action and cancel panels is visible and
                // fills the texts from string resources. Any other value leaves the inflated
                // layout as it is.
                switch (mUIType) {
                    case TYPE_HINT:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.GONE);
                        llCancel.setVisibility(View.VISIBLE);
                        tvDescription.setVisibility(View.GONE);
                        break;

                    case TYPE_OPEN_LIMIT:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        llCancel.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131820795));
                        break;

                    case TYPE_CLOSE_LIMIT:
                        llLimit.setVisibility(View.VISIBLE);
                        llAction.setVisibility(View.GONE);
                        llCancel.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131820793));
                        break;

                    case TYPE_WARNING:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        tvDescription.setText(mContext.getString(2131820799));
                        break;

                    case TYPE_ACTION:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131820760));
                        tvTitle.setText(mContext.getString(2131820796));
                        tvDescription.setText(mContext.getString(2131820797));
                        // This step must not be cancelled by the user
                        isCancelable = false;
                        break;

                    // States 5 and 6 show only the action panel, with a title and button text;
                    // that button's click dismisses the dialog.
                    case 5:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        tvTitle.setText(mContext.getString(2131820822));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131821303));
                        break;

                    case 6:
                        llLimit.setVisibility(View.GONE);
                        llAction.setVisibility(View.VISIBLE);
                        llCancel.setVisibility(View.GONE);
                        tvTitle.setText(mContext.getString(2131820794));
                        tvDescription.setVisibility(View.GONE);
                        btAction.setText(mContext.getString(2131821303));
                        break;

                    default:
                        break;
                }
                // Applied after the switch so that TYPE_ACTION's choice takes effect.
                setCancelable(isCancelable);
            }
        };
        // The cast requires context to be an Activity. show is skipped while that Activity is
        // finishing, since adding a window to it can fail.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

    }

}
