// Stand-in for gun0912:tedbottompicker's TedBottomPicker, which no registry here serves: offers the
// image files in the device's pictures folder and hands the chosen one back as a file Uri.
package gun0912.tedbottompicker;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TedBottomPicker {

    private final FragmentActivity activity;

    private TedBottomPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static TedBottomPicker with(FragmentActivity activity) {
        return new TedBottomPicker(activity);
    }

    /**
     * Lists only files directly in the public pictures folder, sorted by path, in a plain
     * AlertDialog; the library shows a bottom sheet grid of gallery images instead.
     */
    public void show(final TedBottomSheetDialogFragment.OnImageSelectedListener listener) {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        final List<File> images = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                images.add(file);
            }
        }
        images.sort(null);
        String[] names = new String[images.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = images.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(names.length == 0 ? "No pictures" : "Select Image")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onImageSelected(Uri.fromFile(images.get(which)));
                    }
                })
                .show();
    }
}
