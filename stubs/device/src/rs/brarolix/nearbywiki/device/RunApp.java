/*
 * The run command's device (see README.md, stubs/run-app.sh): under Robolectric it puts the device
 * at the location and address given by the run.* properties, launches the app's launcher as a
 * user does, lets the first fetch and the rows' photos finish, and writes what the screen shows
 * to target/run-app/: screen.png and screen.txt (the texts shown, one a line). It holds no app logic.
 */
package rs.brarolix.nearbywiki.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rs.brarolix.nearbywiki.R;
import rs.brarolix.nearbywiki.home.HomeActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws IOException {
        Device.locate(Double.parseDouble(System.getProperty("run.lat", "44.8176")),
                Double.parseDouble(System.getProperty("run.lon", "20.4569")),
                System.getProperty("run.country", "Serbia"), System.getProperty("run.city", "Belgrade"));
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Device.idleUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.idRecyclerView);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0 && photosShown(list);
        });

        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File folder = new File("target/run-app");
        folder.mkdirs();
        try (OutputStream png = new FileOutputStream(new File(folder, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        Files.write(new File(folder, "screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print("What the screen shows (target/run-app/screen.png):\n" + texts);
    }

    /** Whether no row of the list still waits for its photo. */
    private static boolean photosShown(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View loading = list.getChildAt(i).findViewById(R.id.idLottieLoading);
            if (loading != null && loading.getVisibility() == View.VISIBLE) return false;
        }
        return true;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
