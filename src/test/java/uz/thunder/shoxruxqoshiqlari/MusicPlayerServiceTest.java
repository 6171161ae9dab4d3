/*
 * Tests the service's notification, its broadcast receiver and its next, previous and shuffle
 * steps, each on a new Phone. The class also holds static helpers that read notification 9 and the
 * text and image resource of views, and the activity tests and StartApp use them too.
 */
package uz.thunder.shoxruxqoshiqlari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
    private Phone phone;

    @Before
    public void open() {
        phone = new Phone();
    }

    @After
    public void close() {
        phone.close();
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification's big view as the system shows it. */
    static View notificationView() {
        // The notification has id 9. Its RemoteViews big view is inflated into a throwaway
        // FrameLayout, so its views can be read and clicked. Each call builds a fresh view, so
        // after a change the helper must be called again.
        Notification notification = shadowOf(notifications()).getNotification(9);
        Context app = RuntimeEnvironment.getApplication();
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

    static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }

    static int image(View parent, int id) {
        // Gives the drawable resource id that the ImageView's drawable was created from, so a test
        // can compare it with R.drawable constants.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsReachTheService() {
        View view = notificationView();
        assertEquals("Ikki qalb", text(view, R.id.tvNotificationMusic));
        assertEquals("Shoxrux", text(view, R.id.tvNotificationMusician));
        assertEquals(R.drawable.shoxrux3, image(view, R.id.ivNotification));
        // While playing, the notification shows ic_pause_2; after a pause it shows ic_play.
        assertEquals(R.drawable.ic_pause_2, image(view, R.id.ivNotificationPlay));

        // The click fires the button's pending intent, and Phone.tap then delivers any service
        // intent that results.
        phone.tap(view.findViewById(R.id.ivNotificationNext));
        assertEquals(1, MusicPlayerService.index);
        assertEquals("Under Control", text(notificationView(), R.id.tvNotificationMusic));

        phone.tap(notificationView().findViewById(R.id.ivNotificationPrev));
        assertEquals(0, MusicPlayerService.index);

        phone.tap(notificationView().findViewById(R.id.ivNotificationPlay));
        assertEquals(0, MusicPlayerService.playState());
        assertEquals(R.drawable.ic_play, image(notificationView(), R.id.ivNotificationPlay));
    }

    @Test
    public void closeStopsPlaybackAndLeavesTheHelpersAtZero() {
        phone.tap(notificationView().findViewById(R.id.ivNotificationClose));
        // Close leaves no player and no notification, and the bottom bar shows the play icon. With
        // no player, playState, duration and currentPosition all report 0.
        assertNull(MusicPlayerService.mediaPlayer);
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(R.drawable.ic_play_button_1, image(phone.main.getWindow().getDecorView(), R.id.ic_pause_1));
        assertEquals(0, MusicPlayerService.playState());
        assertEquals(0, MusicPlayerService.duration());
        assertEquals(0, MusicPlayerService.currentPosition());
    }

    @Test
    public void tappingTheNotificationOpensTheApp() throws Exception {
        // contentIntent is sent directly, as a tap on the notification would send it.
        shadowOf(notifications()).getNotification(9).contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anUnknownBroadcastIsIgnored() {
        // A broadcast whose action is only ACTION_PAUSE must start no service.
        new NotificationBroadcast().onReceive(RuntimeEnvironment.getApplication(), new Intent(MusicPlayerService.ACTION_PAUSE));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void anEndedTrackIsFollowedByTheNextOverAnAdSlot() {
        phone.tap(R.id.ic_skip_main);
        // The skip goes to index 1, so the looper is idled for that track's length: (3 * 60 + 46)
        // * 1000 = 226000 ms. That ends the track, and run delivers the start intent that follows.
        // The next track is index 3, over the ad slot at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Phone.length(1)));
        phone.run();
        assertEquals(3, MusicPlayerService.index);
        assertEquals(1, MusicPlayerService.playState());
        assertEquals("O'zbegim", text(notificationView(), R.id.tvNotificationMusic));
        assertEquals("O'zbegim", text(phone.main.getWindow().getDecorView(), R.id.tvBottomMainMusic));
    }

    @Test
    public void nextAndPreviousStepOverAdSlotsAndWrap() {
        // Each pair is {start, after next}. The first three step over the ad slots at 2, 10 and
        // 17, and 22 wraps to 0. Previous must then return to the start.
        int[][] steps = {{1, 3}, {9, 11}, {16, 18}, {22, 0}};
        for (int[] step : steps) {
            MusicPlayerService.index = step[0];
            phone.service.get().processNextRequest();
            assertEquals(step[1], MusicPlayerService.index);
            phone.service.get().processPrevRequest();
            assertEquals(step[0], MusicPlayerService.index);
        }
    }

    @Test
    public void shuffleNeverLandsOnAnAdSlot() {
        // Shuffle is random, so 100 passing draws make landing on an ad slot unlikely but do not
        // rule it out.
        for (int i = 0; i < 100; i++) {
            phone.service.get().processShuffleRequest();
            assertNotEquals(2, MusicPlayerService.index);
            assertNotEquals(10, MusicPlayerService.index);
            assertNotEquals(17, MusicPlayerService.index);
        }
    }
}
