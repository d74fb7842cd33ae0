/*
 * Rebuilds onboarding slides from parallel arrays in the launching Intent and shows them in a
 * ViewPager whose pages are built in code. onCreate reads every array once into fields. The
 * adapter's instantiateItem then calls buildPage with the slide index, and buildPage reads that
 * index from each array, so every array needs at least FRAGMENT_SIZE entries. A resource id of 0
 * means none for the background, the illustration and the button background. Tapping a slide's
 * button broadcasts start_experience to this package and finishes the activity.
 */
package com.belnodex.libraries.onboarding.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnodex.libraries.onboarding.util.BenefitsKeys;

/**
 * Swipeable onboarding slides. The button of a slide that has one ends the onboarding: it sends
 * the "start_experience" broadcast and closes.
 */
public class BenefitsActivity extends Activity {
    private String[] titles;
    private String[] subtitles;
    private String[] buttonTexts;
    private int[] buttonBgs;
    private int[] illustrations;
    private int[] backgrounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        titles = intent.getStringArrayExtra(BenefitsKeys.TITLE_TEXT);
        subtitles = intent.getStringArrayExtra(BenefitsKeys.SUBTITLE_TEXT);
        buttonTexts = intent.getStringArrayExtra(BenefitsKeys.BUTTON_TEXT);
        buttonBgs = intent.getIntArrayExtra(BenefitsKeys.BUTTON_BACKGOUND_RES);
        illustrations = intent.getIntArrayExtra(BenefitsKeys.ILLUSTRATION_RES);
        backgrounds = intent.getIntArrayExtra(BenefitsKeys.BACKGOUND_RESOURCE);
        // The page count comes from its own extra, not from the arrays' lengths. A missing extra
        // gives 0 and an empty pager.
        final int size = intent.getIntExtra(BenefitsKeys.FRAGMENT_SIZE, 0);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return size;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so an identity
                // check matches a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = buildPage(position);
                // The pager expects the adapter to add the view to the container. destroyItem
                // removes the same view when the page leaves the pager's kept range.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }

    private View buildPage(int i) {
        FrameLayout page = new FrameLayout(this);
        // The background is added before the column, so it sits under the text in the
        // FrameLayout's drawing order.
        if (backgrounds[i] != 0) {
            ImageView bg = new ImageView(this);
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bg.setImageResource(backgrounds[i]);
            page.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // Content gathers at the bottom of the page, centred horizontally.
        column.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        int pad = dp(32);
        column.setPadding(pad, pad, pad, pad);
        column.addView(text(titles[i], 22));
        column.addView(text(subtitles[i], 15));
        if (illustrations[i] != 0) {
            ImageView illustration = new ImageView(this);
            illustration.setImageResource(illustrations[i]);
            column.addView(illustration);
        }
        // A button appears when there is text or a background drawable. With only a background,
        // its text is empty.
        if (!TextUtils.isEmpty(buttonTexts[i]) || buttonBgs[i] != 0) {
            Button start = new Button(this);
            start.setText(buttonTexts[i]);
            if (buttonBgs[i] != 0) {
                start.setBackgroundResource(buttonBgs[i]);
            }
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setPackage limits delivery of the broadcast to receivers in this app.
                    sendBroadcast(new Intent("start_experience").setPackage(getPackageName()));
                    finish();
                }
            });
            // The button has a fixed size of 200 by 48 dp and sits 24 dp below the content above
            // it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(200), dp(48));
            lp.topMargin = dp(24);
            column.addView(start, lp);
        }
        page.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    private TextView text(String s, int sp) {
        TextView tv = new TextView(this);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel. At density 1.33, dp(32) =
        // (int)(42.56 + 0.5) = 43 rather than the truncated 42.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
