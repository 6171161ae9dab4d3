/*
 * Robolectric tests that drive MainActivity and its service through a Phone and check what the
 * track list, bottom bar, player dialog, notification and log show. Each test starts from a new
 * Phone in open and ends it in close. Tapping goes through Phone.tap, which also delivers any
 * service intents the tap started, so assertions see the service's reaction. The view helpers
 * text, image, notifications and notificationView are shared from MusicPlayerServiceTest.
 */
package uz.thunder.shoxruxqoshiqlari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uz.thunder.shoxruxqoshiqlari.MusicPlayerServiceTest.image;
import static uz.thunder.shoxruxqoshiqlari.MusicPlayerServiceTest.notificationView;
import static uz.thunder.shoxruxqoshiqlari.MusicPlayerServiceTest.notifications;
import static uz.thunder.shoxruxqoshiqlari.MusicPlayerServiceTest.text;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Phone phone;
    private View screen;

    @Before
    public void open() {
        phone = new Phone();
        screen = phone.main.getWindow().getDecorView();
    }

    @After
    public void close() {
        phone.close();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so far rows
     * must be scrolled to and the looper idled first.
     */
    private RecyclerView.ViewHolder row(int position) {
        return ((RecyclerView) screen.findViewById(R.id.rvMain)).findViewHolderForAdapterPosition(position);
    }

    /**
     * If the player dialog is not open, findFragmentByTag gives null and the call fails. It may
     * only be used after a tap that opens the player.
     */
    private View player() {
        return ((MusicFrag) phone.main.getSupportFragmentManager().findFragmentByTag("MusicFrag")).requireView();
    }

    /**
     * Checks whether MainActivity logged, under tag "TAG", the exact message for an interstitial
     * that is not loaded. The tests read this as a sign that an ad was asked for.
     */
    private boolean notLoadedLogged() {
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("The interstitial wasn't loaded yet."));
    }

    @Test
    public void openingListsTheTracksWithAdSlotsAndPlaysTheFirst() {
        // The list has 23 positions, three of them ad slots at 2, 10 and 17. The service's index
        // counts the same positions, so row 3 and index 3 are the same track.
        assertEquals(23, phone.main.adapter.getItemCount());
        View track = row(1).itemView;
        assertEquals("Under Control", text(track, R.id.tvmusicname));
        assertEquals("Shoxrux", text(track, R.id.tvmusicianname));
        assertEquals("03:46", text(track, R.id.tvmusictime));
        assertEquals(R.drawable.shoxrux2, image(track, R.id.ivmusician));
        // No native ad is ever delivered here, so the first ad slot's template stays GONE.
        assertEquals(View.GONE, ((MusicAdapter.AdViewHolder) row(2)).getTemplate().getVisibility());

        // Playback of index 0 has already started: the activity's start intent was handed to the
        // service when the Phone was built.
        assertEquals(0, MusicPlayerService.index);
        assertEquals(1, MusicPlayerService.playState());
        assertEquals("Ikki qalb", text(screen, R.id.tvBottomMainMusic));
        assertEquals(R.drawable.ic_pause_1, image(screen, R.id.ic_pause_1));
        assertNotNull(screen.findViewById(R.id.ivBottomMusician).getAnimation());
    }

    @Test
    public void adSlotsFurtherDownAreTemplateRows() {
        RecyclerView list = screen.findViewById(R.id.rvMain);
        list.scrollToPosition(10);
        // Idling the main looper lets the scroll's layout run, so the row at that position gets a
        // holder.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(10) instanceof MusicAdapter.AdViewHolder2);
        list.scrollToPosition(17);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(17) instanceof MusicAdapter.AdViewHolder3);
    }

    @Test
    public void tappingARowOpensThePlayerOnThatTrack() {
        phone.tap(row(3).itemView);
        assertEquals(3, MusicPlayerService.index);
        assertEquals("O'zbegim", text(player(), R.id.tvFragMusic));
        assertEquals("03:36", text(player(), R.id.tvFragWholeTime));
        assertEquals("O'zbegim", text(screen, R.id.tvBottomMainMusic));
        // The notification is rebuilt for the new track too, and its big view is read back here.
        assertEquals("O'zbegim", text(notificationView(), R.id.tvNotificationMusic));
    }

    @Test
    public void bottomBarPausesResumesAndSkipsAhead() {
        phone.tap(R.id.ic_pause_1);
        assertEquals(0, MusicPlayerService.playState());
        assertEquals(R.drawable.ic_play_button_1, image(screen, R.id.ic_pause_1));
        assertNull(screen.findViewById(R.id.ivBottomMusician).getAnimation());

        phone.tap(R.id.ic_pause_1);
        assertEquals(1, MusicPlayerService.playState());
        assertEquals(R.drawable.ic_pause_1, image(screen, R.id.ic_pause_1));

        // Two skips from index 0 go to 1 and then to 3, stepping over the ad slot at 2.
        phone.tap(R.id.ic_skip_main);
        phone.tap(R.id.ic_skip_main);
        assertEquals(3, MusicPlayerService.index);
        assertEquals("O'zbegim", text(screen, R.id.tvBottomMainMusic));
    }

    @Test
    public void playerScreenDrivesTheService() {
        phone.tap(R.id.rlMain);
        assertEquals("Ikki qalb", text(player(), R.id.tvFragMusic));
        // The first track is 223000 ms long: 3 minutes and 43 seconds.
        assertEquals("03:43", text(player(), R.id.tvFragWholeTime));

        SeekBar seekBar = player().findViewById(R.id.sbFragMusic);
        // The listener is called with fromUser true, because only a move by hand seeks. Idling for
        // 100 ms then lets a progress update arrive, and since playback goes on, progress is at
        // least 60000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("01:00", text(player(), R.id.tvFragTime));
        assertTrue(seekBar.getProgress() >= 60000);

        phone.tap(player().findViewById(R.id.btnFragRepeat));
        // After repeat, the service reports position 0.
        assertEquals(0, MusicPlayerService.currentPosition());

        phone.tap(player().findViewById(R.id.ivFragPlay));
        assertEquals(R.drawable.ic_play_button_1, image(player(), R.id.ivFragPlay));
        phone.tap(player().findViewById(R.id.ivFragPlay));
        assertEquals(R.drawable.ic_pause_1, image(player(), R.id.ivFragPlay));

        // Previous from index 0 wraps to the last track, "Oqibat" at index 22, and next then wraps
        // back to 0.
        phone.tap(player().findViewById(R.id.btnFragPrev));
        assertEquals("Oqibat", text(player(), R.id.tvFragMusic));
        phone.tap(player().findViewById(R.id.btnFragNext));
        assertEquals(0, MusicPlayerService.index);
        phone.tap(player().findViewById(R.id.btnFragShuffle));
        // Shuffle is random, so the check compares the title with whatever index the shuffle
        // chose.
        assertEquals(MusicPlayerService.musicnames[MusicPlayerService.index], text(player(), R.id.tvFragMusic));
    }

    @Test
    public void privacyLinkOpensThePage() {
        phone.tap(R.id.ivIcon);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy.example/home", intent.getDataString());
    }

    @Test
    public void backLeavesWithNoAdAndRemovingTheTaskStopsTheService() {
        // With no interstitial loaded, back still finishes the activity and only logs the message.
        phone.main.onBackPressed();
        assertTrue(phone.main.isFinishing());
        assertTrue(notLoadedLogged());

        // onTaskRemoved is given a null intent. The service stops itself, and destroying it clears
        // mediaPlayer and the notification.
        phone.service.get().onTaskRemoved(null);
        assertTrue(shadowOf(phone.service.get()).isStoppedBySelf());
        phone.service.destroy();
        assertNull(MusicPlayerService.mediaPlayer);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void refreshesAskForAnAdFromTheEighthAndForARatingOnTheTwelfth() {
        // Each pause tap raises the refresh count by one, so the loop stops exactly at 7 and the
        // eighth refresh can be checked alone.
        while (phone.main.getRefreshCount() < 7) {
            phone.tap(R.id.ic_pause_1);
        }
        assertFalse(notLoadedLogged());
        phone.tap(R.id.ic_pause_1);
        assertEquals(8, phone.main.getRefreshCount());
        assertTrue(notLoadedLogged());

        while (phone.main.getRefreshCount() < 11) {
            phone.tap(R.id.ic_pause_1);
        }
        // No dialog has appeared after eleven refreshes, so the dialog checked next must come from
        // the twelfth.
        assertNull(ShadowDialog.getLatestDialog());
        phone.tap(R.id.ic_pause_1);
        assertEquals(12, phone.main.getRefreshCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
