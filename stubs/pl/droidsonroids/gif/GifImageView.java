// Stand-in for pl.droidsonroids.gif.GifImageView: the served view needs a native library built for
// devices, which a JVM can't load. This one is a plain ImageView, so a GIF shows its first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
