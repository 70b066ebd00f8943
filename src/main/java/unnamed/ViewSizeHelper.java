/*
 * Sets a view's height in px through its layout params and does nothing for a null view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class ViewSizeHelper {
    public static void setHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view with no params yet gets width MATCH_PARENT along with the height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
