/*
 * Shows a swipeable series of intro pages and then opens MainActivity. onCreate builds one
 * PageFragment per entry in the readme resource arrays, choosing title strings or title resource
 * ids according to which configured source matches readme_source, and hands that list to a
 * ViewPager. The current page index lives in currentPage and is kept up to date by PageListener
 * through the static accessors. Skip, or next on the last page, marks the readme as seen and
 * replaces this screen with MainActivity, while back opens an exit dialog.
 */
package tw.evvedor;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import unnamed.Logger2;
import unnamed.PageFragment;
import unnamed.PageListener;
import unnamed.WindowUtils;

public class ReadMeActivity extends AppCompatActivity {

    /**
     * Index of the page on screen; the next button compares it with pages.size() - 1 to decide
     * whether to finish the readme.
     */
    public int currentPage = 0;

    public ViewPager viewPager = null;
    public List<PageFragment> pages = new ArrayList<>();
    public TextView skipView;
    public ImageView nextView;
    /**
     * Only read and written through getSavedPage and setSavedPage; nothing in this class uses it
     * directly.
     */
    public int savedPage = 0;

    // Accessors used by PageListener.
    public static int getCurrentPage(ReadMeActivity activity) {
        return activity.currentPage;
    }

    public static List<PageFragment> getPages(ReadMeActivity activity) {
        return activity.pages;
    }

    public static TextView getSkipView(ReadMeActivity activity) {
        return activity.skipView;
    }

    public static int getSavedPage(ReadMeActivity activity) {
        return activity.savedPage;
    }

    public static void startMainActivity(ReadMeActivity activity) {
        activity.openMainActivity();
    }

    public static int setCurrentPage(ReadMeActivity activity, int currentPage) {
        activity.currentPage = currentPage;
        return currentPage;
    }

    public static int setSavedPage(ReadMeActivity activity, int savedPage) {
        activity.savedPage = savedPage;
        return savedPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_me);

        Resources resources = getResources();
        int isReadMeSource = resources.getInteger(R.integer.readme_source);
        // At most one of these two flags can be true, since each compares a different integer with
        // the same readme_source; if neither matches, every loop pass only logs an error and pages
        // stays empty.
        boolean isReadFromString = resources.getInteger(R.integer.readme_from_string) == isReadMeSource;
        boolean isReadFromSource = resources.getInteger(R.integer.readme_from_source) == isReadMeSource;

        String strings[] = resources.getStringArray(R.array.readme_title);
        TypedArray titleIds = resources.obtainTypedArray(R.array.readme_title_ids);
        TypedArray textIds = resources.obtainTypedArray(R.array.readme_text_ids);
        TypedArray imageIds = resources.obtainTypedArray(R.array.readme_image_ids);

        // The page count comes from readme_text_ids, and the same index i is used for the title
        // strings, title ids and image ids, so those arrays must be at least as long.
        for(int i=0; i<getResources().getIntArray(R.array.readme_text_ids).length; i++){
            if(isReadFromString) {
                pages.add(PageFragment.create(strings[i],textIds.getResourceId(i,0), imageIds.getResourceId(i,0)));
            }
            else if (isReadFromSource) {
                pages.add(PageFragment.create(titleIds.getResourceId(i,0),textIds.getResourceId(i,0), imageIds.getResourceId(i,0)));
            }
            else {
                Logger2.logError();
            }
        }

        // Each TypedArray is recycled once the ids are copied out; reading from it after this
        // point is not allowed.
        titleIds.recycle();
        textIds.recycle();
        imageIds.recycle();

        // The adapter receives the same list object as pages, so both refer to the one set of
        // fragments built above.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), pages);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageListener(this));

        skipView = findViewById(R.id.skipView);
        skipView.setOnClickListener(v -> openMainActivity());

        nextView = findViewById(R.id.nextView);
        nextView.setOnClickListener(v -> {
            // With three pages, a tap on index 2 opens MainActivity, while a tap on index 0 moves
            // the pager to index 1.
            if (currentPage == pages.size() - 1) {
                openMainActivity();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
    }

    public final void openMainActivity() {
        // SplashActivity routes here only while PKApplication.hasSeenReadMe() is false, so this
        // flag keeps later launches from showing the readme again.
        PKApplication.setReadMeSeen(true);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() removes the readme from the back stack, so back from MainActivity does not
        // return to it.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowUtils.setupWindow(getWindow());
    }

    /**
     * Built fresh on every back press; the out button dismisses the dialog, finishes the activity
     * and ends the process, and the cancel button only dismisses it.
     */
    public final void showExitDialog(){
        final Dialog dialog = new Dialog(ReadMeActivity.this, R.style.exit_dialog);
        dialog.setContentView(R.layout.exit_dialog);
        Button mButton2out = dialog.findViewById(R.id.button2out);
        mButton2out.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                System.exit(0);
            }
        });
        Button mButton1cancel = dialog.findViewById(R.id.button1cancel);
        mButton1cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Serves the prebuilt fragments by position; getCount follows the shared list's size.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public List<PageFragment> pages;

        public PagerAdapter(FragmentManager fm, List<PageFragment> fragments) {
            super(fm);
            pages = fragments;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }
}
