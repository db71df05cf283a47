/*
 * Butter Knife click listener for the e-mail editor. DebouncingOnClickListener filters out rapid
 * repeat clicks and passes the rest to doClick, which forwards the clicked view to the fragment.
 */
package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import tw.evvedor.FragmentAccountEmailEditor;
import tw.evvedor.FragmentAccountEmailEditor_ViewBinding;

public class ViewClickedListener extends DebouncingOnClickListener {
  public final FragmentAccountEmailEditor_ViewBinding binding;
  public final FragmentAccountEmailEditor target;

  public ViewClickedListener(FragmentAccountEmailEditor_ViewBinding binding, FragmentAccountEmailEditor target) {
    this.binding = binding;
    this.target = target;
  }

  /**
   * The save button of the e-mail editor.
   */
  @Override
  public void doClick(View view) {
    target.onViewClicked(view);
  }
}
