/*
 * Posts a miniplayer notification whose previous, play, pause and next buttons send intents back
 * to this same service, which forwards them to a player held in a static field. The player must be
 * handed over through setMsPlayer first; until then button actions do nothing. Every action string
 * is prefixed with the host package name. Starting the service with the startforeground action
 * builds and posts the notification; the other actions drive playback.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class MediastreamNotificationService extends Service {
    private final String LOG_TAG = "Miniplayer";


    /**
     * Shared by setMsPlayer and onStartCommand; null until a player is registered.
     */
    private static MediastreamPlayer msPlayer;
    /**
     * Replaced with a fresh view on each showNotification call.
     */
    private static RemoteViews miniplayerView;

    public static void setMsPlayer(MediastreamPlayer msPlayer) {
        MediastreamNotificationService.msPlayer = msPlayer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind; the service is driven only through started
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent
        if (intent == null || intent.getAction() == null) {
            return Service.START_STICKY;
        }

        // An action that matches none of these branches is ignored, and the service still returns
        // START_STICKY.
        if (intent.getAction().equals(getPackageName() + ".action.startforeground")) {
            showNotification();
        } else if(intent.getAction().equals(getPackageName() + ".action.play")) {
            try{
                if (MediastreamNotificationService.msPlayer!=null) {
                    // The play and pause buttons share one intent, so the player's state picks the
                    // branch: if it will play when ready, pause; otherwise play.
                    if (MediastreamNotificationService.msPlayer.msPlayer.getPlayWhenReady()) {
                        MediastreamNotificationService.msPlayer.pause();
                    }else {
                        MediastreamNotificationService.msPlayer.play();
                    }
                }
            }catch (Exception ex) {

            }
        } else if(intent.getAction().equals(getPackageName() + ".action.next")) {
            try{
                if (MediastreamNotificationService.msPlayer!=null) {
                    // Next and previous go to the player's widget handlers, so the player picks
                    // the item.
                    MediastreamNotificationService.msPlayer.OnNextWidget();
                }
            }catch (Exception ex) {

            }
        } else if(intent.getAction().equals(getPackageName() + ".action.prev")){
            try{
                if (MediastreamNotificationService.msPlayer!=null) {
                    MediastreamNotificationService.msPlayer.OnPrevWidget();
                }
            }catch (Exception ex) {

            }
        }

        return Service.START_STICKY;
    }

    private void showNotification() {
        MediastreamNotificationService.miniplayerView = new RemoteViews(getPackageName(),
                R.layout.miniplayer_notification);

        int importance = NotificationManager.IMPORTANCE_HIGH;
        // A fixed id means each call replaces the earlier notification instead of adding another.
        int notification_id = 1;
        String channelId    = "miniplayer-channel-01";
        String description  = "miniplayer channel";
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one again with the same id doesn't add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(channelId, description, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Tapping the notification opens the host app's launch activity; a host without one gets
        // an intent kept inside its own package.
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (notificationIntent == null) {
            notificationIntent = new Intent().setPackage(getPackageName());
        }
        notificationIntent.setAction(getPackageName() + ".action.main");
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK also clears
        // the task that activity starts in.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent iprevious= new Intent(this, MediastreamNotificationService.class);
        iprevious.setAction(getPackageName() + ".action.prev");
        // All three service intents use request code 0, but their actions differ, so each gets its
        // own PendingIntent instead of reusing one.
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0, iprevious, 0);

        Intent iplay= new Intent(this, MediastreamNotificationService.class);
        iplay.setAction(getPackageName() + ".action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0, iplay, 0);

        Intent inext= new Intent(this, MediastreamNotificationService.class);
        inext.setAction(getPackageName() + ".action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0, inext, 0);

        MediastreamNotificationService.miniplayerView.setOnClickPendingIntent(R.id.miniplayer_prev, ppreviousIntent);
        MediastreamNotificationService.miniplayerView.setOnClickPendingIntent(R.id.miniplayer_next, pnextIntent);
        MediastreamNotificationService.miniplayerView.setOnClickPendingIntent(R.id.miniplayer_play, pplayIntent);
        // Pause reuses the play intent; onStartCommand toggles based on the player's state.
        MediastreamNotificationService.miniplayerView.setOnClickPendingIntent(R.id.miniplayer_pause, pplayIntent);


        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.drawable.hplib_ic_play_download);
        // Tapping the notification body opens the app but leaves the notification in place.
        mBuilder.setAutoCancel(false);
        // Only the expanded form uses the custom view; the collapsed form shows the title and text
        // below.
        mBuilder.setCustomBigContentView(MediastreamNotificationService.miniplayerView);
        mBuilder.setContentTitle("Player");
        mBuilder.setContentText("Control");
        mNotificationManager.notify(notification_id, mBuilder.build());
    }
}
