/*
 * Stand-in for the banner-slider library's DrawableBanner (a slide showing a drawable resource).
 * Written from the app's calls: new DrawableBanner(R.drawable.x) in a List<Banner>.
 */
package bannerslider.banners;

import android.widget.ImageView;

public class DrawableBanner extends Banner {

    private final int drawableRes;

    public DrawableBanner(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    @Override
    public void showIn(ImageView imageView) {
        imageView.setImageResource(drawableRes);
    }
}
