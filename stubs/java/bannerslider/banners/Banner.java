/*
 * Stand-in for the banner-slider library's Banner type (bannerslider.banners.Banner: one slide of
 * a BannerSlider, either a remote image or a drawable). The library is not served by Maven
 * Central, so this small version was written from the app's calls: the app only builds
 * RemoteBanner(String) and DrawableBanner(int) and hands a List<Banner> to BannerSlider.
 */
package bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {

    /** Puts this banner's image into the given view (used by BannerSlider). */
    public abstract void showIn(ImageView imageView);
}
