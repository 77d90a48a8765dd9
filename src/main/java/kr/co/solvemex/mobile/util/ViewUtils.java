/*
 * Starts or stops the frame animation of an ImageView's drawable, posting the work to the view so
 * it runs on the main thread; a null view is ignored.
 */
package kr.co.solvemex.mobile.util;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class ViewUtils {
    public static void startAnimationDrawable(ImageView imageView) {
        if (imageView == null) return;

        imageView.post(() -> {
            try {
                AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
                if (drawable != null) {
                    drawable.start();
                }
            } catch (Exception ignore) {
                // A drawable that is not an AnimationDrawable fails the cast; start then posts a
                // stop, whose own failure is silently ignored.
                stopAnimationDrawable(imageView);
            }
        });
    }

    public static void stopAnimationDrawable(ImageView imageView) {
        if (imageView == null) return;

        imageView.post(() -> {
            try {
                AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
                if (drawable != null) {
                    drawable.stop();
                }
            } catch (Exception ignore) {
            }
        });
    }
}
