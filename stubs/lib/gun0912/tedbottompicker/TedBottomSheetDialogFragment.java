// Stand-in for gun0912:tedbottompicker's TedBottomSheetDialogFragment: the app uses only its
// listener type.
package gun0912.tedbottompicker;

import android.net.Uri;

public class TedBottomSheetDialogFragment {

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }
}
