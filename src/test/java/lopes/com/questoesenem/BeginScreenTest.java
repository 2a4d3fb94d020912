/*
 * Robolectric tests of BeginScreen: each of its three buttons must start its own quiz activity,
 * and the Realtime Database value at messageforall must appear as one notification titled Questões
 * ENEM. Each change replaces that notification while the screen lives, and changes are ignored
 * after the screen is destroyed. FirebaseDatabase posts each delivery to the main looper. The
 * first delivery has run by the time setup() returns, since the notification is checked right
 * away, but later writes need the looper idled before checking.
 */
package lopes.com.questoesenem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeginScreenTest {
    /**
     * Every test writes this path before building BeginScreen, so what the screen reads on start
     * never depends on what an earlier test left there.
     */
    private final DatabaseReference message =
            FirebaseDatabase.getInstance().getReference().child("messageforall");

    @Test
    public void eachButtonOpensItsRound() {
        ActivityController<BeginScreen> screen = Robolectric.buildActivity(BeginScreen.class).setup();
        BeginScreen begin = screen.get();
        // The arrays are parallel: buttons[i] must start rounds[i], so buttongenerate2 must start
        // MainActivity10.
        int[] buttons = {R.id.buttongenerate, R.id.buttongenerate2, R.id.buttongenerate3};
        Class<?>[] rounds = {MainActivity.class, MainActivity10.class, MainActivity15.class};
        for (int i = 0; i < buttons.length; i++) {
            begin.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            assertEquals(rounds[i].getName(),
                    shadowOf(begin).getNextStartedActivity().getComponent().getClassName());
        }
        screen.destroy();
    }

    @Test
    public void messageForAllIsPostedAndEachChangeReplacesIt() {
        // Written before setup, so the value is already in the tree when BeginScreen attaches its
        // listener, and the first delivery carries it.
        message.setValue("Prova no domingo");
        ActivityController<BeginScreen> screen = Robolectric.buildActivity(BeginScreen.class).setup();
        BeginScreen begin = screen.get();
        NotificationManager notifications = begin.getSystemService(NotificationManager.class);
        assertPosted(notifications, "Prova no domingo");

        message.setValue("Resultado na segunda");
        // The write only posts the new value to the main looper; idling runs that delivery.
        shadowOf(Looper.getMainLooper()).idle();
        assertPosted(notifications, "Resultado na segunda");

        // A closed screen no longer listens.
        screen.pause().stop().destroy();
        message.setValue("Simulado amanhã");
        shadowOf(Looper.getMainLooper()).idle();
        // assertPosted also demands exactly one notification, so a listener still attached after
        // destroy would fail on the text here.
        assertPosted(notifications, "Resultado na segunda");
    }

    @Test
    public void missingMessagePostsNothing() {
        // null removes the path, so the first delivery carries a snapshot whose exists() is false.
        message.setValue(null);
        ActivityController<BeginScreen> screen = Robolectric.buildActivity(BeginScreen.class).setup();
        assertEquals(0, shadowOf(screen.get().getSystemService(NotificationManager.class)).size());
        screen.destroy();
    }

    /**
     * Exactly one notification must exist, so a changed message has to update the earlier
     * notification rather than add a second one.
     */
    private static void assertPosted(NotificationManager notifications, String text) {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("Questões ENEM", all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
        // EXTRA_TEXT comes back as a CharSequence, so it is turned into a String before it is
        // compared with text.
        assertEquals(text, all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
