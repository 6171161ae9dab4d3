package uz.thunder.shoxruxqoshiqlari;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does for the app what Android does on a phone and Robolectric leaves out: it starts MainActivity
 * in a fresh process, runs the one MusicPlayerService for every startService, and tells the
 * MediaPlayer how long each track is (from musictime; no audio is decoded).
 */
public class Phone {
    public final ActivityController<MainActivity> activity;
    public final MainActivity main;
    public ServiceController<MusicPlayerService> service;
    private int startId;

    public Phone() {
        MusicPlayerService.index = 0;
        MusicPlayerService.mediaPlayer = null;
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(length(MusicPlayerService.index), 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        main = activity.get();
        run();
    }

    static int length(int index) {
        String[] time = MusicPlayerService.musictime[index].split(":");
        return (Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1])) * 1000;
    }

    /** Delivers what is posted and broadcast, and hands each started service intent to the service. */
    public void run() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(MusicPlayerService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void tap(View view) {
        view.performClick();
        run();
    }

    public void tap(int id) {
        tap(main.findViewById(id));
    }

    /** Ends the activity and the service, so that nothing stays registered with the EventBus. */
    public void close() {
        activity.pause().stop().destroy();
        if (service != null) {
            service.destroy();
        }
    }
}
