/*
 * Runs the launch flow end to end against the local server: the splash, the agreement screen, then
 * the main screen built from the intent the splash starts. It prints what each screen shows and
 * saves a 480 by 800 screenshot of each. The tab and menu listings read the stored ScappInfo after
 * the splash has loaded the config.
 */
package jp.quavalor.android.scapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import app.popinfo.webview.AgreementFragment;
import app.state.ScappInfoStore;
import jp.quavalor.android.scapp.activities.MainActivity;
import jp.quavalor.android.scapp.activities.SplashActivity;
import jp.quavalor.android.scapp.models.ScappInfo;
import net.apire.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher as Android would, with stubs/server/ as the config
 * server, and prints and saves each screen. Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        HttpServer server = LocalServer.serve(Paths.get("stubs/server"));
        try {
            // The launcher intent resolves to SplashActivity, whose class name is printed below.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("net.apire");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            System.out.println("== splash: " + launch.getComponent().getClassName());
            save(splash, "splash");

            // The agreement is expected to be the splash's first fragment; its web view URL and OK
            // label are printed.
            AgreementFragment agreement = (AgreementFragment) splash.getSupportFragmentManager().getFragments().get(0);
            System.out.println("== agreement: " + shadowOf(agreement.binding.webView).getLastLoadedUrl()
                    + " [" + agreement.binding.okButton.getText() + "]");
            save(splash, "agreement");
            agreement.binding.okButton.performClick();
            // Accepting starts work off the main thread, so the main looper is drained until the
            // splash has queued its next activity.
            LocalServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null);

            Intent next = shadowOf(splash).getNextStartedActivity();
            // MainActivity is built from the very intent the splash started, so its extras reach
            // it as they would on a device.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ScappInfo info = ScappInfoStore.getInstance().loadScappInfo();
            System.out.println("== main screen: " + main.getTitle());
            TabLayout tabs = main.findViewById(R.id.tab_layout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                View icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.icon);
                // getCreatedFromResId recovers the resource the icon drawable was made from, and
                // the printout shows it by its entry name.
                int res = shadowOf(icon.getBackground()).getCreatedFromResId();
                System.out.println("tab " + i + ": function " + info.tabs.get(i).function + ", icon "
                        + main.getResources().getResourceEntryName(res) + ", " + info.tabs.get(i).getUrl());
            }
            RecyclerView menu = main.findViewById(R.id.recycler_navigation);
            RecyclerView.Adapter adapter = menu.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Rows are created and bound by hand through the adapter, so their titles can be
                // read without the list being laid out.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(menu, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                System.out.println("menu row " + i + ": " + ((TextView) holder.itemView.findViewById(R.id.title)).getText());
            }
            save(main, "main");
        } finally {
            // Stopping with no delay frees the port even when an earlier step fails.
            server.stop(0);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The whole window is measured and laid out at exactly 480 by 800 so that drawing has a
        // size to fill. The PNG goes under target; the quality value of 100 does not matter,
        // because PNG is lossless.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen-" + name + ".png");
    }
}
