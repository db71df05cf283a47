/*
 * A base dialog fragment that builds a message dialog from optional parts: title, cancel icon,
 * subtitle, message, inflated layouts, a fragment pager and up to three buttons. The subclass
 * supplies the layout. Each setter stores its value in a field; if the bound view already exists,
 * the setter applies the value at once and usually calls refreshViews. Values set before the view
 * exists are applied together in onViewCreated, which also records the title paddings and the
 * scroll view's minimum height that later updates start from. refreshViews recomputes which title
 * view, spacer frames and scroll view are visible from the stored fields alone.
 */
package tw.evvedor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import tw.evvedor.gdpr.WrapContentHeightViewPager;

import unnamed.Logger2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.BaseDialogFragment;

public abstract class DialogMessageTemplate extends BaseDialogFragment {

    public TextView mTvTitleOnly;

    public TextView mTvTitle;

    public ImageView mIvCancel;

    public ScrollView mScrollViewContent;

    public TextView mTvSubTitle;

    public FrameLayout mFrameLayoutSubTitleSpace;

    public TextView mTvMessage;

    public FrameLayout mFrameLayoutMessageSpace;

    public FrameLayout mFrameLayoutCustomerLayout;

    public FrameLayout mFrameLayoutCustomerLayoutSpace;

    public FrameLayout mFrameLayoutContentLayout;

    public WrapContentHeightViewPager mCustomerViewPager;

    public FrameLayout mFrameLayoutContentSpace;

    public Button mBtNeutral;

    public Button mBtNegative;

    public Button mBtPositive;

    /**
     * Base paddings captured in onViewCreated; updateCancelIcon resets to these before adding icon
     * space, so repeated calls never stack the extra padding.
     */
    public int titleOnlyPaddingStart;
    public int titleOnlyPaddingEnd;
    public int titlePaddingStart;
    public int titlePaddingEnd;

    /**
     * Set in onCreateView only when the dialog has content; while it is null,
     * inflateCustomerLayout and setPagerAdapter do nothing.
     */
    public Context context = null;
    public DialogInterface.OnDismissListener dismissListener = null;
    public boolean cancelOnTouchOutside = true;
    public String title = null;
    public int titleColor = 0;
    /**
     * null means the visibility is taken from isCancelable() instead of an explicit choice.
     */
    public Boolean cancelIconVisible = null;
    public String subTitle = null;
    public String message = null;
    public int customerLayoutId = 0;
    public List<Fragment> customerFragments = null;
    /**
     * The layout's own minimum height, kept so updateContentVisibility can restore it after
     * setting it to 0.
     */
    public int minContentHeight = 0;
    public String neutralText = null;
    public String negativeText = null;
    public String positiveText = null;
    public OnInflatedListener customerLayoutListener = null;
    public int contentLayoutId = 0;
    public OnInflatedListener contentLayoutListener = null;

    public View.OnClickListener neutralListener = null;
    public View.OnClickListener negativeListener = null;
    public View.OnClickListener positiveListener = null;

    public Unbinder unbinder = null;
    // default click action for buttons without their own listener
    public View.OnClickListener closeClickListener = view -> dismiss();

    /**
     * Views are bound as optional, so this layout may omit any of them; a missing view leaves its
     * field null, and the helpers check for that.
     */
    public abstract int getLayoutId();

    /**
     * True only when all three button texts are null; the listeners do not count.
     */
    public final boolean hasNoButtons() {
        return neutralText == null && negativeText == null && positiveText == null;
    }

    public final boolean hasNoBodyContent() {
        return subTitle == null && message == null && customerLayoutId == 0;
    }

    /**
     * contentLayoutId and customerFragments are not checked here, so a dialog with only those
     * counts as having no content.
     */
    public final boolean hasNoContent() {
        return title == null && hasNoBodyContent() && hasNoButtons();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields back to null, so setters called after this only store
        // their values.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container);
        unbinder = ButterKnife.bind(this, view);

        // An empty dialog is dismissed at once, and context stays null, so no layout or pager is
        // ever filled in for it.
        if (hasNoContent()) {
            dismiss();
            return view;
        }

        context = getContext();

        return view;
    }

    /**
     * A titleColor of 0 leaves the current text color of mTvTitle unchanged.
     */
    public DialogMessageTemplate setTitleAndColor(String title, int titleColor) {
        this.title = title;
        this.titleColor = titleColor;

        if (applyTitle(this.title, this.titleColor)) {
            refreshViews();
        }

        return this;
    }

    /**
     * Gives both title views the same visibility and text; updateTitleVisibility later hides one
     * of them. Returns true only when both views exist and text is non-null, so clearing the title
     * hides both views without a refresh.
     */
    public final boolean applyTitle(String text, int textColor) {
        if (mTvTitleOnly == null || mTvTitle == null) {
            return false;
        }

        int v = text == null ? View.GONE : View.VISIBLE;

        mTvTitleOnly.setVisibility(v);
        mTvTitle.setVisibility(v);

        if (textColor != 0) {
            mTvTitle.setTextColor(textColor);
        }

        if (text == null) {
            return false;
        }

        mTvTitleOnly.setText(text);
        mTvTitle.setText(text);
        return true;
    }

    public DialogMessageTemplate setTitle(String title) {
        return setTitleAndColor(title, 0);
    }

    public DialogMessageTemplate setCancelIconVisible(boolean cancelIconVisible) {
        this.cancelIconVisible = cancelIconVisible;

        if (updateCancelIcon(this.cancelIconVisible)) {
            refreshViews();
        }

        return this;
    }

    public DialogMessageTemplate setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        // Before the dialog exists, the stored flag is applied later in onViewCreated.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return this;
        }
        dialog.setCanceledOnTouchOutside(this.cancelOnTouchOutside);
        return this;
    }

    /**
     * false keeps the dialog up on back and outside taps; only its buttons close it.
     */
    public DialogMessageTemplate setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Null text hides the view and returns false; otherwise the view is shown, filled and true is
     * returned.
     */
    public final boolean setTextOrHide(TextView textView, String text) {
        if (textView == null) {
            return false;
        }

        if (setViewShown(textView, text != null)) {
            textView.setText(text);
            return true;
        }

        return false;
    }

    public DialogMessageTemplate setSubTitle(String subTitle) {
        this.subTitle = subTitle;

        setTextOrHide(mTvSubTitle, this.subTitle);
        // This refreshes whenever the view exists, even for null text, because removing a subtitle
        // changes which spacers updateContentVisibility shows.
        if (mTvSubTitle != null) {
            refreshViews();
        }

        return this;
    }

    public DialogMessageTemplate setNeutralButton(String text, View.OnClickListener listener) {
        this.neutralText = text;
        this.neutralListener = listener;

        if (setButton(mBtNeutral, this.neutralText, this.neutralListener)) {
            refreshViews();
        }

        return this;
    }

    public DialogMessageTemplate setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;

        if (setButton(mBtNegative, this.negativeText, this.negativeListener)) {
            refreshViews();
        }

        return this;
    }

    public DialogMessageTemplate setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;

        if (setButton(mBtPositive, this.positiveText, this.positiveListener)) {
            refreshViews();
        }

        return this;
    }

    public WrapContentHeightViewPager getCustomerViewPager() {
        return mCustomerViewPager;
    }

    public DialogMessageTemplate setCustomerLayout(int layoutId, OnInflatedListener listener) {
        customerLayoutListener = listener;
        return setCustomerLayoutId(layoutId);
    }

    /**
     * The content layout has its own frame between the title and the body, so a customer layout set as well
     * shows below it.
     */
    public DialogMessageTemplate setContentLayout(int layoutId, OnInflatedListener listener) {
        contentLayoutId = layoutId;
        contentLayoutListener = listener;
        // Unlike the other setters, no refreshViews follows: inflateCustomerLayout sets this
        // frame's visibility itself, and no refresh check reads contentLayoutId.
        inflateCustomerLayout(mFrameLayoutContentLayout, contentLayoutId, contentLayoutListener);
        return this;
    }

    public DialogMessageTemplate setCustomerLayoutId(int customerLayoutId) {
        this.customerLayoutId = customerLayoutId;

        if (inflateCustomerLayout(mFrameLayoutCustomerLayout, this.customerLayoutId, customerLayoutListener)) {
            refreshViews();
        }

        return this;
    }

    public DialogMessageTemplate setCustomerFragments(List<Fragment> fragments) {
        this.customerFragments = fragments;

        if (setPagerAdapter(mCustomerViewPager, this.customerFragments)) {
            refreshViews();
        }

        return this;
    }

    public final boolean setPagerAdapter(WrapContentHeightViewPager viewPager, List<Fragment> fragments) {
        boolean hasFragments = fragments != null;
        // The checks run left to right, so the pager is shown or hidden before context is tested.
        // For example, with null fragments the pager goes GONE and false is returned; with
        // fragments but no context it is shown but gets no adapter.
        boolean success = viewPager != null && setViewShown(viewPager, hasFragments) && context != null && hasFragments;

        if (success) {
            // The child fragment manager makes these pages children of this dialog fragment.
            viewPager.setAdapter(new PagerFragmentAdapter(getChildFragmentManager(), fragments));
            return true;
        }

        return false;
    }

    public DialogMessageTemplate setMessage(String message) {
        this.message = message;

        setTextOrHide(mTvMessage, this.message);
        if (mTvMessage != null) {
            refreshViews();
        }

        return this;
    }

    public DialogMessageTemplate setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Captured before updateCancelIcon runs, so these are the layout's paddings without the
        // icon space.
        titleOnlyPaddingStart = mTvTitleOnly == null ? 0 : mTvTitleOnly.getPaddingStart();
        titleOnlyPaddingEnd = mTvTitleOnly == null ? 0 : mTvTitleOnly.getPaddingEnd();
        titlePaddingStart = mTvTitle == null ? 0 : mTvTitle.getPaddingStart();
        titlePaddingEnd = mTvTitle == null ? 0 : mTvTitle.getPaddingEnd();

        minContentHeight = mScrollViewContent == null ? 0 : mScrollViewContent.getMinimumHeight();

        // Applies the values stored before the view existed; results are ignored because one
        // refreshViews call follows.
        applyTitle(title, titleColor);
        updateCancelIcon(cancelIconVisible);

        setTextOrHide(mTvSubTitle, subTitle);
        setTextOrHide(mTvMessage, message);

        inflateCustomerLayout(mFrameLayoutCustomerLayout, customerLayoutId, customerLayoutListener);
        inflateCustomerLayout(mFrameLayoutContentLayout, contentLayoutId, contentLayoutListener);
        setPagerAdapter(mCustomerViewPager, customerFragments);

        setButton(mBtNeutral, neutralText, neutralListener);
        setButton(mBtNegative, negativeText, negativeListener);
        setButton(mBtPositive, positiveText, positiveListener);

        refreshViews();

        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * Returns shown even when view is null, so callers such as setButton test the view for null
     * themselves.
     */
    public boolean setViewShown(View view, boolean shown) {
        setViewVisibility(view, shown ? View.VISIBLE : View.GONE);

        return shown;
    }

    public final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }

        view.setVisibility(visibility);
    }

    public final void setViewPadding(View view, int paddingStart, int paddingEnd) {
        // Top and bottom padding are kept; only the two side values are replaced.
        view.setPadding(paddingStart, view.getPaddingTop(), paddingEnd, view.getPaddingBottom());
    }

    /**
     * Starts by hiding the icon and restoring base paddings, so switching the icon off undoes an
     * earlier switch on. Returns true whenever the three views exist, even if the icon stays
     * hidden.
     */
    public final boolean updateCancelIcon(Boolean visible) {
        if (mIvCancel == null || mTvTitle == null || mTvTitleOnly == null) {
            return false;
        }

        mIvCancel.setVisibility(View.GONE);
        setViewPadding(mTvTitleOnly, titleOnlyPaddingStart, titleOnlyPaddingEnd);
        setViewPadding(mTvTitle, titlePaddingStart, titlePaddingEnd);

        // A null argument falls back to isCancelable(), so the icon follows setDismissible unless
        // set explicitly.
        boolean _isCancelIconVisible = visible == null ? isCancelable() : visible;

        if (_isCancelIconVisible) {
            mIvCancel.setVisibility(View.VISIBLE);

            mIvCancel.setOnClickListener(view -> {
                // onCancel runs before dismiss, and dismiss then leads to onDismiss and the
                // dismissListener.
                onCancel(getDialog());
                dismiss();
            });

            final float scale = getResources().getDisplayMetrics().density;
            int dpValue = 40;
            // Converts 40dp to pixels with rounding: density 2.0 gives 40*2+0.5 = 80.5, truncated
            // to 80; density 1.5 gives 60.5, truncated to 60.
            int pixel = (int) (dpValue * scale + 0.5f);

            // Both sides grow by the same amount, so the text stays clear of the icon space on
            // either side.
            setViewPadding(mTvTitleOnly, titleOnlyPaddingStart + pixel, titleOnlyPaddingEnd + pixel);
            setViewPadding(mTvTitle, titlePaddingStart + pixel, titlePaddingEnd + pixel);
        }


        return true;
    }

    public final boolean setButton(Button bt, String text, View.OnClickListener listener) {
        boolean success = bt != null && setViewShown(bt, text != null);
        if (success) {
            bt.setText(text);
            // A button without its own listener closes the dialog through closeClickListener.
            bt.setOnClickListener(listener == null ? closeClickListener : listener);
            return true;
        }

        return false;
    }

    public final boolean inflateCustomerLayout(FrameLayout frameLayout, int layoutId, OnInflatedListener listener) {
        if (frameLayout == null) {
            return false;
        }

        // A layoutId of 0 hides the frame and returns false without touching its children.
        final boolean showCustomFrameSpace = layoutId != 0;
        setViewShown(frameLayout, showCustomFrameSpace);

        if (!showCustomFrameSpace) {
            return false;
        }

        if (context == null) {
            return false;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return false;
        }

        // Clearing the frame first makes repeated calls replace the layout rather than stack
        // copies.
        frameLayout.removeAllViews();
        // With a null root, the inflated view's own layout_ attributes are not applied; addView
        // gives it the frame's default layout parameters.
        frameLayout.addView(inflater.inflate(layoutId, null));

        if (listener != null) {
            // The listener receives the frame, not the inflated child, so it must look up views
            // inside it.
            listener.onInflated(frameLayout);
        }

        return true;
    }

    public void showDialogMessage(FragmentManager fm) {
        // An empty dialog is only logged and never shown.
        if (hasNoContent()) {
            Logger2.log();
            return;
        }

        // Style 1 is DialogFragment's STYLE_NO_TITLE; the title comes from the layout's own views
        // instead.
        int style = 1, theme = R.style.Theme_AppCompat_Dialog_Alert;
        setStyle(style, theme);
        show(fm, "DialogMessage");
    }

    public final void refreshViews() {
        updateTitleVisibility();
        updateContentVisibility();
    }

    /**
     * The title-only view is kept when the dialog has no body and no buttons; otherwise mTvTitle
     * is kept. One view is hidden here; the other is shown when a title exists.
     */
    public final void updateTitleVisibility() {
        int titleVisibility = title == null ? View.GONE : View.VISIBLE;
        if (hasNoBodyContent() && hasNoButtons()) {
            // 只有顯示標題 且沒有其它內容
            setViewVisibility(mTvTitle, View.GONE);
            setViewVisibility(mTvTitleOnly, titleVisibility);
        } else {
            setViewVisibility(mTvTitleOnly, View.GONE);
            setViewVisibility(mTvTitle, titleVisibility);
        }
    }

    /**
     * Every optional part is hidden first and then re-shown from the current fields, so the result
     * depends only on state, not on earlier calls.
     */
    public final void updateContentVisibility() {
        setViewVisibility(mScrollViewContent, View.GONE);

        setViewVisibility(mFrameLayoutSubTitleSpace, View.GONE);
        setViewVisibility(mFrameLayoutMessageSpace, View.GONE);
        setViewVisibility(mFrameLayoutContentSpace, View.GONE);

        if (!hasNoBodyContent()) {
            setViewVisibility(mScrollViewContent, View.VISIBLE);

            boolean initSubTitleView = subTitle != null;
            boolean initMessageView = message != null;
            boolean initCustomerView = customerLayoutId != 0;

            // The subtitle spacer appears only when something follows the subtitle. For example,
            // subtitle plus message shows it; a subtitle alone does not.
            if (initSubTitleView) {
                boolean b = initMessageView || initCustomerView;
                if (b) {
                    setViewVisibility(mFrameLayoutSubTitleSpace, View.VISIBLE);
                }
            }

            // The message spacer needs both a message and a customer layout below it.
            if (initMessageView && initCustomerView) {
                setViewVisibility(mFrameLayoutMessageSpace, View.VISIBLE);
            }

            // With buttons, the bottom spacer and the layout's minimum height apply. Without
            // buttons, the minimum height is 0, so the body can shrink to its content.
            if (!hasNoButtons()) {
                setViewVisibility(mFrameLayoutContentSpace, View.VISIBLE);

                if (mScrollViewContent != null) {
                    mScrollViewContent.setMinimumHeight(minContentHeight);
                }
            } else {
                if (mScrollViewContent != null) {
                    mScrollViewContent.setMinimumHeight(0);
                }
            }
        }

        // This spacer follows customerFragments alone, even when there is no body content.
        final boolean hasCustomerLayoutFragment = customerFragments != null;
        setViewVisibility(mFrameLayoutCustomerLayoutSpace, hasCustomerLayoutFragment ? View.VISIBLE : View.GONE);
    }

    /**
     * Page count and order come straight from the list passed in.
     */
    public class PagerFragmentAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;

        public PagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Called after a layout is inflated into a frame, with that frame as the argument.
     */
    public interface OnInflatedListener {
        void onInflated(View inflatedLayout);
    }

}
