/*
 * Feeds a list view with the configurable functions of one product. It shows only the rows the
 * device's current state allows, and a tap changes a parameter value in place. The constructor
 * decodes a parameter string into the shared parameters array, and getCount rebuilds
 * visiblePositions to map list rows to function indexes. getView and onItemClick both work from a
 * Bundle that holds the real function index and the row's ViewHolder. Taps on option and seekbar
 * rows edit parameters directly, reset dependent functions through applyParameterUpdates and post
 * a ParameterChangedEvent; encodeParameters turns the array back into a string. Other function
 * types open PIN or learn dialogs, send remote commands or post an event.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import tw.evvedor.PKApplication;
import tw.evvedor.R;
import tw.evvedor.product.IProduct;

import org.greenrobot.eventbus.EventBus;

public class FunctionListAdapter extends BaseAdapter {
    public LayoutInflater inflater = null;
    public Context context = null;
    public IProduct product = null;
    public SmartDevice settings = null;
    /**
     * Current value of each function, indexed by function index rather than list row; it stays
     * null when the constructor gets no parameter string, which makes getView show defaults and
     * makes onItemClick ignore option and seekbar rows.
     */
    public int[] parameters = null;
    public String productKey = null;
    /**
     * True when settings is enabled or locked. Without it, functions whose level is not exactly 1
     * show a key icon, and taps on functions with level bit 0x02 ask for a PIN first.
     */
    public boolean hasFullAccess = false;
    public View currentView = null;
    public GestureDetector gestureDetector;
    /**
     * Maps each list row to a function index; every getCount call rebuilds it, and getView indexes
     * into it with the row position.
     */
    public ArrayList<Integer> visiblePositions = new ArrayList<>();
    public long lastTapTime = 0;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter.
     */
    public Handler handler = new Handler();
    public Runnable refreshRunnable = new LongPressRunnable(this);

    public View.OnTouchListener touchListener = new OwnerTouchListener(this);

    public FunctionListAdapter(Context context, IProduct product, String productKey, String paraString) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.product = product;

        // With no string, parameters stays null and every row is shown read-only from the
        // product's default values.
        if (paraString != null) {
            paraString = paraString.trim();
            // A string the product cannot decode is logged and replaced by the product's default
            // values.
            try {
                parameters = product.decodeParameter(paraString);
            } catch (Exception e) {
                Logger2.error(String.format("Invalid parameters %s [%s]", paraString, productKey));
                parameters = product.getOptionDefaultValues();
            }

            boolean doAgain = false;
            // Each function may name dependent functions to reset for its current value; each
            // named index is set to its default minus its offset, so a default of 3 with offset 1
            // becomes 2.
            for (int i = 0; i < parameters.length; i++) {
                Integer[] updateList = product.updateParameterList(i, parameters[i]);
                if (updateList != null) {
                    int[] defValues = product.getOptionDefaultValues();

                    for (int index : updateList) {
                        parameters[index] = defValues[index] - product.getOptionDefaultOffset(index);
                    }

                    doAgain = true;
                }
            }

            // If any function reported dependents, the original string is decoded again and that
            // result replaces the array, with the same fallback to defaults on failure.
            if (doAgain) {
                try {
                    parameters = product.decodeParameter(paraString);
                } catch (Exception e) {
                    Logger2.error(String.format("Invalid parameters %s [%s]", paraString, productKey));
                    parameters = product.getOptionDefaultValues();
                }
            }
        }

        this.productKey = productKey;
        this.settings = PKApplication.getSmartDevice(this.productKey);
        // A null settings leaves full access false; otherwise an enabled or a locked device grants
        // it.
        if ((settings != null) && settings.isEnabled()) {
            hasFullAccess = true;
        } else {
            hasFullAccess = (settings != null && settings.isLocked()) ? true : false;
        }

        gestureDetector = new GestureDetector(this.context, new GestureListener());
    }

    @Override
    public int getCount() {
        // Cleared first so that repeated calls, which the list makes often, don't append duplicate
        // rows.
        visiblePositions.clear();
        int count = 0;
        for (int pos = 0; pos < product.getFunctionSize(); ++pos) {
            int level = product.getFunctionLevel(pos);
            boolean isVisible = false;
            // Without device settings no row is shown: on the first function a RefreshEvent is
            // posted and 0 is returned, since count is still 0; a product with no functions
            // returns 0 without posting.
            if (settings == null) {
                EventBus.getDefault().post(new RefreshEvent());
                return count;
            }

            // Types 3 and 4 are never listed. Otherwise the level bits decide: an enabled device
            // needs bit 0x04, a ready one either bit of 0x03, any other only level exactly 1.
            // Level 5 shows when enabled (5 & 4), shows when ready (5 & 3 = 1) and hides
            // otherwise.
            if ((product.getFunType(pos) == 3) || (product.getFunType(pos) == 4)) {
                isVisible = false;
            } else if (settings.isEnabled()) {
                isVisible = ((level & 0x04) > 0) ? true : false;
            } else if (settings.isReady()) {
                isVisible = ((level & 0x03) > 0) ? true : false;
            } else {
                isVisible = (level == 1);
            }

            if (isVisible) {
                visiblePositions.add(pos);
                ++count;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.function_list_item, parent, false);
            holder = new ViewHolder();
            holder.rowLayout = convertView.findViewById(R.id.rowLayout);
            holder.iconButton = convertView.findViewById(R.id.iconButton);
            holder.nameText = convertView.findViewById(R.id.nameText);
            holder.valueText = convertView.findViewById(R.id.valueText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The Bundle carries the function index and holder to every listener on this row; as the
        // icon button's tag it also reaches GestureListener through currentView.
        int realPos = visiblePositions.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", realPos);
        bundle.putSerializable("HOLDER", holder);

        if (realPos < product.getFunctionSize()) {
            // Without full access only level-1 functions show their own icon; the rest show the
            // key icon.
            if (hasFullAccess || (product.getFunctionLevel(realPos) == 1)) {
                holder.iconButton.setImageResource(product.getFunctionIcon(realPos));
            } else {
                holder.iconButton.setImageResource(R.drawable.toolbar_key_icon);
            }

            holder.iconButton.setOnTouchListener(touchListener);
            holder.iconButton.setTag(bundle);

            holder.rowLayout.setOnClickListener(view -> onItemClick(bundle));
            // Long-click handlers return false, leaving the event unconsumed, so Android still
            // delivers the click when the finger lifts.
            holder.rowLayout.setOnLongClickListener(v -> {
                onItemLongPress(bundle);
                return false;
            });

            holder.nameText.setOnClickListener(v -> onItemClick(bundle));
            holder.nameText.setOnLongClickListener(view -> {
                onItemLongPress(bundle);
                return false;
            });

            holder.valueText.setOnClickListener(view -> onItemClick(bundle));
            holder.valueText.setOnLongClickListener(view -> {
                onItemLongPress(bundle);
                return false;
            });

            holder.valueText.setVisibility(View.VISIBLE);

            AppSettings.getInstance();
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.text_btm_menu_item));
            holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.textcolor_normal));

            // Without parameters the icon is disabled and both texts take the menu-item color;
            // with them the value text, and the name of types 13 and up, use the normal color.
            if (parameters != null) {
                holder.iconButton.setEnabled(true);

                if (product.getFunType(realPos) >= 13) {
                    holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.textcolor_normal));
                }

                holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.textcolor_normal));
            } else {
                holder.iconButton.setEnabled(false);
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.text_btm_menu_item));
                holder.valueText.setTextColor(ContextCompat.getColor(context, R.color.text_btm_menu_item));
            }

            holder.optionAdapter = ArrayAdapter.createFromResource(
                    context,
                    product.getOptionResource(realPos),
                    R.layout.support_simple_spinner_dropdown_item);

            holder.nameText.setText(context.getResources().getString(product.getFunctionsResource(realPos)));
            // Names longer than 20 characters drop from 15 sp to 10 sp to fit the row; option
            // labels below use the same rule.
            if (holder.nameText.getText().length() > 20) {
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
            } else {
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
            }

            // Without parameters the product's defaults supply the displayed values.
            int[] values = this.parameters != null ? this.parameters : product.getOptionDefaultValues();
            String[] options = context.getResources().getStringArray(product.getOptionResource(realPos));

            // Option rows clamp the value into the option array: negatives become 0, and a value
            // at or past the option count is logged and reset to 0. With 3 options, both -1 and 5
            // show option 0.
            if (product.getFunType(realPos) == 0) {
                values[realPos] = values[realPos] < 0 ? 0 : values[realPos];
                if (values[realPos] >= options.length) {
                    Logger2.error("Parameter value over flow " + options.length + ":" + values[realPos] + ", realPos = " + realPos + ", ProductName = " + product.getProductName());
                    values[realPos] = 0;
                }
                if (options[values[realPos]].length() > 20) {
                    holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
                } else {
                    holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
                }
                holder.valueText.setText(options[values[realPos]]);
            } else if (product.getFunType(realPos) == 1) {
                holder.valueText.setText(formatSeekbarValue(realPos, product.getSeekbarOffValue(realPos), values[realPos]));
            } else {
                holder.valueText.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Returns false on every path; GestureListener passes the result back from
     * onSingleTapConfirmed.
     */
    public final boolean onItemClick(final Bundle bundle) {
        ViewHolder holder = (ViewHolder) bundle.getSerializable("HOLDER");
        int realPos = bundle.getInt("POSITION");

        if (realPos < product.getFunctionSize()) {
            // The icon shows as pressed for 100 ms as feedback, since the tap may land on the row
            // or its texts rather than the button.
            holder.iconButton.setPressed(true);
            holder.iconButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.iconButton.setPressed(false);
                }
            }, 100);

            // Without full access, functions with level bit 0x02 open PIN verification instead and
            // change nothing.
            if ((hasFullAccess == false) && (product.getFunctionLevel(realPos) & 0x02) > 0) {
                PinCodeDialog pinDlg = new PinCodeDialog(context, R.style.AppThemeDialog, PinCodeDialog.MODE_VERIFY);
                pinDlg.bind(productKey, PKApplication.getConnection(productKey));
                pinDlg.show();
                return false;
            }

            // Option and seekbar rows need a parameters array; the other types still act without
            // it.
            if ((parameters == null) && (product.getFunType(realPos) <= 1)) {
                return false;
            }

            switch (product.getFunType(realPos)) {
                case 0:
                    String[] options = context.getResources().getStringArray(product.getOptionResource(realPos));

                    // Cycles through the options and wraps: with 3 options the value goes 0, 1, 2,
                    // then back to 0.
                    if (parameters[realPos] + 1 < options.length) {
                        parameters[realPos]++;
                    } else {
                        parameters[realPos] = 0;
                    }

                    if (options[parameters[realPos]].length() > 20) {
                        holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
                    } else {
                        holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
                    }

                    holder.valueText.setText(options[parameters[realPos]]);
                    // Dependents are reset before the event is posted, so listeners see the final
                    // array.
                    applyParameterUpdates(realPos);
                    EventBus.getDefault().post(new ParameterChangedEvent(true));
                    break;

                case 1:
                    // Steps by 5 and wraps to 0 past the maximum: with a maximum of 100, 95
                    // becomes 100 and 100 becomes 0.
                    if ((parameters[realPos] + 5) <= product.getParameterMax(realPos)) {
                        parameters[realPos] += 5;
                    } else {
                        parameters[realPos] = 0;
                    }

                    holder.valueText.setText(formatSeekbarValue(realPos, product.getSeekbarOffValue(realPos), parameters[realPos]));
                    applyParameterUpdates(realPos);
                    EventBus.getDefault().post(new ParameterChangedEvent(true));
                    break;

                // Types 10 to 15 act on the device or the app instead of editing a value.
                case 10:
                    product.showLearnDialog(context, settings);
                    break;

                case 11: {
                    PinCodeDialog pinDlg = new PinCodeDialog(context, R.style.AppThemeDialog, PinCodeDialog.MODE_SETUP);
                    pinDlg.bind(productKey, PKApplication.getConnection(productKey));
                    pinDlg.show();

                    Answers.getInstance().logCustom(new CustomEvent(product.getProductName() + " ParameterSettings").putCustomAttribute("ResetPIN", productKey));
                }
                break;

                case 12: {
                    PinCodeDialog pinDlg = new PinCodeDialog(context, R.style.AppThemeDialog, PinCodeDialog.MODE_RESET);
                    pinDlg.bind(productKey, PKApplication.getConnection(productKey));
                    pinDlg.show();

                    Answers.getInstance().logCustom(new CustomEvent(product.getProductName() + " ParameterSettings").putCustomAttribute("Factory Default", productKey));
                }
                break;

                case 13:
                    settings.sendRemoteLearn();
                    break;

                case 14:
                    settings.sendRemoteClear();
                    break;

                case 15: {
                    EventBus.getDefault().post(new IntHolder(1008));
                }
                break;

                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Resources for Locale.US are passed, so any strings the product reads while encoding come
     * from the US configuration whatever the device language.
     */
    public String encodeParameters() {
        Locale fixedLocale = Locale.US;
        Resources fixedResources = createLocalizedResources(context, fixedLocale);
        return product.encodeParameter(parameters, fixedResources);
    }

    public final void onItemLongPress(final Bundle bundle) {
        ViewHolder holder = (ViewHolder) bundle.getSerializable("HOLDER");
        int realPos = bundle.getInt("POSITION");

        // Without full access, long presses on functions above level 1 are ignored; otherwise
        // refreshRunnable runs on handler after 20 ms.
        if ((hasFullAccess == false) && (product.getFunctionLevel(realPos) > 1)) {
            return;
        }

        handler.postDelayed(refreshRunnable, 20L);
    }

    // Static accessors for OwnerTouchListener and LongPressRunnable.
    public static IProduct getProduct(FunctionListAdapter adapter) {
        return adapter.product;
    }

    public static View setCurrentView(FunctionListAdapter adapter, View view) {
        adapter.currentView = view;
        return view;
    }

    public static GestureDetector getGestureDetector(FunctionListAdapter adapter) {
        return adapter.gestureDetector;
    }

    public static Handler getHandler(FunctionListAdapter adapter) {
        return adapter.handler;
    }

    public static Runnable getRefreshRunnable(FunctionListAdapter adapter) {
        return adapter.refreshRunnable;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Resources createLocalizedResources(Context mContext, Locale desiredLocale) {
        Configuration conf = new Configuration(mContext.getResources().getConfiguration());
        conf.setLocale(desiredLocale);
        Context localizedContext = mContext.createConfigurationContext(conf);
        return localizedContext.getResources();
    }

    /**
     * Resets the functions that depend on realPos's new value to their default minus offset, then
     * calls notifyDataSetChanged so their rows redraw; with no dependents nothing is redrawn.
     */
    public final void applyParameterUpdates(int realPos) {
        Integer[] updateList = product.updateParameterList(realPos, parameters[realPos]);
        if (updateList != null) {
            int[] defValues = product.getOptionDefaultValues();

            for (int index : updateList) {
                parameters[index] = defValues[index] - product.getOptionDefaultOffset(index);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Progress at or below offsetValue shows the off string; above it the text is (progress + min)
     * × multiple with one decimal. With min 5, multiple 0.5 and progress 10: (10 + 5) × 0.5 = 7.5,
     * shown as "7.5".
     */
    public final String formatSeekbarValue(int itemPosition, int offsetValue, int progress) {
        String value = context.getResources().getString(R.string.off);
        if (progress > offsetValue) {
            value = String.format("%.1f", ((double) (progress + product.getParameterMin(itemPosition)) * product.getParameterMultiple(itemPosition)));
        }

        return value;
    }

    /**
     * Serializable so that getView can store it in the row's Bundle with putSerializable.
     */
    class ViewHolder implements Serializable {
        public ArrayAdapter<CharSequence> optionAdapter = null;
        public ConstraintLayout rowLayout = null;
        public ImageButton iconButton = null;
        public TextView nameText = null;
        public TextView valueText = null;
        public TextView detailText = null;
    }

    /**
     * Only onLongPress and onSingleTapConfirmed act, and both cast currentView's tag to a Bundle,
     * so currentView must already hold an icon button tagged by getView.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Bundle bundle = (Bundle) currentView.getTag();
            onItemLongPress(bundle);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Bundle bundle = (Bundle) currentView.getTag();
            return onItemClick(bundle);
        }
    }
}
