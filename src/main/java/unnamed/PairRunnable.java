package unnamed;

import tw.evvedor.FragmentPkPair;

public class PairRunnable implements Runnable {

    public final FragmentPkPair pair;

    public PairRunnable( FragmentPkPair pair ) {
        this.pair = pair;
    }

    @Override
    public void run() {
        // Each run restarts the pairing fragment's timer.
        FragmentPkPair.restartTimerFor(this.pair);
    }
}
