/*
 * Shows widget tips as a paged dialog: four image pages in a ViewPager with a caption, previous
 * and next arrows and a row of indicator dots that follow the current page. show() builds all the
 * views, the adapter inflates one image page per tip, and onPageSelected updates the caption, dots
 * and arrow states. onPageSelected runs on every page change and once directly from show(). The
 * tips list is read by the adapter through its own copy, by the arrow bounds in onClick and by the
 * caption lookup.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lb.library.DisplayUtils;
import com.lb.library.SelectorUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.live.weather.R;

public class WidgetTipsDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageView nextButton;
    private TextView tipsText;
    private ViewPager pager;
    private List<TipItem> tips;
    private ImageView prevButton;
    private LinearLayout indicatorLayout;
    private Context context;

    public WidgetTipsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_widget, null);
        this.tipsText = dialogContent.findViewById(R.id.tips);
        this.prevButton = dialogContent.findViewById(R.id.left);
        this.nextButton = dialogContent.findViewById(R.id.right);
        this.prevButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        // Arrow tints are selector lists keyed on selected state, which onPageSelected sets at the
        // two ends.
        ImageViewCompat.setImageTintList(this.prevButton, SelectorUtils.createSelectedColorList(Color.BLACK, 0x66000000));
        ImageViewCompat.setImageTintList(this.nextButton, SelectorUtils.createSelectedColorList(Color.BLACK, 0x66000000));
        this.pager = dialogContent.findViewById(R.id.viewpager);
        this.indicatorLayout = dialogContent.findViewById(R.id.viewpagerIndicator);
        this.pager.addOnPageChangeListener(this);
        TipsPagerAdapter pagerAdapter = new TipsPagerAdapter();
        this.pager.setAdapter(pagerAdapter);
        // Filled after the adapter is set; the adapter sees these tips only through setTips below.
        this.tips = new ArrayList<>();
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));

        pagerAdapter.setTips(this.tips);
        // One dot per tip, each 6dp square, with a 10dp gap before every dot but the first. Four
        // dots therefore span 4 × 6 + 3 × 10 = 54dp.
        for (int i = 0; i < this.tips.size(); i++) {
            AppCompatImageView indicator = new AppCompatImageView(context);
            indicator.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(indicator, SelectorUtils.createSelectedColorList(0x66000000, Color.BLACK));
            int dotSize = DisplayUtils.dpToPx(context, 6.0f);
            int margin = DisplayUtils.dpToPx(context, 10.0f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i > 0) {
                layoutParams.leftMargin = margin;
            }
            indicatorLayout.addView(indicator, layoutParams);
        }
        // Called directly so the caption, dots and arrows show page 0 at once. It must come after
        // the tips and dots exist, since it reads both.
        onPageSelected(0);

        builder.setView(dialogContent);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // A failure to show is printed and the dialog does not appear. No reference is kept, so
        // only the user closes it, by back or an outside tap.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Moves one page per arrow tap and ignores taps past either end. On the last page (index 3
        // of 4), right gives 4 ≥ 4 and returns.
        int selectedIndex;
        int id = v.getId();
        if (id == R.id.left) {
            selectedIndex = pager.getCurrentItem() - 1;
            if (selectedIndex < 0) {
                return;
            }
        } else if (id == R.id.right) {
            selectedIndex = pager.getCurrentItem() + 1;
            if (selectedIndex >= tips.size()) {
                return;
            }
        } else {
            return;
        }
        pager.setCurrentItem(selectedIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each dot is selected only when its index equals the new page.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        // The caption comes from titleRes outside the pager; the pages themselves show only
        // images.
        tipsText.setText(tips.get(position).titleRes);
        // prevButton is selected only on the first page and nextButton only on the last.
        prevButton.setSelected(position == 0);
        nextButton.setSelected(position == tips.size() - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class TipsPagerAdapter extends PagerAdapter {
        private final List<TipItem> tipItems = new ArrayList<>();

        @Override
        public int getCount() {
            return tipItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TipItem item = tipItems.get(position);
            View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_widget_item, container, false);
            ImageView imageView = itemView.findViewById(R.id.image);
            imageView.setImageResource(item.imageRes);
            // The adapter adds the page to the container itself; destroyItem removes the same
            // view.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Copies into the adapter's own list and then notifies, so later changes to the caller's
         * list reach the pager only through another setTips.
         */
        public void setTips(List<TipItem> items) {
            tipItems.clear();
            tipItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    private static class TipItem {
        private int imageRes;
        private int titleRes;

        /**
         * Title comes first and image second, matching the calls in show().
         */
        TipItem(int titleRes, int imageRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }
    }
}
