/*
 * Launches the system camera through ACTION_IMAGE_CAPTURE and creates files for the photos. Each
 * dispatch method starts the intent only when some activity can handle it. The file variants also
 * require a non-null file and pass its Uri as EXTRA_OUTPUT so the camera writes there.
 * createImageFile makes a uniquely named JPEG in the public Pictures directory and wraps it in a
 * PhotoImage. createSpecialFile returns a PhotoImage flagged special, with no file or path.
 */
package pl.rensavel.vehiculum.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtil {

    /**
     * No EXTRA_OUTPUT is set, so the photo is not written to a caller-chosen file.
     */
    public static void dispatchTakePictureIntent(Fragment fragment, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no installed app handles the intent, the method returns silently and no result
        // arrives.
        if (takePictureIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(takePictureIntent, requestCode);
        }
    }

    public static void dispatchTakePictureIntentWithFile(Activity activity, int requestCode, File file) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // A null file also returns silently, without starting the camera.
            if (file != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                activity.startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    public static void dispatchTakePictureIntentWithFile(Fragment fragment, int requestCode, File file) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            if (file != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                fragment.startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    public static PhotoImage createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // Throws IOException if the file cannot be created in the Pictures directory.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        PhotoImage photoImage = new PhotoImage();
        photoImage.file = image;
        photoImage.path = image.getAbsolutePath();
        photoImage.isSpecial = false;
        return photoImage;
    }

    /**
     * Only isSpecial is set; file and path stay null, so callers must check the flag before using
     * them.
     */
    public static PhotoImage createSpecialFile() {
        PhotoImage photoImage = new PhotoImage();
        photoImage.isSpecial = true;
        return photoImage;
    }

    public enum PhotoSource {
        NEW_FILL_UP,
    }

    /**
     * Serializable, so instances can be put into a Bundle or Intent extra; File and String are
     * both serializable.
     */
    public static class PhotoImage implements Serializable {
        public File file;
        public String path;
        public boolean isSpecial;
    }
}
