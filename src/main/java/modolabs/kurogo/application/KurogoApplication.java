package modolabs.kurogo.application;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import app.config.ClientConfig;
import app.network.NetworkClientFactory;
import app.url.UrlCreator;

import edu.northampton.m.R;

import timber.log.Timber;

public class KurogoApplication extends Application {
    public static KurogoApplication instance;
    /** The activity on screen, while it is resumed. */
    public AppCompatActivity currentActivity;

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A host that creates the Application again in one process keeps the first tree.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        ClientConfig.baseUrl = getString(R.string.base_url);
        ClientConfig.device = getString(R.string.device);
        String packageName = getPackageName();
        UrlCreator.init(() -> packageName + "://", () -> ClientConfig.baseUrl, () -> packageName);
        Picasso imageLoader = new NetworkClientFactory().createNetwork();
        try {
            Picasso.setSingletonInstance(imageLoader);
        } catch (IllegalStateException e) {
            // A host that creates the Application again in one process keeps the first loader.
            Timber.w("Image loader already set");
        }
    }
}
