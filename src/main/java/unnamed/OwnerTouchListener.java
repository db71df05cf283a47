/*
 * Forwards touches on function-list rows to the owning adapter's gesture detector, after recording
 * the touched view as the adapter's current view.
 */
package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class OwnerTouchListener implements View.OnTouchListener{

    public final FunctionListAdapter owner;

    public OwnerTouchListener(FunctionListAdapter owner){
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Ignore touches on rows past the last function
        Integer position = ((Bundle) view.getTag()).getInt("POSITION");
        // Each row carries a Bundle tag whose POSITION is its index. With 5 functions, positions 5
        // and up stop here.
        if(position >= FunctionListAdapter.getProduct(owner).getFunctionSize()){
            return false;
        }

        FunctionListAdapter.setCurrentView(owner, view);
        FunctionListAdapter.getGestureDetector(owner).onTouchEvent(event);
        // Returning false on both paths leaves the event unconsumed, so later touch handling on
        // the view still runs.
        return false;
    }

}
