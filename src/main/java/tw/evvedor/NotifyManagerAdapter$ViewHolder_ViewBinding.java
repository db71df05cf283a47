/*
 * Binds the three view fields of NotifyManagerAdapter.ViewHolder from a row view and clears them
 * again. The constructor looks each view up by id and type and fails when one is missing; unbind
 * nulls the fields and can run only once.
 */
package tw.evvedor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kyleduo.switchbutton.SwitchButton;

import butterknife.internal.Utils;

public class NotifyManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
    public NotifyManagerAdapter.ViewHolder holder;

    public NotifyManagerAdapter$ViewHolder_ViewBinding(NotifyManagerAdapter.ViewHolder holder, View source) {
        this.holder = holder;

        // findRequiredViewAsType throws when the id is absent or the view is not of the given
        // class; the quoted text names the field in that error.
        holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        holder.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        holder.sbEnable = Utils.findRequiredViewAsType(source, R.id.sb_enable, "field 'sbEnable'", SwitchButton.class);
    }

    @Override
    public void unbind() {
        NotifyManagerAdapter.ViewHolder target = holder;
        // After the first unbind, holder is null, so a second call throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        holder = null;
        target.tvTitle = null;
        target.tvSubtitle = null;
        target.sbEnable = null;
    }
}
