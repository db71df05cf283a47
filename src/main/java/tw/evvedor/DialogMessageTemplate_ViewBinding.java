/*
 * Copies view references from an inflated dialog layout into DialogMessageTemplate's public
 * fields, and clears them again. Each lookup is optional, so a layout without one of these ids
 * leaves that field null instead of failing; this is why the template checks its views for null.
 * unbind works once: it nulls target first and then every field it bound, and a second call throws
 * IllegalStateException.
 */
package tw.evvedor;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import tw.evvedor.gdpr.WrapContentHeightViewPager;

import butterknife.internal.Utils;

public class DialogMessageTemplate_ViewBinding implements Unbinder {

    /**
     * Non-null until unbind; null marks the bindings as cleared.
     */
    public DialogMessageTemplate target;

    public DialogMessageTemplate_ViewBinding(DialogMessageTemplate target, View source) {
        this.target = target;

        // The quoted field name is used only in the error raised when the found view is not a
        // TextView.
        target.mTvTitleOnly = Utils.findOptionalViewAsType(source,R.id.tv_title_only, "field 'mTvTitleOnly'", TextView.class);
        target.mTvTitle = Utils.findOptionalViewAsType(source,R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvCancel = Utils.findOptionalViewAsType(source,R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
        target.mScrollViewContent = Utils.findOptionalViewAsType(source,R.id.scroll_view_content, "field 'mScrollViewContent'", ScrollView.class);
        target.mTvSubTitle = Utils.findOptionalViewAsType(source,R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
        target.mFrameLayoutSubTitleSpace = Utils.findOptionalViewAsType(source,R.id.fl_sub_title_space, "field 'mFrameLayoutSubTitleSpace'", FrameLayout.class);
        target.mTvMessage = Utils.findOptionalViewAsType(source,R.id.tv_message, "field 'mTvMessage'", TextView.class);
        target.mFrameLayoutMessageSpace = Utils.findOptionalViewAsType(source,R.id.fl_message_space, "field 'mFrameLayoutMessageSpace'", FrameLayout.class);
        target.mFrameLayoutCustomerLayout = Utils.findOptionalViewAsType(source,R.id.fl_customer_layout, "field 'mFrameLayoutCustomerLayout'", FrameLayout.class);
        target.mFrameLayoutCustomerLayoutSpace = Utils.findOptionalViewAsType(source,R.id.fl_customer_layout_space, "field 'mFrameLayoutCustomerLayoutSpace'", FrameLayout.class);
        target.mFrameLayoutContentLayout = Utils.findOptionalViewAsType(source,R.id.fl_content_layout, "field 'mFrameLayoutContentLayout'", FrameLayout.class);
        target.mCustomerViewPager = Utils.findOptionalViewAsType(source,R.id.customer_view_pager, "field 'mCustomerViewPager'", WrapContentHeightViewPager.class);
        target.mFrameLayoutContentSpace = Utils.findOptionalViewAsType(source,R.id.fl_content_space, "field 'mFrameLayoutContentSpace'", FrameLayout.class);
        target.mBtNeutral = Utils.findOptionalViewAsType(source,R.id.bt_neutral, "field 'mBtNeutral'", Button.class);
        target.mBtNegative = Utils.findOptionalViewAsType(source,R.id.bt_negative, "field 'mBtNegative'", Button.class);
        target.mBtPositive = Utils.findOptionalViewAsType(source,R.id.bt_positive, "field 'mBtPositive'", Button.class);
    }


    @Override
    public void unbind() {
        DialogMessageTemplate target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call hits the exception above.
        this.target = null;

        target.mTvTitleOnly = null;
        target.mTvTitle = null;
        target.mIvCancel = null;
        target.mScrollViewContent = null;
        target.mTvSubTitle = null;
        target.mFrameLayoutSubTitleSpace = null;
        target.mTvMessage = null;
        target.mFrameLayoutMessageSpace = null;
        target.mFrameLayoutCustomerLayout = null;
        target.mFrameLayoutCustomerLayoutSpace = null;
        target.mFrameLayoutContentLayout = null;
        target.mCustomerViewPager = null;
        target.mFrameLayoutContentSpace = null;
        target.mBtNeutral = null;
        target.mBtNegative = null;
        target.mBtPositive = null;
    }
}
