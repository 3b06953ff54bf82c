/*
 * Supplies the pages of a ViewPager, one per feature, each showing a drawable and a heading string
 * taken from two parallel arrays at the same index.
 */
package com.teltavo.dual.photo.frames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.teltavo.dual.photo.frames.R;

public class PremiumPagerAdapter extends PagerAdapter {

    /**
     * Parallel to heading_slide: getCount uses heading_slide's length, so this array needs at
     * least as many entries or instantiateItem throws ArrayIndexOutOfBoundsException.
     */
    public int[] image_slide = {
            R.drawable.ic_no_more_ads,
            R.drawable.ic_unlimited_frames,
            R.drawable.ic_support
    };

    public int[] heading_slide = {
            R.string.no_more_ads,
            R.string.unlimited_access,
            R.string.support
    };

    private LayoutInflater layoutInflater;

    private Context context;

    public PremiumPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return heading_slide.length;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The inflater is fetched again for every page; each inflated page is added to the
        // container here and returned as its own key.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.item_prem_pager, container, false);

        container.addView(view);

        ImageView img_illustration = view.findViewById(R.id.img_illustration);
        TextView tv_title = view.findViewById(R.id.tv_title);

        img_illustration.setImageResource(image_slide[position]);
        tv_title.setText(context.getString(heading_slide[position]));

        return view;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes item_prem_pager has a ConstraintLayout root, since the key is the
        // inflated root view; any other root type throws ClassCastException.
        ConstraintLayout constraintLayout = (ConstraintLayout) object;
        container.removeView(constraintLayout);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Keys are the page views themselves, so an identity check is enough.
        return view == object;
    }
}
