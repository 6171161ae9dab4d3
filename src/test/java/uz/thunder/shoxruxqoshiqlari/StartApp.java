package uz.thunder.shoxruxqoshiqlari;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app under Robolectric, prints what the main screen and the notification
 * show, and writes a picture of the screen to target/screen.png. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        MainActivity main = phone.main;
        RecyclerView rv = main.findViewById(R.id.rvMain);
        MusicAdapter adapter = main.adapter;
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(p));
            adapter.bindViewHolder(holder, p);
            if (holder instanceof MusicAdapter.MusicViewHolder) {
                MusicAdapter.MusicViewHolder row = (MusicAdapter.MusicViewHolder) holder;
                System.out.println(p + ": " + row.getTvmusic().getText() + " | " + row.getTvmusician().getText()
                        + " | " + row.getTvtime().getText());
            } else {
                System.out.println(p + ": (ad slot)");
            }
        }
        System.out.println("Bottom bar: " + text(main, R.id.tvBottomMainMusic) + " | "
                + text(main, R.id.tvBottomMainMusician));

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(9);
        Context app = main.getApplicationContext();
        View big = notification.bigContentView.apply(app, new FrameLayout(app));
        System.out.println("Notification: " + text(big, R.id.tvNotificationMusic) + " | "
                + text(big, R.id.tvNotificationMusician));

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
        phone.close();
    }

    private static CharSequence text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return ((TextView) view).getText();
    }
}
