package pl.rensavel.vehiculum.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import pl.rensavel.vehiculum.R;

public class RecentTasksStyler {

    private static Bitmap sIcon = null;

    private RecentTasksStyler() {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void styleRecentTasksEntry(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Only call on Lollipop and up

            final Resources resources = act.getResources();

            // Label
            final String label = resources.getString(act.getApplicationInfo().labelRes);

            // Color
            final int colorPrimary = resources.getColor(R.color.primary);

            // Icon (No need to recreate this every time, so it can be done only the first time)
            if (sIcon == null) {
                sIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_36);
            }


            // Finally, add the data !!
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(label, sIcon, colorPrimary);
            act.setTaskDescription(taskDesc);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void styleRecentTasksEntry(Activity act, String label) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Only call on Lollipop and up

            final Resources resources = act.getResources();

            // Color
            final int colorPrimary = resources.getColor(R.color.primary);

            // Icon (No need to recreate this every time, so it can be done only the first time)
            if (sIcon == null) {
                sIcon = BitmapFactory.decodeResource(resources, R.drawable.icon_36);
            }


            // Finally, add the data !!
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(label, sIcon, colorPrimary);
            act.setTaskDescription(taskDesc);
        }
    }

}
