/*
 * Sets view elevation only on API 21 and later, where the call exists; on older versions both
 * methods do nothing.
 */
package pl.rensavel.vehiculum.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import pl.rensavel.vehiculum.R;

public class ViewUtil {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyElevation(View view, float dp) {
        // elevation is available only in API 21+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setElevation(dp);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setupLastElementElevation(int position, int size, View viewToElevation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float elevation = viewToElevation.getResources().getDimensionPixelOffset(R.dimen.list_item_elevation);
            // Only the last position gets the list_item_elevation offset and every other gets 0:
            // with size 5, position 4 is raised and positions 0 to 3 are flat.
            viewToElevation.setElevation(position == size - 1 ? elevation : 0);
        }
    }

}
