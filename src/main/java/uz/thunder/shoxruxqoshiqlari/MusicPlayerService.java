/*
 * Plays a fixed list of raw audio tracks through one shared static MediaPlayer and mirrors the
 * current track in an ongoing custom notification. Commands arrive as start intents carrying an
 * "action" extra, which onStartCommand routes to play/pause, next, previous, repeat, shuffle or
 * close. Each track change releases the old player, creates a new one from musics[index] and posts
 * a MessageEventMain on EventBus. The static index, player, builder and manager are shared by
 * instance methods and static helpers, so createNotification must run (through playAudio) before
 * setContent or processPlayRequest touch nc and nm. A Handler ticker posts the playback position
 * every 100 ms as a MessageEvent.
 */
package uz.thunder.shoxruxqoshiqlari;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MusicPlayerService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public static final String ACTION_PREVIOUS="uz.thunder.shoxruxqoshiqlari.PREVIOUS";
    public static final String ACTION_NEXT="uz.thunder.shoxruxqoshiqlari.NEXT";
    public static final String ACTION_PLAY="uz.thunder.shoxruxqoshiqlari.PLAY";
    public static final String ACTION_CLOSE="uz.thunder.shoxruxqoshiqlari.CLOSE";
    public static final String ACTION_PAUSE="uz.thunder.shoxruxqoshiqlari.PAUSE";
    /**
     * Current slot in the parallel arrays below; every array is read with it, so all must keep the
     * same length (23) and the same skipped slots.
     */
    public static int index = 0;
    // Indices 2, 10 and 17 are placeholder slots (7777) and are skipped during playback
    public static int[] musics = {R.raw.music0, R.raw.music1, 7777, R.raw.music2, R.raw.music3, R.raw.music4,
            R.raw.music5, R.raw.music6, R.raw.music7, R.raw.music8, 7777, R.raw.music9, R.raw.music10,
            R.raw.music11, R.raw.music12, R.raw.music13, R.raw.music14, 7777, R.raw.music15, R.raw.music16,
            R.raw.music17, R.raw.music18, R.raw.music19};
    /**
     * Cover image per slot, aligned with musics; the 7777 entries line up with the skipped slots
     * there.
     */
    public static int[] images = {R.drawable.shoxrux3, R.drawable.shoxrux2, 7777, R.drawable.shoxrux4,
            R.drawable.shoxrux3, R.drawable.shoxrux2, R.drawable.shoxrux3, R.drawable.shoxrux2,
            R.drawable.shoxrux4, R.drawable.shoxrux3, 7777, R.drawable.shoxrux2, R.drawable.shoxrux3,
            R.drawable.shoxrux2, R.drawable.shoxrux4, R.drawable.shoxrux3, R.drawable.shoxrux2, 7777,
            R.drawable.shoxrux3, R.drawable.shoxrux2, R.drawable.shoxrux4, R.drawable.shoxrux3,
            R.drawable.shoxrux2};
    /**
     * Title text per slot; skipped slots hold empty strings.
     */
    public static String[] musicnames = {"Ikki qalb", "Under Control", "", "O'zbegim", "Hayolimdasan", "Balanda",
            "Baxtli bo'l", "Hato", "Layli va Majnun", "О ней", "", "Avayla", "Keragimsan", "Сказка",
            "Ko'ngil", "О тебе", "Yoron ey", "", "Behayot", "Hayot", "Voqea", "Qayt", "Oqibat"};

    public static String[] musicians = {"Shoxrux", "Shoxrux", "", "Shoxrux", "Shoxrux", "Shoxrux", "Shoxrux",
            "Shoxrux", "Shoxrux", "Shoxrux", "", "Shoxrux", "Shoxrux", "Shoxrux", "Shoxrux",
            "Shoxrux", "Shoxrux", "", "Shoxrux", "Shoxrux", "Shoxrux", "Shoxrux & Shahzoda",
            "Shoxrux"};

    /**
     * Display duration per slot as mm:ss text, kept apart from the real duration read from the
     * player.
     */
    public static String[] musictime = {"03:43", "03:46", "", "03:36", "04:07", "03:39", "04:07", "04:14",
            "03:56", "04:09", "", "03:08", "03:36", "04:09", "03:55", "04:02", "03:29", "", "03:03",
            "03:59", "03:53", "03:54", "03:28"};

    /**
     * Null means nothing is loaded; the static queries below check for that before touching the
     * player.
     */
    public static MediaPlayer mediaPlayer=null;

    /**
     * Last position read by the ticker, in milliseconds.
     */
    private double startTime = 0;
    private double finalTime = 0;

    /**
     * Created on the thread that builds the service, so UpdateSongTime runs on that thread's
     * looper.
     */
    private Handler myHandler = new Handler();

    /**
     * Set by createNotification and reused by setContent and processPlayRequest to redraw the same
     * notification, id 9.
     */
    public static NotificationCompat.Builder nc;
    public static NotificationManager nm;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; no binding is offered.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NotificationBroadcast sends next, previous, play and close; any value not matched below
        // falls to playAudio, which restarts the current index.
        String action = intent.getStringExtra("action");

        switch (action) {
            case "play":
                processPlayRequest();
                break;
            case "next":
                processNextRequest();
                break;
            case "previous":
                processPrevRequest();
                break;
            case "repeat":
                processRepeatRequest();
                break;
            case "shuffle":
                processShuffleRequest();
                break;
            case "close":
                stopAudio();
                break;
            default:
                playAudio();
                break;
        }
        // Asks the system to restart the service and redeliver the last intent if it is killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Ends the service when the app is swiped out of recents; onDestroy then releases the
        // player.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Once stopped, the service ends the ticker and releases the shared player.
        myHandler.removeCallbacks(UpdateSongTime);
        stopAudio();
        super.onDestroy();
    }

    public void processPlayRequest()
    {
        // With no player loaded, play starts the current track from scratch instead of toggling.
        if(mediaPlayer==null)
        {
            playAudio();
        }
        else
        {
            if(mediaPlayer.isPlaying())
                mediaPlayer.pause();
            else
                mediaPlayer.start();
            // Swaps the play button icon to match the new state: pause icon while playing, play
            // icon while paused.
            if (mediaPlayer!=null) {
                if (mediaPlayer.isPlaying())
                    nc.getBigContentView().setImageViewResource(R.id.ivNotificationPlay,R.drawable.ic_pause_2);
                else
                    nc.getBigContentView().setImageViewResource(R.id.ivNotificationPlay,R.drawable.ic_play);
            }
            // Re-posting under id 9 replaces the shown notification with the updated builder.
            nm.notify(9,nc.build());
        }
        // Posted in both branches so listeners resync the selected track and its duration.
        EventBus.getDefault().post(new MessageEventMain(index,mediaPlayer.getDuration()));
    }

    public void processNextRequest()
    {
        index++;
        // Stepping forward skips a placeholder slot, e.g. from index 1 it becomes 2, then 3; one
        // extra step suffices because no two placeholders are adjacent.
        if (index==2||index==10||index==17)
            index++;
        // Wraps past the last slot, 22, back to 0.
        if (index>=musics.length)
        {
            index = 0;
        }
        playAudio();
    }

    public void processPrevRequest()
    {
        index--;
        // Backward skip, e.g. from index 11 it becomes 10, then 9.
        if (index==2||index==10||index==17)
            index--;
        // From index 0 this wraps to the last slot, 22.
        if(index<0)
        {
            index=musics.length-1;
        }
        playAudio();
    }

    public void playAudio()
    {
        // The previous player is stopped and released before a new one is created, so only one
        // player exists at a time.
        if(mediaPlayer!=null)
        {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
        }
        // MediaPlayer.create prepares synchronously from the raw resource, so start can follow at
        // once.
        mediaPlayer=MediaPlayer.create(getApplicationContext(), musics[index]);

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.start();
        // Removing before re-posting keeps a single ticker loop alive across repeated track
        // changes.
        myHandler.removeCallbacks(UpdateSongTime);
        myHandler.postDelayed(UpdateSongTime, 100);
        EventBus.getDefault().post(new MessageEventMain(index,mediaPlayer.getDuration()));
        // Rebuilds the notification from scratch every time a track starts through this path.
        createNotification(getApplicationContext());
    }

    public void processRepeatRequest()
    {
        // Restarts the current track from position 0 only if a player exists; otherwise nothing
        // happens.
        if(mediaPlayer!=null)
        {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    public void processShuffleRequest()
    {
        Random r = new Random();
        // Picks any slot from 0 to 22; a placeholder pick moves one forward, e.g. 17 becomes 18,
        // and the current track may be picked again.
        index = r.nextInt(musics.length);
        if (index==2||index==10||index==17)
            index++;
        playAudio();
    }

    /**
     * Returns 1 only while a player exists and is playing; 0 when paused or not loaded.
     */
    public static int playState()
    {

        if(mediaPlayer!=null)
        {
            if(mediaPlayer.isPlaying())
            {
                return 1;
            }
            else
                return 0;
        }
        else return 0;

    }

    /**
     * Duration in milliseconds of the loaded track, or 0 with no player.
     */
    public static int duration()
    {
        if(mediaPlayer!=null)
        {
            return mediaPlayer.getDuration();
        }
        else return 0;
    }

    /**
     * Position in milliseconds, or 0 with no player.
     */
    public static int currentPosition()
    {
        if(mediaPlayer!=null)
        {
            return mediaPlayer.getCurrentPosition();
        }
        else return 0;
    }

    /**
     * w is a position in milliseconds; ignored when no player is loaded.
     */
    public static void seekTo(int w)
    {
        if(mediaPlayer!=null)
        {
            mediaPlayer.seekTo(w);
        }
    }

    public void stopAudio()
    {
        if(mediaPlayer!=null)
        {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field makes duration, currentPosition and playState return 0
            // afterwards.
            mediaPlayer=null;
            // Listeners are told only when a player was actually released; nothing is posted when
            // already stopped.
            EventBus.getDefault().post(new MessageStop());
            // Removes every notification this app has posted, including id 9.
            nm.cancelAll();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {


        // Auto-advance when a track ends, using the same stepping and wrap as processNextRequest.
        index++;
        if (index==2||index==10||index==17)
            index++;
        if (index>=musics.length)
        {
            index = 0;
        }
        if(mediaPlayer!=null)
        {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer=MediaPlayer.create(getApplicationContext(), musics[index]);

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.start();
        // Unlike playAudio, this path neither restarts the ticker nor rebuilds the notification;
        // setContent only refreshes text, image and play icon on the existing builder.
        setContent();

        EventBus.getDefault().post(new MessageEventMain(index,mediaPlayer.getDuration()));
    }

    /**
     * Keeps rescheduling itself every 100 ms, even while no player exists, until onDestroy removes
     * it.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {

            if (mediaPlayer != null)
            {
                // Any exception in this block is caught and dropped so the rescheduling below
                // still runs.
                try
                {
                    startTime = currentPosition();


                    long minutes = TimeUnit.MILLISECONDS.toMinutes((long) startTime);
                    // Seconds within the minute are total seconds minus whole minutes; e.g. 125000
                    // ms gives minutes 2 and seconds 125 - 120 = 5.
                    long seconds = TimeUnit.MILLISECONDS.toSeconds((long) startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime));
                    // Zero-pads both parts, so that example reads 02:05.
                    String time = (minutes<10?"0"+minutes:minutes + "")+":"+(seconds<10?"0"+seconds:seconds+"");

                    EventBus.getDefault().post(new MessageEvent(time, (int) startTime));
                } catch (Exception e)
                {
                }



            }
            myHandler.postDelayed(this, 100);
        }
    };

    public static void setContent()
    {
        // Requires createNotification to have set nc and nm first; reads the current index from
        // the parallel arrays.
        nc.getBigContentView().setTextViewText(R.id.tvNotificationMusician,musicians[index]);
        nc.getBigContentView().setTextViewText(R.id.tvNotificationMusic, musicnames[index]);
        nc.getBigContentView().setImageViewResource(R.id.ivNotification,images[index]);
        if (mediaPlayer!=null) {

            if (mediaPlayer.isPlaying())
                nc.getBigContentView().setImageViewResource(R.id.ivNotificationPlay,R.drawable.ic_pause_2);
            else
                nc.getBigContentView().setImageViewResource(R.id.ivNotificationPlay,R.drawable.ic_play);
        }
        nm.notify(9,nc.build());
    }
    public static void createNotification(Context context)
    {
        // Expanded custom layout; its buttons are wired by setListeners before the final notify.
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        nc = new NotificationCompat.Builder(context, "notify_001");
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity in a new task, clearing any existing one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0,resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nc.setContentIntent(pIntent);
        // Ongoing and non-auto-cancel keep the notification in place; only-alert-once keeps later
        // updates silent.
        nc.setOngoing(true);
        nc.setOnlyAlertOnce(true);
        nc.setSmallIcon(R.drawable.ic_headphones);
        nc.setAutoCancel(false);
        nc.setCustomBigContentView(notificationLayout);
        nc.setContentTitle("Music Player");
        nc.setContentText("Control Audio");
        // Channels exist only from Android O; there the builder is switched from notify_001 to the
        // channel created here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("shoxruxqoshiqlari","Shoxrux", NotificationManager.IMPORTANCE_MAX);
            nm.createNotificationChannel(notificationChannel);
            nc.setChannelId("shoxruxqoshiqlari");
        }
        setContent();

        Log.d("qoshiq","in createnotification");
        setListeners(notificationLayout,context);
        // setContent has already posted once; this second notify publishes the layout again now
        // that click intents are attached.
        nm.notify(9,nc.build());
    }

    public static void setListeners(RemoteViews view,Context context)
    {
        // Each button sends an implicit broadcast with its own action string, which
        // NotificationBroadcast turns into a service start intent.
        Intent previous = new Intent(ACTION_PREVIOUS);
        Intent next = new Intent(ACTION_NEXT);
        Intent play = new Intent(ACTION_PLAY);
        Intent close = new Intent(ACTION_CLOSE);

        // All four share request code 0 but differ in action, so they remain distinct
        // PendingIntents.
        PendingIntent pendingPrevious = PendingIntent.getBroadcast(context, 0, previous, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ivNotificationPrev, pendingPrevious);

        PendingIntent pendingNext = PendingIntent.getBroadcast(context, 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ivNotificationNext, pendingNext);

        PendingIntent pendingPlay = PendingIntent.getBroadcast(context, 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ivNotificationPlay, pendingPlay);

        PendingIntent pendingClose = PendingIntent.getBroadcast(context, 0, close, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ivNotificationClose, pendingClose);
        Log.d("qoshiq","in setListeners");
    }



    /**
     * The position formatted as mm:ss in time, and the same position in milliseconds in progress.
     */
    public static class MessageEvent {
        public String time = "";
        public int progress = 0;

        public MessageEvent(String time, int progress) {
            this.time = time;
            this.progress = progress;
        }
    }

    /**
     * Posted by stopAudio after the player is released; carries no data.
     */
    public static class MessageStop {
    }


    /**
     * index holds the track index and wholetime holds that track's duration in milliseconds.
     */
    public static class MessageEventMain {
        public int index = 0;
        public int wholetime = 0;

        public MessageEventMain(int index,int wholetime) {
            this.index = index;
            this.wholetime = wholetime;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
