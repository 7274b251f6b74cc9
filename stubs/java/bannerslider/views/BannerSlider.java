/*
 * Stand-in for the banner-slider library's BannerSlider view (a horizontally swiping row of
 * banner images). The library is not served by Maven Central, so this small version was written
 * from the app's calls: it is inflated from a layout, then setBanners(List<Banner>) and
 * setOnBannerClickListener(OnBannerClickListener) are called.
 *
 * It shows one ImageView per banner, each as wide as the slider, in a horizontally scrolling row
 * that snaps to the nearest banner. Tapping a banner reports its position to the listener.
 */
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import bannerslider.banners.Banner;
import bannerslider.events.OnBannerClickListener;

public class BannerSlider extends FrameLayout {

    private final HorizontalScrollView scroller;
    private final LinearLayout row;
    private final List<Banner> banners = new ArrayList<>();
    private OnBannerClickListener onBannerClickListener;

    public BannerSlider(Context context) {
        this(context, null);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.setFillViewport(true);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroller.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            snapToNearest();
                        }
                    });
                }
                return false;
            }
        });
    }

    /** Replaces the slides with one image per banner, in list order. */
    public void setBanners(List<Banner> newBanners) {
        banners.clear();
        if (newBanners != null) banners.addAll(newBanners);
        row.removeAllViews();
        int width = getWidth();
        for (int i = 0; i < banners.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setAdjustViewBounds(true);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerClickListener != null) onBannerClickListener.onClick(position);
                }
            });
            row.addView(image, new LinearLayout.LayoutParams(
                    width > 0 ? width : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            banners.get(i).showIn(image);
        }
        scroller.scrollTo(0, 0);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw) return;
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).getLayoutParams().width = w;
        }
        row.post(new Runnable() {
            @Override
            public void run() {
                row.requestLayout();
            }
        });
    }

    private void snapToNearest() {
        int width = getWidth();
        if (width <= 0) return;
        int page = Math.round(scroller.getScrollX() / (float) width);
        scroller.smoothScrollTo(page * width, 0);
    }
}
