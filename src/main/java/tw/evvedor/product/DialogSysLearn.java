/*
 * Runs a step-by-step learning dialog for one device through a polling loop on a Handler. Command
 * echoes arrive as bus events, and onMessageEvent filters them by device, keeps the newest one and
 * bumps a counter. mStatusRunnable compares that counter with its own to find unhandled echoes.
 * When the awaited echo appears it moves mUIType forward; until then it resends the awaited
 * command. Between commands it polls the learn status. Subclasses draw each step in setupLayout
 * from mUIType.
 */
package tw.evvedor.product;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CommandEvent;
import unnamed.SmartDevice;

public abstract class DialogSysLearn extends Dialog {
  /**
   * Codes kept in mWaitAckCommand to name the command awaiting its echo; ackMatches and the resend
   * switch in mStatusRunnable branch on them.
   */
  public final int GATE_CLOSE = 0;
  public final int GATE_STOP = 1;
  public final int GATE_MANUAL_LEARN = 2;
  public final int GATE_AUTO_LEARN = 3;
  public final int GATE_SET_OPEN_LIMIT = 4;
  public final int GATE_SET_CLOSE_LIMIT = 5;
  public final int GATE_LEARN_TEST = 6;

  /**
   * Loop delays in milliseconds: NOW starts the loop at once, BUSY spaces polls and echo handling,
   * IDLE spaces resends while waiting, and CLICK_TIMEOUT is the short retry while BUSY has not yet
   * passed.
   */
  public int NOW = 0;
  public int BUSY = 1999;    // 忙碌時間
  public int IDLE = 4000;
  public int PRESS_TIMOUT = 31;
  public int PRESS_COUNT_MAX = 11;
  public int PRESS_DURATION = 739;
  public int CLICK_TIMEOUT = 200;

  public Context mContext = null;
  
  public TextView tvTitle;
  public TextView tvDescription;
  public Button btAction;

  public Button btMinus;
  public Button btPlus;

  public Button btCancel;
  public Button btOK;
  public Button btConfirm;
  
  public LinearLayout llLimit;
  public LinearLayout llAction;
  public LinearLayout llCancel;
  
  public static int TYPE_START = 0;
  /**
   * Steps the poller jumps to when the device reports learn status 8 or 9; an acknowledged command
   * instead moves mUIType forward by one from wherever it is.
   */
  public static final int TYPE_COMPLETED = 5;
  public static final int TYPE_FAIL = 6;
  public static int TYPE_END;
  public int mUIType = TYPE_START;

  public String mUID = null;
  public SmartDevice mDevice = null;

  public long mLastTrigger = 0;
  public long mLastSendCmd = 0;
  public long mLastReadStatus = 0;
  public int mPlusCount = 0;
  public int mMinusCount = 0;

  /**
   * mTickIndex and mCurrentTick both run 0 to 5000: on reaching 5001 each resets to 0, and because
   * they wrap the same way, inequality still marks an unhandled echo.
   */
  public final int TICK_LIMIT = 5000;
  public int mTickIndex = 0;
  public int mCurrentTick = 0;
  /**
   * Last learn status read, or 0 after any gate-command echo; idle runs keep polling only while it
   * is 0 or 10.
   */
  public int mCurrentStatus = 0;
  public String mTickCommand = null;
  /**
   * While true, each run that finds no new echo resends the command named by mWaitAckCommand and
   * then waits IDLE ms.
   */
  public boolean mWaitAck = false;
  public int mWaitAckCommand;
  public LinkedBlockingQueue<Object> mCommandQueue = new LinkedBlockingQueue<Object>();
  public LinkedBlockingQueue<Object> mPriorityQueue = new LinkedBlockingQueue<Object>();
  public boolean mCheckStatus = false;
  public Handler mStatusHandler = new Handler();
  public Runnable mStatusRunnable = new Runnable() {
    @Override
    public void run() {
      // Drops any other pending post, so at most one run stays queued after this one reposts.
      mStatusHandler.removeCallbacks(mStatusRunnable);
      long current = System.currentTimeMillis();
      // mLastReadStatus is set only by idle polls, so echo handling and resends are not held back
      // by it; after a poll at t=0, runs before about t=2000 fall through to the 200 ms retry at
      // the end.
      if (current - mLastReadStatus > BUSY) {
        // A new command event has arrived since the last handled tick
        if (mTickIndex != mCurrentTick && mTickCommand != null) {
          // Advances by one per run even if several echoes arrived, while mTickCommand holds only
          // the newest; with mTickIndex 3 and mCurrentTick 1, the newest echo is handled twice,
          // BUSY ms apart.
          mCurrentTick++;
          if (mCurrentTick > TICK_LIMIT) {
            mCurrentTick = 0;
          }

          if (mTickCommand.contains("READ LEARN STATUS")) {
            // Only 9 and 8 change the step, but the stored value also decides in the idle branch
            // whether polling goes on.
            mCurrentStatus = mDevice.getLearnStatus();
            switch (mCurrentStatus) {
              case 9:
                mUIType = TYPE_FAIL;
                setupLayout();
                break;

              case 8:
                mUIType = TYPE_COMPLETED;
                setupLayout();
                break;
            }
            mStatusHandler.postDelayed(mStatusRunnable, BUSY);
          }
          else if (mTickCommand.contains("FULL CLOSE") || mTickCommand.contains("STOP")
              || mTickCommand.contains("MANUAL LEARN") || mTickCommand.contains("AUTO LEARN")
              || mTickCommand.contains("SET OPEN LIMIT") || mTickCommand.contains("SET CLOSE LIMIT") || mTickCommand.contains("SYSTEM TEST")) {

            if (mWaitAck) {
              // Only the echo matching mWaitAckCommand advances the step by one and clears the
              // wait. Other echoes leave the wait and its resends going on.
              switch (mWaitAckCommand) {
                case GATE_CLOSE:
                case GATE_MANUAL_LEARN:
                case GATE_AUTO_LEARN:
                case GATE_SET_OPEN_LIMIT:
                case GATE_SET_CLOSE_LIMIT:
                case GATE_LEARN_TEST:
                  if (ackMatches(mWaitAckCommand, mTickCommand))
                  {
                    // E.g. at TYPE_START (0), an acknowledged command moves to step 1;
                    // checkStatus(true) then lets idle runs send learn-status reads.
                    mUIType++;
                    setupLayout();
                    checkStatus(true);
                    mWaitAck = false;
                  }

                  break;

                case GATE_STOP:
                  if (mTickCommand.contains("STOP"))
                    mWaitAck = false;
                  break;
              }
              
            }

            // Resetting to 0 keeps later idle runs polling whatever status was read before.
            mCurrentStatus = 0;
            mStatusHandler.postDelayed(mStatusRunnable, BUSY);
          }
        } else {
          if (mWaitAck) {
            // Resend the command that is still waiting for an acknowledgement
            switch (mWaitAckCommand) {
              case GATE_CLOSE:
                mDevice.sendCloseCommand();
                break;
              case GATE_STOP:
                mDevice.sendStop();
                break;
              case GATE_MANUAL_LEARN:
                mDevice.sendManualLearn();
                break;
              case GATE_AUTO_LEARN:
                mDevice.sendAutoLearn();
                break;
              case GATE_SET_OPEN_LIMIT:
                mDevice.sendSetOpenLimit();
                break;
              case GATE_SET_CLOSE_LIMIT:
                mDevice.sendSetCloseLimit();
                break;
              case GATE_LEARN_TEST:
                mDevice.sendSystemLearn();
                break;
            }
            // Returns without setting mLastReadStatus, so the next run, IDLE ms later, passes the
            // BUSY check and resends again if no echo has come.
            mStatusHandler.postDelayed(mStatusRunnable, IDLE);
            return;
          }

          // For any other status nothing is posted, so the loop stops, and no method here restarts
          // it besides the constructor.
          if (mCurrentStatus == 0
              || mCurrentStatus == 10) {

            if (mCheckStatus) {
              mDevice.sendReadLearnStatus();
            }
            mStatusHandler.postDelayed(mStatusRunnable, BUSY);
          }
          mLastReadStatus = current;
          return;
        }
      }
      // Reached only while BUSY has not passed since the last idle poll; if the handler fires
      // exactly 1999 ms after it, the check fails and the run retries 200 ms later.
      mStatusHandler.postDelayed(mStatusRunnable, CLICK_TIMEOUT);
    }
  };

  public DialogSysLearn(Context context, int theme, SmartDevice device) {
    super(context, theme);

    mContext = context;
    mDevice = device;
    // mDevice must be non-null here, since getUid is called on it at once.
    mUID = mDevice.getUid();

    // Paired with unregister in onStop.
    EventBus.getDefault().register(this);
    // setupLayout runs before a subclass's own field initializers and constructor body, so an
    // override must not rely on them; mUIType already holds TYPE_START from its initializer.
    setupLayout();

    mUIType = TYPE_START;
    // The Handler field was bound to the Looper of the thread running this constructor, so the
    // first run comes on that thread's next loop turn.
    mStatusHandler.postDelayed(mStatusRunnable, NOW);
  }

  /**
   * Turns learn-status reads on or off for idle runs; it does not start or stop the loop.
   */
  public void checkStatus(boolean check) {
    mCheckStatus = check;
  }

  /**
   * Maps an awaited gate code to the text its echo must contain; GATE_STOP and unknown codes give
   * false, because mStatusRunnable checks STOP on its own.
   */
  private boolean ackMatches(int command, String echo) {
    switch (command) {
      case GATE_CLOSE: return echo.contains("FULL CLOSE");
      case GATE_MANUAL_LEARN: return echo.contains("MANUAL LEARN");
      case GATE_AUTO_LEARN: return echo.contains("AUTO LEARN");
      case GATE_SET_OPEN_LIMIT: return echo.contains("SET OPEN LIMIT");
      case GATE_SET_CLOSE_LIMIT: return echo.contains("SET CLOSE LIMIT");
      case GATE_LEARN_TEST: return echo.contains("SYSTEM TEST");
      default: return false;
    }
  }

  @Override
  public void onStop() {
    // Removing the pending run first means no more resends or polls go to the device once the
    // dialog has stopped.
    mStatusHandler.removeCallbacks(mStatusRunnable);
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(CommandEvent event) {
    // Runs on the main thread, so it shares mTickCommand and mTickIndex with the Handler loop
    // without locks when the dialog was built on the main thread; echoes for other devices are
    // dropped.
    if (!event.getUid().equals(mUID)) {
      return;
    }
    String command = event.getCommand();
    // Only these texts reach the loop, and each one falls into one of mStatusRunnable's two echo
    // branches, so a recorded echo always leads to a repost.
    if (!command.contains("READ LEARN STATUS")
        && !command.contains("MANUAL LEARN")
        && !command.contains("AUTO LEARN")
        && !command.contains("FULL CLOSE")
        && !command.contains("STOP")
        && !command.contains("SET OPEN LIMIT")
        && !command.contains("SET CLOSE LIMIT") 
        && !command.contains("SYSTEM TEST")
        && !command.contains("SET OPEN LIMIT")
        && !command.contains("SET CLOSE LIMIT") 
        && !command.contains("SYSTEM TEST"))
    {
      return;
    }
    // Only the newest command is kept; bumping mTickIndex is what tells the loop it is new.
    mTickCommand = command;
    mTickIndex++;
    if (mTickIndex > TICK_LIMIT) {
      mTickIndex = 0;
    }
  }

  /**
   * Called from the constructor and again each time mUIType changes, to draw the current step.
   */
  public abstract void setupLayout();
}
