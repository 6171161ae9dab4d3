/*
 * Turns the notification's button broadcasts into start intents for MusicPlayerService, mapping
 * each ACTION_* string to the "action" extra that onStartCommand switches on: next, previous, play
 * or close. Any other action is only logged.
 */
package uz.thunder.shoxruxqoshiqlari;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TAG",""+intent.getAction());
        if (intent.getAction().equals(MusicPlayerService.ACTION_NEXT))
        {
            Intent intent1 = new Intent(context, MusicPlayerService.class);
            intent1.putExtra("action","next");
            // startService delivers the command to the running service, or creates it first if it
            // is not running.
            context.startService(intent1);
        }
        else if (intent.getAction().equals(MusicPlayerService.ACTION_PREVIOUS))
        {
            Intent intent1 = new Intent(context, MusicPlayerService.class);
            intent1.putExtra("action","previous");
            context.startService(intent1);
        }
        else  if (intent.getAction().equals(MusicPlayerService.ACTION_PLAY))
        {
            Intent intent1 = new Intent(context, MusicPlayerService.class);
            intent1.putExtra("action","play");
            context.startService(intent1);
        }
        else  if (intent.getAction().equals(MusicPlayerService.ACTION_CLOSE))
        {
            Intent intent1 = new Intent(context, MusicPlayerService.class);
            intent1.putExtra("action","close");
            context.startService(intent1);
        }
    }
}
