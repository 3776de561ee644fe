/*
 * Tests the notification service under Robolectric by calling onStartCommand directly with action
 * intents built from the package name. A proxy callback records each host method it receives. The
 * assertions then check which callbacks fired and in what order, or that none did.
 */
package am.mediastre.mediastreamplatformsdkandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediastreamNotificationServiceTest {

    private static final String PKG = "am.mediastre.mediastreamplatformsdkandroid";
    /**
     * Holds callback method names in call order. It starts empty in each test because JUnit makes
     * a new test instance per test.
     */
    private final List<String> heard = new ArrayList<>();
    private MediastreamNotificationService service;

    @Before
    public void setUp() {
        service = Robolectric.setupService(MediastreamNotificationService.class);
        // Cleared because the player is static and would otherwise carry a recording callback from
        // an earlier test into this one.
        MediastreamNotificationService.setMsPlayer(null);
    }

    private int send(Intent intent) {
        // Passes flags 0 and start id 1, and returns the service's restart mode so tests can check
        // for START_STICKY.
        return service.onStartCommand(intent, 0, 1);
    }

    private int press(String action) {
        return send(new Intent(PKG + ".action." + action));
    }

    private void setHostPlayer() {
        // The proxy answers every callback method by recording its name and returning null, so it
        // suits only methods returning void or an object type.
        MediastreamPlayerCallback callback = (MediastreamPlayerCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {MediastreamPlayerCallback.class},
                (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                });
        MediastreamNotificationService.setMsPlayer(new MediastreamPlayer(callback));
    }

    @Test
    public void startForegroundPostsMiniplayerWhoseButtonsSendTheirActions() {
        press("startforeground");
        Application app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Service.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("miniplayer-channel-01", n.getChannelId());
        assertEquals(R.drawable.hplib_ic_play_download, n.getSmallIcon().getResId());
        assertEquals(R.layout.miniplayer_notification, n.bigContentView.getLayoutId());

        // Inflating the expanded remote view lets the test click its buttons as real views.
        View view = n.bigContentView.apply(app, new FrameLayout(app));
        int[] buttons = {R.id.miniplayer_prev, R.id.miniplayer_play, R.id.miniplayer_pause, R.id.miniplayer_next};
        // The play and pause buttons both send the play action, which the service is expected to
        // treat as a toggle.
        String[] actions = {"prev", "play", "play", "next"};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            // Each click should start this service. Taking the next started intent removes it from
            // the queue, so later iterations see only their own click.
            Intent sent = shadowOf(app).getNextStartedService();
            assertEquals(PKG + ".action." + actions[i], sent.getAction());
            assertEquals(MediastreamNotificationService.class.getName(), sent.getComponent().getClassName());
        }
    }

    @Test
    public void playActionTogglesPlayAndPause() {
        setHostPlayer();
        press("play");
        // The second press must produce onPause, because the first press left play-when-ready set.
        press("play");
        assertEquals(Arrays.asList("onPlay", "onPause"), heard);
    }

    @Test
    public void nextActionReachesHost() {
        setHostPlayer();
        press("next");
        assertEquals(Arrays.asList("onNextWidget"), heard);
    }

    @Test
    public void prevActionReachesHost() {
        setHostPlayer();
        press("prev");
        assertEquals(Arrays.asList("onPrevWidget"), heard);
    }

    @Test
    public void pressesWithoutPlayerAndEmptyIntentsStaySticky() {
        for (String action : new String[] {"play", "next", "prev"}) {
            assertEquals(Service.START_STICKY, press(action));
        }
        // A null intent, as the system passes on a sticky restart, and an intent with no action
        // must both be ignored without reaching any callback.
        assertEquals(Service.START_STICKY, send(null));
        assertEquals(Service.START_STICKY, send(new Intent()));
        assertTrue(heard.isEmpty());
    }
}
