/*
 * Builds the database content from the sample JSON, then starts BeginScreen and prints what it
 * shows. The writes must come before the activity is built, because BeginScreen reads
 * messageforall when its listener attaches. Each question goes to the Firestore document
 * 2019/matematica/q<n>/q<n>, the same path that QuizRoundTest fills. Only the notifications from
 * deliveries that ran during setup are printed, because the main looper is not idled afterwards.
 */
package lopes.com.questoesenem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.Button;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Starts the app in its host, Robolectric: puts the sample database of stubs/sample-data.json into
 * the stand-ins, launches BeginScreen as the launcher does and prints what the screen shows.
 * Run it with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory, so the test must run from the project
        // root, where the stubs folder is.
        JSONObject sample = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8));
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        database.child("messageforall").setValue(sample.getString("messageforall"));
        database.child("totalquestions").setValue(sample.getInt("totalquestions"));
        JSONArray questions = sample.getJSONArray("questions");
        // Questions are numbered from 1 but the array starts at 0, so question n is element n - 1.
        // If totalquestions is larger than the array, getJSONObject throws.
        for (int n = 1; n <= sample.getInt("totalquestions"); n++) {
            JSONObject question = questions.getJSONObject(n - 1);
            Map<String, Object> fields = new HashMap<>();
            // Each key of the question object becomes a field of the same name in the document.
            for (Iterator<String> keys = question.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, question.getString(key));
            }
            // For n = 3 this writes the document 2019/matematica/q3/q3.
            FirebaseFirestore.getInstance().collection("2019").document("matematica")
                    .collection("q" + n).document("q" + n).set(fields);
        }

        BeginScreen screen = Robolectric.buildActivity(BeginScreen.class).setup().get();

        // Autoflush and UTF-8, so accented text such as the notification title prints correctly
        // whatever the platform's default charset.
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        out.println("BeginScreen: " + screen.getSupportActionBar().getTitle());
        for (int id : new int[] {R.id.buttongenerate, R.id.buttongenerate2, R.id.buttongenerate3}) {
            out.println("  button: " + ((Button) screen.findViewById(id)).getText());
        }
        NotificationManager notifications = screen.getSystemService(NotificationManager.class);
        // The shadow lists every notification posted through this manager so far, in posting
        // order.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            out.println("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
