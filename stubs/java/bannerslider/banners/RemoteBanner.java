/*
 * Stand-in for the banner-slider library's RemoteBanner (a slide showing an image from a URL).
 * Written from the app's calls: new RemoteBanner(url) in a List<Banner>. The image is loaded with
 * Picasso, which the app already uses.
 */
package bannerslider.banners;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class RemoteBanner extends Banner {

    private static Picasso fallbackPicasso;

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void showIn(ImageView imageView) {
        if (url == null || url.trim().isEmpty()) return;
        picasso(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * Picasso.get() needs Picasso's content provider to have started; when it has not (for
     * example without a merged manifest), a private instance is built from the view's context.
     */
    private static synchronized Picasso picasso(Context context) {
        try {
            return Picasso.get();
        } catch (RuntimeException notStarted) {
            if (fallbackPicasso == null) {
                fallbackPicasso = new Picasso.Builder(context.getApplicationContext()).build();
            }
            return fallbackPicasso;
        }
    }
}
