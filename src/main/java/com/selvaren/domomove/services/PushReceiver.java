/*
 * Turns incoming task pushes into system notifications and handles the Accept and Reject buttons
 * on those notifications, which broadcast back into this same receiver. Accept checks GPS, then
 * claims the task through a Firebase transaction on the task's accepted node, marks this driver's
 * status, and confirms with the backend over Retrofit. If the server refuses or the call fails,
 * both database values are rolled back. Reject only writes a status and dismisses the
 * notification. Any broadcast those two branches do not consume falls through to building either a
 * new-order notification with action buttons or a plain message notification, both on one shared
 * channel.
 */
package com.selvaren.domomove.services;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.selvaren.domomove.R;
import com.selvaren.domomove.activities.HomeActivity;
import com.selvaren.domomove.activities.SplashScreenActivity;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.AcceptTaskRequest;
import com.selvaren.domomove.models.response.GenericResponse;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.selvaren.domomove.utils.TaskClaim;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The order notification built below points its Accept and Reject actions at PushReceiver.class,
 * so those taps arrive back in onReceive with the intent action set to ACCEPT or REJECT.
 */
public class PushReceiver extends BroadcastReceiver {

    private SharedPreferences sharedPreferences;
    private Context mContext;
    private Dialog dialog;
    /**
     * Reassigned from the passed context on every broadcast; in this class it is read only to
     * check whether the GPS provider is on before an accept.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * The action branches run first, and handleReceivedTask records whether one of them consumed
     * the broadcast; a notification is posted only when it stays false. The ACCEPT branch finishes
     * asynchronously: the claim, the server call and their toasts happen after this method has
     * returned.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

        // These start empty rather than null, so when a newOrder push lacks driverId or taskId,
        // HomeActivity still receives empty strings for them.
        String driverId = "";
        String taskId = "";
        boolean handleReceivedTask = false;

        // Points at the bundled raw notification sound. Both the channel and the pre-Oreo builder
        // use it, so changing the resource changes the sound of both notification kinds.
        Uri soundUri = Uri.parse("android.resource://" +
                context.getPackageName() + "/" + R.raw.notification);

        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        System.out.println(" IS HERE 01");

        // ACCEPT comes from the notification's Accept button. With GPS off the driver only gets a
        // toast and handleReceivedTask is set, so nothing new is posted; the order notification is
        // not cancelled on this path and stays up.
        if (intent.getAction().equals("ACCEPT")) {
            if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                Toast.makeText(context, "Please turn on GPS location to accept this task.", Toast.LENGTH_LONG).show();
                handleReceivedTask = true;
            }
            else {
                FirebaseDatabase database = FirebaseDatabase.getInstance();

                // If driverId or taskId is missing, handleReceivedTask stays false, so execution
                // falls through to the notification path below and this intent is treated like any
                // other push.
                if (intent.getStringExtra("driverId") != null) {
                    if (intent.getStringExtra("taskId") != null) {
                        driverId = intent.getStringExtra("driverId");
                        taskId = intent.getStringExtra("taskId");

                        // Copied into final locals because the anonymous Runnable, the transaction
                        // overrides and the Retrofit callbacks all capture them.
                        final String finalTaskId = taskId;
                        final String finalDriverId = driverId;
                        // statusRef holds this driver's answer to the task: "1" after a claim, "2"
                        // after a reject, deleted on rollback. acceptedRef holds the id of the
                        // driver who owns the task, and "0" is written back when it is released.
                        DatabaseReference statusRef = database.getReference("/tasks/" + finalTaskId + "/" + finalDriverId + "/status");
                        DatabaseReference acceptedRef = database.getReference("/tasks/" + finalTaskId + "/accepted");

                        // The claim runs from a Runnable posted to the main looper, so it starts
                        // asynchronously. onReceive goes on to cancel the notification and return
                        // without waiting for the outcome.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // A TaskClaim built with this driver's id is handed to
                                // runTransaction on the accepted node. The two overrides below
                                // decide what happens from the snapshot and the error they
                                // receive.
                                acceptedRef.runTransaction(new TaskClaim(finalDriverId) {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // There are three outcomes. If the node exists and holds
                                        // "0" or this driver's id, the task is claimed. If it
                                        // holds any other value, the taken toast is shown. If it
                                        // is missing, the task is claimed. For example,
                                        // accepted="0" for driver "d7" writes accepted="d7" and
                                        // status="1" and calls the server, while accepted="d9"
                                        // only shows the toast.
                                        if (dataSnapshot.exists()) {
                                            // equals is called on the stored object, so only a
                                            // String "0" or the exact driver id matches. Firebase
                                            // returns whole numbers as Long, so a numeric 0 stored
                                            // at this node falls to the taken branch.
                                            if (dataSnapshot.getValue().equals("0") || dataSnapshot.getValue().equals(finalDriverId)) {
                                                // Both database writes happen before the server is
                                                // asked, so other clients see the claim at once; the
                                                // callbacks below undo them unless the server
                                                // answers 200.
                                                acceptedRef.setValue(finalDriverId);
                                                statusRef.setValue("1");

                                                // A new Retrofit instance and Client are built for
                                                // each accept from the base_url string resource. The
                                                // request carries the api_key resource, the stored
                                                // user id and push token, and the task id.
                                                Retrofit retrofit = new Retrofit.Builder()
                                                        .baseUrl(context.getString(R.string.base_url))
                                                        .addConverterFactory(GsonConverterFactory.create())
                                                        .build();

                                                Client client = retrofit.create(Client.class);
                                                Call<GenericResponse> call = client.acceptTask(new AcceptTaskRequest(
                                                        context.getString(R.string.api_key),
                                                        PreferenceUtils.getUserId(),
                                                        PreferenceUtils.getPushyToken(),
                                                        finalTaskId
                                                ));
                                                // On Android, Retrofit delivers enqueue callbacks on
                                                // the main thread, which is why they can show toasts
                                                // directly.
                                                call.enqueue(new Callback<GenericResponse>() {
                                                    @Override
                                                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                                                        // Only status 200 counts as success. Any other code,
                                                        // including other 2xx codes, releases the task by
                                                        // resetting accepted to "0" and removing this
                                                        // driver's status.
                                                        if (response.code() == 200) {
                                                            Toast.makeText(context, "Thanks! Please wait a few seconds while the system assign the task.", Toast.LENGTH_SHORT).show();
                                                        }
                                                        else {
                                                            acceptedRef.setValue("0");
                                                            // Writing null deletes the status node rather than
                                                            // storing a value.
                                                            statusRef.setValue(null);
                                                            Toast.makeText(context, "Sorry, this task has been taken :(", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                                                        // A network or conversion failure releases the claim
                                                        // exactly as a refused response does, but shows a
                                                        // connection message instead.
                                                        System.out.println(t.toString());
                                                        acceptedRef.setValue("0");
                                                        statusRef.setValue(null);
                                                        Toast.makeText(context, "Unable to accept order on server. Please check your connection or contact our support line.", Toast.LENGTH_SHORT).show();
                                                        Log.d("Log out", String.valueOf(t.getMessage()));
                                                    }
                                                });
                                            } else {
                                                // Another driver's id is already stored, so nothing
                                                // is written and the server is not called.
                                                Toast.makeText(context, "Sorry, this task has been taken :(", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // A missing accepted node is treated as unclaimed.
                                            // This runs the same claim, server call and rollback
                                            // sequence as the "0" case above, so a change to one
                                            // copy must be mirrored in the other.
                                            acceptedRef.setValue(finalDriverId);
                                            statusRef.setValue("1");

                                            Retrofit retrofit = new Retrofit.Builder()
                                                    .baseUrl(context.getString(R.string.base_url))
                                                    .addConverterFactory(GsonConverterFactory.create())
                                                    .build();

                                            Client client = retrofit.create(Client.class);
                                            Call<GenericResponse> call = client.acceptTask(new AcceptTaskRequest(
                                                    context.getString(R.string.api_key),
                                                    PreferenceUtils.getUserId(),
                                                    PreferenceUtils.getPushyToken(),
                                                    finalTaskId
                                            ));
                                            // Same rollback rules as the first copy: a non-200
                                            // code or a failure resets accepted to "0" and deletes
                                            // the status.
                                            call.enqueue(new Callback<GenericResponse>() {
                                                @Override
                                                public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                                                    if (response.code() == 200) {
                                                        Toast.makeText(context, "Thanks! Please wait a few seconds while the system assign the task.", Toast.LENGTH_SHORT).show();
                                                    }
                                                    else {
                                                        acceptedRef.setValue("0");
                                                        statusRef.setValue(null);
                                                        Toast.makeText(context, "Sorry, this task has been taken :(", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<GenericResponse> call, Throwable t) {
                                                    System.out.println(t.toString());
                                                    acceptedRef.setValue("0");
                                                    statusRef.setValue(null);
                                                    Toast.makeText(context, "Unable to accept order on server. Please check your connection or contact our support line.", Toast.LENGTH_SHORT).show();
                                                    Log.d("Log out", String.valueOf(t.getMessage()));
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        Toast.makeText(context, "Sorry, this task has been taken :(", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        };

                        mainHandler.post(myRunnable);

                        // Notification ids come from nextInt(1001), so they range from 0 to 1000.
                        // Only positive ids are cancelled, so an absent extra, which reads as 0,
                        // does nothing here.
                        if (intent.getIntExtra("id", 0) > 0) {
                            // The manager comes from FacebookSdk's application context, as it does
                            // everywhere else in this class that posts or cancels notifications.
                            NotificationManager notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(intent.getIntExtra("id", 0));
                        }

                        // The broadcast is marked as handled while the claim outcome is still
                        // pending, so no new notification is posted for this tap.
                        handleReceivedTask = true;
                    }
                }
            }
        }
        else if (intent.getAction().equals("REJECT")) {
            // Reject writes status "2" for this driver and leaves the accepted node untouched,
            // then dismisses the notification. If either id is missing, handleReceivedTask stays
            // false and the intent falls through to the notification path.
            FirebaseDatabase database = FirebaseDatabase.getInstance();

            if (intent.getStringExtra("driverId") != null) {
                if (intent.getStringExtra("taskId") != null) {
                    driverId = intent.getStringExtra("driverId");
                    taskId = intent.getStringExtra("taskId");
                    DatabaseReference statusRef = database.getReference("/tasks/" + taskId + "/" + driverId + "/status");
                    statusRef.setValue("2");

                    // Dismiss notification
                    if (intent.getIntExtra("id", 0) > 0) {
                        NotificationManager notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(intent.getIntExtra("id", 0));
                    }
                    handleReceivedTask = true;
                }
            }
        }

        // This is reached for ordinary pushes, for any REJECT or GPS-on ACCEPT broadcast that
        // lacked driverId or taskId, and never after a GPS-off ACCEPT.
        if (handleReceivedTask == false) {
            System.out.println(" IS HERE 02");
            String notificationText;
            String notificationTitle;

            // A missing message or title falls back to a fixed default, so the notification always
            // has text.
            if (intent.getStringExtra("message") != null) {
                notificationText = intent.getStringExtra("message");
            } else {
                notificationText = "Message from domo.";
            }

            if (intent.getStringExtra("title") != null) {
                notificationTitle = intent.getStringExtra("title");
            } else {
                notificationTitle = "domo";
            }

            boolean notificatonOrderFlag = false;
            // Only an action extra equal to "newOrder" gets the order layout with Accept and
            // Reject buttons. Every other push, including one with no action extra, gets the plain
            // notification built further down.
            if (intent.getStringExtra("action") != null) {
                if (intent.getStringExtra("action").equals("newOrder")) {

                    notificatonOrderFlag = true;

                    Context appContext = FacebookSdk.getApplicationContext();

                    Intent acceptTaskIntent = new Intent(appContext, PushReceiver.class);
                    Intent rejectTaskIntent = new Intent(appContext, PushReceiver.class);

                    String pickupLocationText = "";
                    String dropoffLocationText = "";
                    String dateText = "";
                    String priceText = "";

                    // Each detail gets its label prefix only when present. Absent ones stay empty
                    // strings and appear as blank lines in the inbox style.
                    if (intent.getStringExtra("pickup") != null) {
                        pickupLocationText = "From: " + intent.getStringExtra("pickup");
                    }

                    if (intent.getStringExtra("dropoff") != null) {
                        dropoffLocationText = "To: " + intent.getStringExtra("dropoff");
                    }

                    if (intent.getStringExtra("delDate") != null) {
                        dateText = "Date: " + intent.getStringExtra("delDate");
                    }

                    if (intent.getStringExtra("price") != null) {
                        priceText = "Price: " + intent.getStringExtra("price");
                    }

                    // The button intents carry the ids only when both are present. Without them, a
                    // Reject tap or a GPS-on Accept tap finds no ids and falls through to the
                    // plain notification with the default title and text.
                    if (intent.getStringExtra("driverId") != null) {
                        if (intent.getStringExtra("taskId") != null) {
                            driverId = intent.getStringExtra("driverId");
                            taskId = intent.getStringExtra("taskId");

                            acceptTaskIntent.putExtra("ACCEPT", 1);
                            acceptTaskIntent.putExtra("driverId", driverId);
                            acceptTaskIntent.putExtra("taskId", taskId);

                            rejectTaskIntent.putExtra("ACCEPT", 2);
                            rejectTaskIntent.putExtra("driverId", driverId);
                            rejectTaskIntent.putExtra("taskId", taskId);
                        }
                    }

                    // Arrival time in epoch milliseconds, passed to HomeActivity with the other
                    // extras.
                    long receivedTime = Calendar.getInstance().getTimeInMillis();
                    Random rand = new Random();
                    // One random id from 0 to 1000 is shared by the notification, both button
                    // intents and the content intent. Two pushes that draw the same number replace
                    // each other's notification.
                    int notificationId = rand.nextInt(1001);

                    acceptTaskIntent.putExtra("id", notificationId);
                    acceptTaskIntent.setAction("ACCEPT");

                    rejectTaskIntent.putExtra("id", notificationId);
                    rejectTaskIntent.setAction("REJECT");

                    // Both broadcasts use the same request code but different actions, so
                    // PendingIntent keeps them distinct. FLAG_UPDATE_CURRENT overwrites the extras
                    // of an existing match, so a still-showing Accept for an earlier push with the
                    // same id would carry this push's taskId.
                    PendingIntent acceptPendingIntent = PendingIntent.getBroadcast(appContext, notificationId, acceptTaskIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    PendingIntent rejectPendingIntent = PendingIntent.getBroadcast(appContext, notificationId, rejectTaskIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                    // Tapping the body opens HomeActivity with the already-prefixed texts ("From:
                    // ...", "To: ...", "Date: ...", "Price: ...") rather than the raw extras.
                    Intent i = new Intent(appContext, HomeActivity.class);
                    i.putExtra("fromNotification", 1);
                    i.putExtra("pickup", pickupLocationText);
                    i.putExtra("dropoff", dropoffLocationText);
                    i.putExtra("driverId", driverId);
                    i.putExtra("taskId", taskId);
                    i.putExtra("timeReceived", receivedTime);
                    i.putExtra("delDate", dateText);
                    i.putExtra("notificationTitle",notificationTitle);
                    i.putExtra("price",priceText);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

                    NotificationManager mNotifyMgr = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

                    Bitmap icon = BitmapFactory.decodeResource(appContext.getResources(),
                            R.mipmap.ic_launcher);

                    String NOTIFICATION_CHANNEL_ID = "domogo_channel";

                    // The notification is ongoing and also has a 30-second timeout: the driver
                    // cannot swipe it away, but the system removes it after 30 seconds on versions
                    // that support timeouts.
                    NotificationCompat.Builder notificationCompatBuilder =
                            new NotificationCompat.Builder(appContext, NOTIFICATION_CHANNEL_ID)
                                    .setSmallIcon(R.drawable.domo_move_logo)
                                    .setSound(soundUri)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setLargeIcon(icon)
                                    .setGroup("domoGo")
                                    .setTicker(notificationTitle)
                                    .setOngoing(true)
                                    .setContentTitle(notificationTitle)
                                    .setContentText(notificationText)
                                    .addAction(R.drawable.ic_menu_send, "Accept", acceptPendingIntent)
                                    .addAction(R.drawable.ic_menu_send, "Reject", rejectPendingIntent)
                                    .setContentIntent(pendingIntent)
                                    .setTimeoutAfter(30000); // 30 seconds

                    // Inbox lines longer than 45 characters are split at index 45 into two lines.
                    // For example, a 60-character "From: ..." becomes lines of 45 and 15
                    // characters, while a 45-character one stays whole. The price is not shown in
                    // these lines.
                    if (pickupLocationText.length() > 45) {
                        if (dropoffLocationText.length() > 45) {
                            notificationCompatBuilder.setStyle(new NotificationCompat.InboxStyle()
                                    .addLine(dateText)
                                    .addLine(pickupLocationText.substring(0,45))
                                    .addLine(pickupLocationText.substring(45))
                                    .addLine(dropoffLocationText.substring(0,45))
                                    .addLine(dropoffLocationText.substring(45))
                            );
                        } else {
                            notificationCompatBuilder.setStyle(new NotificationCompat.InboxStyle()
                                    .addLine(dateText)
                                    .addLine(pickupLocationText.substring(0,45))
                                    .addLine(pickupLocationText.substring(45))
                                    .addLine(dropoffLocationText)
                            );
                        }
                    } else if (dropoffLocationText.length() > 45) {
                        notificationCompatBuilder.setStyle(new NotificationCompat.InboxStyle()
                                .addLine(dateText)
                                .addLine(pickupLocationText)
                                .addLine(dropoffLocationText.substring(0,45))
                                .addLine(dropoffLocationText.substring(45))
                        );
                    } else {
                        notificationCompatBuilder.setStyle(new NotificationCompat.InboxStyle()
                                        .addLine(dateText)
                                        .addLine(pickupLocationText)
                                        .addLine(dropoffLocationText)
                        );
                    }

                    // A channel's sound and importance are fixed once it exists, so this block
                    // only takes effect the first time. Both notification kinds share this channel
                    // id, so whichever path creates it first decides its audio attributes. From
                    // Oreo on, the channel's default importance applies in place of the builder's
                    // PRIORITY_HIGH.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = mNotifyMgr.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

                        if (notificationChannel == null) {
                            int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
                            notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "domoGo Notification Channel", importance);
                            notificationChannel.setDescription("domoGo notification sound channel.");

                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                    .build();

                            notificationChannel.setSound(soundUri, audioAttributes);
                            mNotifyMgr.createNotificationChannel(notificationChannel);
                        }
                    } else {
                        // Before Oreo the sound comes from the builder, which already set the same
                        // URI above.
                        notificationCompatBuilder.setSound(soundUri);
                    }

                    if (mNotifyMgr != null) {
                        Notification notification = notificationCompatBuilder.build();
                        // FLAG_INSISTENT makes the sound repeat until the notification is
                        // cancelled or the notification shade is opened. FLAG_ONGOING_EVENT
                        // repeats what setOngoing already set on the builder.
                        notification.flags |= Notification.FLAG_INSISTENT;
                        notification.flags |= Notification.FLAG_ONGOING_EVENT;
                        mNotifyMgr.notify(notificationId , notification);
                    }
                }
            }

            // The plain notification has no action buttons and uses big-text style so long
            // messages expand; tapping it opens SplashScreenActivity.
            if (notificatonOrderFlag == false) {
                Context appContext = FacebookSdk.getApplicationContext();
                Intent i = new Intent(appContext, SplashScreenActivity.class);

                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NotificationManager mNotifyMgr = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

                Bitmap icon = BitmapFactory.decodeResource(appContext.getResources(),
                        R.mipmap.ic_launcher);

                String NOTIFICATION_CHANNEL_ID = "domogo_channel";

                NotificationCompat.Builder notificationCompatBuilder =
                        new NotificationCompat.Builder(appContext, NOTIFICATION_CHANNEL_ID)
                                .setSmallIcon(R.drawable.domo_move_logo)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                                .setLargeIcon(icon)
                                .setContentTitle(notificationTitle)
                                .setContentText(notificationText);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = mNotifyMgr.getNotificationChannel(NOTIFICATION_CHANNEL_ID);

                    if (notificationChannel == null) {
                        int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
                        notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "domoGo Notification Channel", importance);
                        notificationChannel.setDescription("domoGo notification sound channel.");

                        // This differs from the order path only in CONTENT_TYPE_MUSIC, and it
                        // applies only if this path creates the shared channel first.
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                .build();

                        notificationChannel.setSound(soundUri, audioAttributes);
                        mNotifyMgr.createNotificationChannel(notificationChannel);
                    }
                }

                if (mNotifyMgr != null) {
                    // This id has the same 0 to 1000 range as the order path, so a plain message
                    // can replace an order notification that drew the same number.
                    Random r = new Random();
                    int notificationId = r.nextInt(1001);

                    // Request code 0 is shared by every plain notification. Because this intent
                    // carries no extras, FLAG_UPDATE_CURRENT reusing one PendingIntent for all of
                    // them changes nothing.
                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notificationCompatBuilder.setContentIntent(pendingIntent);
                    Notification notification = notificationCompatBuilder.build();
                    mNotifyMgr.notify(notificationId , notification);
                }
            }
        }
    }


}
