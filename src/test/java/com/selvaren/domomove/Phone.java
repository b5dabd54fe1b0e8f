package com.selvaren.domomove;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.facebook.internal.FacebookInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.PushySingleton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.DriverApiServer;
import stubs.PushyServer;

/**
 * The phone's own part under Robolectric, shared by the start command and the tests: the
 * stand-in servers on this machine, what installing the app and setting up the device would do,
 * the launcher, and the main looper that a phone runs by itself.
 */
public final class Phone {

    public static DriverApiServer api;
    private static PushyServer pushy;
    private static final ProxySelector NETWORK = ProxySelector.getDefault();

    /** Before each start: the servers (once a JVM) with their seeded data, then the device. */
    public static Application setUp() throws Exception {
        if (api == null) {
            api = new DriverApiServer(Paths.get("stubs/server/seed.json"));
            api.start(8711, 8712);
            pushy = new PushyServer(new File("target/pushy-stand-in.p12"));
            pushy.start(8713);
            HttpsURLConnection.setDefaultSSLSocketFactory(pushy.sslContext().getSocketFactory());
        }
        api.reset();
        FirebaseDatabase.getInstance().getReference("/tasks").setValue(null);
        Application app = RuntimeEnvironment.getApplication();

        // Installing grants the normal permissions that the manifest asks for; storage is a
        // runtime permission, which the user grants when the app asks.
        PackageManager pm = app.getPackageManager();
        for (String permission : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (!permission.endsWith("_EXTERNAL_STORAGE")) {
                shadowOf(app).grantPermissions(permission);
            }
        }
        // Android runs the manifest's providers at process start; Robolectric does not.
        Field initialized = FacebookSdk.class.getDeclaredField("sdkInitialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        pushy(app);
        gps(true);
        offline(false);
        return app;
    }

    /** With no network, every connection the app opens is refused. */
    public static void offline(boolean off) {
        ProxySelector.setDefault(off ? new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        } : NETWORK);
    }

    /**
     * A device set up for the Pushy stand-in. Pushy keeps this in the app's default preferences,
     * which the app's log out clears, so a new sign-in after a log out needs it again.
     */
    public static void pushy(Application app) throws Exception {
        Field settings = PushySingleton.class.getDeclaredField("mSettings");
        settings.setAccessible(true);
        settings.set(null, null);
        Pushy.setEnterpriseConfig("https://127.0.0.1:8713", "ssl://127.0.0.1:8713", app);
    }

    public static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Starts the activity that the manifest marks MAIN/LAUNCHER, and the ones it forwards to. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return settle(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper until the screen shows no loading view; an activity started meanwhile
     * is started in turn and becomes the screen.
     */
    public static Activity settle(Activity shown) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown = start(next);
                quiet = 0;
                continue;
            }
            View loading = shown.findViewById(R.id.loading);
            quiet = loading != null && loading.getVisibility() == View.VISIBLE ? 0 : quiet + 1;
            if (quiet >= 10) {
                return shown;
            }
            Thread.sleep(20);
        }
        return shown;
    }

    /** Signs in from the launcher as a driver types it, and returns the screen that follows. */
    public static Activity signIn(String driverId, String password) throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.driverIdentification)).setText(driverId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return settle(login);
    }

    /** Picks a drawer entry of a screen that carries the drawer. */
    public static Activity drawer(Activity shown, int item) throws Exception {
        ((NavigationView) shown.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return settle(shown);
    }

    /** A row of a screen's list, laid out as the screen lays it out. */
    public static View row(Activity shown, int list, int position) {
        RecyclerView rows = shown.findViewById(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity shown, int id) {
        return text(shown.getWindow().getDecorView(), id);
    }

    /** Taps a view and lets the screen settle. */
    public static Activity tap(Activity shown, View view) throws Exception {
        view.performClick();
        return settle(shown);
    }

    /** A request to the driver API stand-in from elsewhere (another driver's phone); the status. */
    public static int post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8711" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return connection.getResponseCode();
    }

    /** The value that the realtime database stand-in holds at a path. */
    public static Object firebase(String path) throws Exception {
        Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                value[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> (Boolean) value[1]);
        return value[0];
    }

    /** Runs the main looper, as a phone would, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Draws the screen into a PNG file. */
    public static File screenshot(Activity shown, File file) throws Exception {
        View decor = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
