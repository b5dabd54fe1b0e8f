/*
 * Displays an order's details from the launching Intent, lets the driver choose a receipt image
 * from a bottom-sheet picker when both storage permissions are held, and posts it as a multipart
 * form to the server in the base_url_lets resource. The picker's listener writes selFile and
 * selUri; the upload button tests selFile and postImage reads selUri, so choosing an image has to
 * come first. postImage compresses the image, adds driver id, order id and description, and
 * branches on the reply: 200 opens ReceiptsLetsActivity, 220 wipes stored preferences and restarts
 * at LoginActivity, any other outcome re-enables the button and shows a toast.
 */
package com.selvaren.domomove.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvaren.domomove.R;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.response.GenericResponse;
import com.selvaren.domomove.utils.PreferenceUtils;

import gun0912.tedbottompicker.TedBottomPicker;
import gun0912.tedbottompicker.TedBottomSheetDialogFragment;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadReceiptLetsActivity extends AppCompatActivity {

    /**
     * Tapping this area opens the picker; the chosen file's name then appears in choose_file.
     */
    private ConstraintLayout uploadFile;
    /**
     * upload is a TextView used as the send button; its label and enabled state mark whether a
     * request is running.
     */
    private TextView task_id, order_id, vendor_name, amount, date_time, delivery_fee, owed_amount, choose_file, upload, tvUnread;

    /**
     * Starts with a text built from the order id; its content when sending is posted as the
     * description.
     */
    private EditText descriptionTV;

    private Intent intentMain;

    private int RESULT_CHOOSE;
    private static final int REQUEST_CODE = 1;
    /**
     * Written only by the picker listener; postImage turns its path into the File it uploads.
     */
    private Uri selUri;


    /**
     * One request code per permission, handed to ActivityCompat.requestPermissions and compared in
     * onRequestPermissionsResult.
     */
    private int PERMISSION_READ_EXTERNAL_STORAGE = 0x01;
    private int PERMISSION_WRITE_EXTERNAL_STORAGE = 0x02;

    /**
     * Path of the chosen image; null until a pick, and while null the upload click shows a toast
     * instead of sending.
     */
    private String selFile;
    private Context mContext;
    /**
     * orderID is read from the "order_id" extra and posted as a separate text part; fileName keeps
     * the chosen file's name.
     */
    private String fileName, orderID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_receipt);

        mContext = this;

        task_id = findViewById(R.id.task_id);
        order_id = findViewById(R.id.order_id);
        vendor_name = findViewById(R.id.vendor_name);
        amount = findViewById(R.id.amount);
        date_time = findViewById(R.id.date_time);
        task_id = findViewById(R.id.task_id);
        descriptionTV = findViewById(R.id.description);
        choose_file = findViewById(R.id.choose_file);
        upload = findViewById(R.id.upload);
        delivery_fee = findViewById(R.id.delivery_fee);
        owed_amount = findViewById(R.id.owed_amount);
        uploadFile = findViewById(R.id.uploadFile);

        View back = findViewById(R.id.backbtn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // An absent extra yields null, which TextView.setText shows as an empty field.
        intentMain = getIntent();
        task_id.setText(intentMain.getStringExtra("task_id"));
        order_id.setText(intentMain.getStringExtra("order_id"));
        vendor_name.setText(intentMain.getStringExtra("vendor_name"));
        amount.setText(intentMain.getStringExtra("amount"));
        delivery_fee.setText(intentMain.getStringExtra("delivery"));
        owed_amount.setText(intentMain.getStringExtra("owed_amount"));
        date_time.setText(intentMain.getStringExtra("date"));

        orderID = intentMain.getStringExtra("order_id");

        // An order_id extra of "1042" gives "Receipt for Order #1042"; with no extra,
        // concatenation gives "Receipt for Order #null".
        descriptionTV.setText("Receipt for Order #" + orderID);

        uploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });


        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selFile and selUri are set together by the picker, so this null check also
                // guards selUri.
                if (selFile == null) {
                    Toast.makeText(mContext, "Please select an image first.", Toast.LENGTH_LONG).show();
                }else {
                    postImage();
                }
            }
        });

    }





    /**
     * Nothing to handle: the picked image arrives through the listener in pickImage().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



    }

    /**
     * Uploads the chosen receipt and returns once the call is queued; the reply arrives later in
     * the callback. Depends on selUri being set, which the upload button's selFile check
     * guarantees.
     */
    public void postImage() {


        upload.setText("UPLOADING");

        // Blocks repeat taps while the request runs. The button is restored when the request
        // ends, except on 220, which signs the driver out.
        upload.setEnabled(false);

        // Retrofit is rebuilt for each upload against the base_url_lets resource, and Gson maps
        // the reply body to GenericResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url_lets))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Relies on the URI's path naming a readable file on disk.
        File f = new File(selUri.getPath());



        File actualImage;



        try {
            // Asks for a height of 512 pixels. Compressor 2.1.1 halves the picture while both sides
            // stay above its bounds, so a 1536x2048 photo is sent at 768x1024.
            actualImage = new Compressor(mContext)
                    .setMaxHeight(512)
                    .compressToFile(f);



        } catch (IOException e) {
            e.printStackTrace();
            // fall back to the original image when compression fails
            actualImage = f;
        }


        // fileName becomes the original file's name, which is also the filename given to the part
        // below even when the compressed copy is sent.
        fileName = f.getName();
        // actualImage is the compressed file, or the original when compression threw.
        RequestBody imageFile = RequestBody.create(
                MediaType.parse("image/*"),
                actualImage
        );

        // Adds the image under the form field "picture", named after the original file.
        MultipartBody.Part img = MultipartBody.Part.createFormData("picture", f.getName(), imageFile);
        RequestBody token = RequestBody.create(
                MediaType.parse("text/plain"), "YOUR_API_TOKEN");


        // Read at send time, so the id is that of the driver signed in at that moment.
        RequestBody driverID = RequestBody.create(
                MediaType.parse("text/plain"), PreferenceUtils.getUserId());

        RequestBody orderId = RequestBody.create(
                MediaType.parse("text/plain"), orderID
        );

        // Taken from the field now, so any edit the driver made to the suggested text is sent.
        RequestBody description = RequestBody.create(
                MediaType.parse("text/plain"), descriptionTV.getText().toString()
        );


        // Arguments go in the order image, token, driver id, order id, description. The call runs
        // in the background and Retrofit on Android returns the callbacks on the main thread, so
        // they may update views.
        retrofit.create(Client.class).uploadFile(img, token, driverID, orderId, description)
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {

                        // Replies other than 200 and 220 give the button back with a toast.
                        System.out.println(response.code());
                        System.out.println("THIS IS ERROR " + response.message());

                        // Success is 200 only; any other 2xx reply apart from 220, for example
                        // 201, is treated as an error.
                        if (response.code() == 200) {
                            upload.setText("UPLOAD");
                            upload.setEnabled(true);


                            // This activity is not finished, so going back from the receipts list
                            // shows it again with the button enabled.
                            Intent intent = new Intent(UploadReceiptLetsActivity.this, ReceiptsLetsActivity.class);
                            startActivity(intent);


                        } else if (response.code() == 220) {
                            // session was taken over on another device: log out and return to login

                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // NEW_TASK plus CLEAR_TASK removes all activities in the task, so back
                            // from login cannot reach signed-in screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Stored preferences are wiped before LoginActivity starts.
                            PreferenceUtils.clearAll();
                            startActivity(intent);
                            finish();
                            // Shown through the application context since this activity was just
                            // finished.
                            Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();


                        } else {
                            upload.setText("UPLOAD");
                            upload.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                        }




                    }

                    @Override
                    public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                        // Network or parsing failure. A toast is shown and the button is given
                        // back, so the driver can send again.
                        System.out.println(t.toString());
                        upload.setText("UPLOAD");
                        upload.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();


                    }
                });
    }

    /**
     * Opens the picker only if both READ and WRITE storage permissions are granted; if not, asks
     * for them and opens nothing.
     */
    @AfterPermissionGranted(REQUEST_CODE)
    public void pickImage() {
        // Must always check for permissions first!

        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


            // The picker appears as a bottom sheet and calls the listener once an image is tapped.
            TedBottomPicker.with(this)

                    .show(new TedBottomSheetDialogFragment.OnImageSelectedListener() {
                        @Override
                        public void onImageSelected(Uri uri) {
                            // here is selected image uri

                            selFile = uri.getPath();
                            // postImage uploads selUri; the upload button tests selFile, which is
                            // set on the line above.
                            selUri = uri;
                            fileName = uri.getLastPathSegment();

                            // For a path ending in IMG_01.jpg the label shows IMG_01.jpg,
                            // confirming the choice.
                            choose_file.setText(fileName);


                        }
                    });


        } else {
            // Do not have permissions, request them now
            requestStoragePermission();
        }


    }


    /**
     * Each permission is checked separately with its own dialog, so if both are missing two
     * dialogs open together. OK requests just that permission with its own code; Cancel only
     * dismisses.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this).setTitle("Permission Needed").setMessage("This Permission is needed to Read/Write Files").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(UploadReceiptLetsActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_EXTERNAL_STORAGE);

                }


            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        }


        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this).setTitle("Permission Needed").setMessage("This Permission is needed to write files").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(UploadReceiptLetsActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);


                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        }
    }




    /**
     * Only shows a toast per result; the picker is not reopened here even after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_READ_EXTERNAL_STORAGE) {

            // An empty grantResults, as after an interrupted request, is reported as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted (READ)", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission not Granted (READ)", Toast.LENGTH_SHORT).show();
            }

        }

        // A plain if, but since codes differ only one branch can run for a given request.
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted (WRITE)", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission not Granted (WRITE)", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
