/*
 * Shows one order's details taken from the launching Intent, lets the driver pick a receipt photo
 * from a bottom-sheet picker once storage read and write permissions are held, and uploads it as a
 * multipart form. The picker's listener fills selFile and selUri. The upload button checks selFile
 * and postImage reads selUri, so a pick must happen before any send. postImage shrinks the image,
 * sends it with the driver id, order id and description, and acts on the reply: 200 opens
 * ReceiptsActivity, 220 clears stored preferences and restarts at LoginActivity, and anything else
 * gives the button back with a toast.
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

public class UploadReceiptActivity extends AppCompatActivity {

    /**
     * Tappable area that opens the image picker; the picked file's name is then shown in
     * choose_file.
     */
    private ConstraintLayout uploadFile;
    /**
     * upload is a TextView acting as the send button; postImage changes its label and enabled
     * state while a request is in flight.
     */
    private TextView task_id, order_id, vendor_name, amount, date_time, delivery_fee, owed_amount, choose_file, upload, tvUnread;

    /**
     * Prefilled in onCreate from the order id; whatever text it holds at send time becomes the
     * description part.
     */
    private EditText descriptionTV;

    private Intent intentMain;

    private int RESULT_CHOOSE;
    private static final int REQUEST_CODE = 1;
    /**
     * Set only by the picker listener; postImage builds the File to upload from its path.
     */
    private Uri selUri;


    /**
     * Request codes, one per permission, passed to ActivityCompat.requestPermissions and matched
     * again in onRequestPermissionsResult.
     */
    private int PERMISSION_READ_EXTERNAL_STORAGE = 0x01;
    private int PERMISSION_WRITE_EXTERNAL_STORAGE = 0x02;

    /**
     * Path of the picked image, null until the picker reports a choice; the upload click refuses
     * to send while it is null.
     */
    private String selFile;
    private Context mContext;
    /**
     * orderID comes from the "order_id" extra and is sent as its own text part; fileName holds the
     * name of the picked file.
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


        // Missing extras come back as null, and TextView.setText(null) shows an empty field rather
        // than failing.
        intentMain = getIntent();
        task_id.setText(intentMain.getStringExtra("task_id"));
        order_id.setText(intentMain.getStringExtra("order_id"));
        vendor_name.setText(intentMain.getStringExtra("vendor_name"));
        amount.setText(intentMain.getStringExtra("amount"));
        delivery_fee.setText(intentMain.getStringExtra("delivery"));
        owed_amount.setText(intentMain.getStringExtra("owed_amount"));
        date_time.setText(intentMain.getStringExtra("date"));

        orderID = intentMain.getStringExtra("order_id");

        // For an order_id extra of "1042" the description starts as "Receipt for Order #1042";
        // without the extra, string concatenation yields "Receipt for Order #null".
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
                // Checking selFile is enough to guard selUri because the picker listener sets both
                // together.
                if (selFile == null) {
                    Toast.makeText(mContext, "Please select an image first.", Toast.LENGTH_LONG).show();
                }else {
                    postImage();
                }
            }
        });

    }





    /**
     * The picker reports its choice through its own listener in pickImage(), so no result arrives
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



    }

    /**
     * Sends the picked receipt; selUri must be non-null, which the upload button ensures through
     * its selFile check. The reply is handled asynchronously, so this returns as soon as the call
     * is queued.
     */
    public void postImage() {


        upload.setText("UPLOADING");

        // While disabled, repeat taps cannot send the same receipt again. The label goes back to
        // UPLOAD when the request ends, except on 220, which signs the driver out.
        upload.setEnabled(false);

        // A new Retrofit instance is built on every upload, pointed at the base_url_domo_prod
        // string resource, with Gson turning the reply into a GenericResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url_domo_prod))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Only the URI's path is used, so the picked URI must map to a file path on disk for the
        // upload to find it.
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


        // fileName is overwritten with the original file's name; the multipart part below uses the
        // same name even when the compressed copy is what gets sent.
        fileName = f.getName();
        // The body streams actualImage, which is the compressed copy or, after a compression
        // error, the original.
        RequestBody imageFile = RequestBody.create(
                MediaType.parse("image/*"),
                actualImage
        );

        // The image goes in the form field named "picture", with the original file name as its
        // filename.
        MultipartBody.Part img = MultipartBody.Part.createFormData("picture", f.getName(), imageFile);
        RequestBody token = RequestBody.create(
                MediaType.parse("text/plain"), "YOUR_API_TOKEN");


        // The driver id is read from PreferenceUtils at send time, so it reflects whoever is
        // signed in then.
        RequestBody driverID = RequestBody.create(
                MediaType.parse("text/plain"), PreferenceUtils.getUserId());

        RequestBody orderId = RequestBody.create(
                MediaType.parse("text/plain"), orderID
        );

        // The text is read now, so edits the driver made to the prefilled description are
        // included.
        RequestBody description = RequestBody.create(
                MediaType.parse("text/plain"), descriptionTV.getText().toString()
        );


        // Parts are passed in the order image, token, driver id, order id, description. enqueue
        // runs the call off the main thread and Retrofit on Android delivers the callbacks on the
        // main thread, which is why they can touch the views directly.
        retrofit.create(Client.class).uploadFile(img, token, driverID, orderId, description)
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {

                        // Codes other than 200 and 220 give the button back with a toast.
                        System.out.println(response.code());
                        System.out.println("THIS IS ERROR " + response.message());

                        // Only 200 counts as success; other 2xx codes besides 220, such as 201,
                        // fall to the error branch.
                        if (response.code() == 200) {
                            upload.setText("UPLOAD");
                            upload.setEnabled(true);


                                    // finish() is not called, so back from the receipts list
                                    // returns to this screen with the button enabled again.
                                    Intent intent = new Intent(UploadReceiptActivity.this, ReceiptsActivity.class);
                                    startActivity(intent);


                        } else if (response.code() == 220) {
                            // session was taken over on another device: log out and return to login

                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // NEW_TASK with CLEAR_TASK drops every activity in the task, so back
                            // from the login screen cannot return to signed-in screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Preferences are cleared before the login screen starts.
                            PreferenceUtils.clearAll();
                            startActivity(intent);
                            finish();
                            // The toast uses the application context because this activity has
                            // just been finished.
                            Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();


                        } else {
                            upload.setText("UPLOAD");
                            upload.setEnabled(true);
                            Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                        }




                    }

                    @Override
                    public void onFailure(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                        // Reached on network or response-parsing failure. A toast is shown and
                        // the button is given back, so the driver can send again.
                        System.out.println(t.toString());
                        upload.setText("UPLOAD");
                        upload.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();


                    }
                });
    }

    /**
     * Opens the picker only when both READ and WRITE storage permissions are held; otherwise asks
     * for them and returns without opening anything.
     */
    @AfterPermissionGranted(REQUEST_CODE)
    public void pickImage() {
        // Must always check for permissions first!

        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


            // The picker shows a bottom sheet, and the listener runs once the driver taps an
            // image.
            TedBottomPicker.with(this)

                    .show(new TedBottomSheetDialogFragment.OnImageSelectedListener() {
                        @Override
                        public void onImageSelected(Uri uri) {
                            // here is selected image uri

                            selFile = uri.getPath();
                            // selUri is what postImage uploads; selFile, set just above, is what
                            // the upload button checks.
                            selUri = uri;
                            fileName = uri.getLastPathSegment();

                            // The label confirms the pick: for a path ending in IMG_01.jpg it
                            // reads IMG_01.jpg.
                            choose_file.setText(fileName);


                        }
                    });


        } else {
            // Do not have permissions, request them now
            requestStoragePermission();
        }


    }


    /**
     * Checks each permission on its own and shows one explanation dialog per missing permission,
     * so with both missing two dialogs are shown at once. OK asks for that single permission under
     * its own request code; Cancel only closes the dialog.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this).setTitle("Permission Needed").setMessage("This Permission is needed to Read/Write Files").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(UploadReceiptActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_EXTERNAL_STORAGE);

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
                    ActivityCompat.requestPermissions(UploadReceiptActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);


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
     * Reports each result with a toast and does nothing else, so the picker is not opened here
     * even when access was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == PERMISSION_READ_EXTERNAL_STORAGE) {

            // An empty grantResults array, as when the request is interrupted, counts as not
            // granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted (READ)", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission not Granted (READ)", Toast.LENGTH_SHORT).show();
            }

        }

        // A separate if rather than else-if, but one request code can match only one of the two
        // branches.
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted (WRITE)", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission not Granted (WRITE)", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
