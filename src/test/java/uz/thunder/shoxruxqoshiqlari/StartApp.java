/*
 * Builds a Phone and prints every list position, binding each into its own new holder. It then
 * prints the bottom bar and notification text, draws the decor view into an ARGB_8888 bitmap and
 * saves it as a PNG before closing the Phone. NATIVE graphics mode is what makes Robolectric
 * actually paint pixels into the bitmap. The screen qualifiers fix the size and density, so the
 * picture comes out the same on every run.
 */
package uz.thunder.shoxruxqoshiqlari;

import static uz.thunder.shoxruxqoshiqlari.MusicPlayerServiceTest.notificationView;
import static uz.thunder.shoxruxqoshiqlari.MusicPlayerServiceTest.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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
        View screen = main.getWindow().getDecorView();
        RecyclerView rv = main.findViewById(R.id.rvMain);
        MusicAdapter adapter = main.adapter;
        for (int p = 0; p < adapter.getItemCount(); p++) {
            // Holders are created and bound outside the RecyclerView's layout, so rows that never
            // appear on screen are printed too, and no holder is reused.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(p));
            adapter.bindViewHolder(holder, p);
            // Any holder type other than MusicViewHolder is printed as an ad slot.
            if (holder instanceof MusicAdapter.MusicViewHolder) {
                MusicAdapter.MusicViewHolder row = (MusicAdapter.MusicViewHolder) holder;
                System.out.println(p + ": " + row.getTvmusic().getText() + " | " + row.getTvmusician().getText()
                        + " | " + row.getTvtime().getText());
            } else {
                System.out.println(p + ": (ad slot)");
            }
        }
        System.out.println("Bottom bar: " + text(screen, R.id.tvBottomMainMusic) + " | "
                + text(screen, R.id.tvBottomMainMusician)
                + (MusicPlayerService.playState() == 1 ? " (playing)" : " (paused)"));

        View big = notificationView();
        System.out.println("Notification: " + text(big, R.id.tvNotificationMusic) + " | "
                + text(big, R.id.tvNotificationMusician));

        // The decor view has been laid out by setup. A width or height of 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException. PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
        phone.close();
    }
}
