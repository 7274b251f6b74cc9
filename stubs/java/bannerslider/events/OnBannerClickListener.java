/*
 * Stand-in for the banner-slider library's click listener (bannerslider.events.
 * OnBannerClickListener: told which slide was tapped). Written from the app's calls:
 * an anonymous class overriding onClick(int position).
 */
package bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}
