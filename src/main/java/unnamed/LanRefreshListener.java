package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tw.evvedor.FragmentPkPair;

/**
 * Pull-to-refresh of the LAN device list: searches again and restarts the 30 s re-search timer.
 */
public class LanRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FragmentPkPair pair;

    public LanRefreshListener(FragmentPkPair pair) {
        this.pair = pair;
    }

    @Override
    public void onRefresh() {
        FragmentPkPair.getSwipeRefresh(pair).setRefreshing(false);
        FragmentPkPair.triggerSearchRestart(pair);
    }
}
