/*
 * Plays each quiz screen against 16 generated questions stored in Firestore and the Realtime
 * Database. A round of 5, 10 or 15 questions, answered right and wrong in turn, must show each
 * question once, colour the chosen option, reveal the key and advance the progress bar. At the end
 * it must start Graph with the counts. Other tests check that confirming or moving on without a
 * choice only warns, that an offline read shows a toast, and that a destroyed round ignores a late
 * totalquestions. Questions arrive when the main looper is idled, and each image page is finished
 * by hand through the WebView's client.
 */
package lopes.com.questoesenem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizRoundTest {
    private static final String LETTERS = "abcde";
    /**
     * OPTIONS[i] is the button for LETTERS.charAt(i), so index 2 is letter c and buttonc.
     */
    private static final int[] OPTIONS = {R.id.buttona, R.id.buttonb, R.id.buttonc, R.id.buttond, R.id.buttone};
    private static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(MainActivity.class, MainActivity10.class, MainActivity15.class);
    /**
     * The backgrounds expected for a confirmed right choice, a confirmed wrong choice and an
     * unselected option.
     */
    private static final int GREEN = 0xFF52e026, RED = 0xFFf53367, WHITE = 0xFFFFFFFF;

    /** 16 questions; question n's options read "n-a" .. "n-e" and its key is letter n % 5. */
    @Before
    public void putQuestions() {
        for (int n = 1; n <= 16; n++) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("question", "Q" + n);
            fields.put("image", "https://example.com/q" + n + ".png");
            for (char letter : LETTERS.toCharArray()) {
                fields.put(String.valueOf(letter), n + "-" + letter);
            }
            // n % 5 picks the key: question 7 gets LETTERS.charAt(2) = "c", and question 5 gets
            // "a".
            fields.put("correct", String.valueOf(LETTERS.charAt(n % 5)));
            FirebaseFirestore.getInstance().collection("2019").document("matematica")
                    .collection("q" + n).document("q" + n).set(fields);
        }
        FirebaseDatabase.getInstance().getReference().child("totalquestions").setValue(16);
        // Every test starts online; offlineQuestionIsReported is the only test that turns the
        // network off.
        FirebaseFirestore.getInstance().enableNetwork();
    }

    @Test
    public void roundOf5() {
        // step is the progress added by each next click: 20 here, 10 in a round of 10 and 7 in a
        // round of 15.
        playRound(MainActivity.class, 5, 20);
    }

    @Test
    public void roundOf10() {
        playRound(MainActivity10.class, 10, 10);
    }

    @Test
    public void roundOf15() {
        playRound(MainActivity15.class, 15, 7);
    }

    /** Answers right and wrong in turn, then checks the counts that Graph is given. */
    private void playRound(Class<? extends Activity> screen, int max, int step) {
        Activity quiz = Robolectric.buildActivity(screen).setup().get();
        Button next = quiz.findViewById(R.id.buttonnext);
        // Question numbers shown in this round; the size check at the end proves that none came
        // twice.
        Set<Integer> seen = new HashSet<>();
        int right = 0, wrong = 0;
        for (int i = 0; i < max; i++) {
            int n = showQuestion(quiz);
            seen.add(n);
            // Even turns answer right and odd turns answer wrong. A wrong answer takes the letter
            // after the key, wrapping from e to a. For n = 9 the key index is 4 (e): a right
            // answer picks 4, a wrong one picks (4 + 1) % 5 = 0 (a).
            boolean answerRight = i % 2 == 0;
            int chosen = (n % 5 + (answerRight ? 0 : 1)) % 5;
            Button option = quiz.findViewById(OPTIONS[chosen]);
            // The text n-letter ties the button to question n, so a button still showing another
            // question's options fails here.
            assertEquals(n + "-" + LETTERS.charAt(chosen), option.getText().toString());

            option.performClick();
            quiz.findViewById(R.id.buttonconfirm).performClick();
            // The confirmed option must turn GREEN or RED according to whether it matches the key.
            assertEquals(answerRight ? GREEN : RED, color(option));
            assertEquals("Gabarito: " + LETTERS.charAt(n % 5), ((TextView) quiz.findViewById(R.id.resposta)).getText().toString());
            if (answerRight) right++; else wrong++;
            // Confirming again, or with another choice, scores nothing more.
            quiz.findViewById(R.id.buttonconfirm).performClick();
            // Picks the next letter and confirms it. The right and wrong counts must not change,
            // which the Graph extras checked at the end prove.
            quiz.findViewById(OPTIONS[(chosen + 1) % 5]).performClick();
            quiz.findViewById(R.id.buttonconfirm).performClick();

            next.performClick();
            if (i < max - 1) {
                // After click i, progress must be step * (i + 1); in a round of 10, the click at i
                // = 2 gives 30. It is not checked after the last click, which starts Graph
                // instead.
                assertEquals(step * (i + 1), ((ProgressBar) quiz.findViewById(R.id.progressBar2)).getProgress());
            }
            // The button must read Ver resultados after the second-to-last and the last next click
            // only; for max 5, that is after the clicks at i = 3 and i = 4.
            assertEquals(i >= max - 2, next.getText().toString().equals("Ver resultados"));
        }
        assertEquals(max, seen.size());
        // The -1 defaults make a missing acertos or erros extra fail the comparison.
        Intent results = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Graph.class.getName(), results.getComponent().getClassName());
        assertEquals(right, results.getIntExtra("acertos", -1));
        assertEquals(wrong, results.getIntExtra("erros", -1));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void confirmOrNextWithoutAChoiceOnlyWarns() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity quiz = Robolectric.buildActivity(screen).setup().get();
            View confirm = quiz.findViewById(R.id.buttonconfirm), next = quiz.findViewById(R.id.buttonnext);
            TextView key = quiz.findViewById(R.id.resposta);
            ProgressBar progress = quiz.findViewById(R.id.progressBar2);
            Button optionA = quiz.findViewById(R.id.buttona);
            showQuestion(quiz);
            assertOnlyWarns(confirm, key);
            assertOnlyWarns(next, key);
            // Progress still 0 shows that next without a choice did not advance the round.
            assertEquals(0, progress.getProgress());

            // The choice made on one question is not carried to the next.
            optionA.performClick();
            confirm.performClick();
            next.performClick();
            // The progress after one full question; the second next without a choice must leave it
            // unchanged.
            int moved = progress.getProgress();
            showQuestion(quiz);
            assertOnlyWarns(confirm, key);
            // Option a was chosen on the previous question and must be white again on the new one.
            assertEquals(WHITE, color(optionA));
            assertOnlyWarns(next, key);
            assertEquals(moved, progress.getProgress());
        }
    }

    @Test
    public void offlineQuestionIsReported() {
        // Turned off before any screen is built, so every document get() returns a failed task.
        FirebaseFirestore.getInstance().disableNetwork();
        for (Class<? extends Activity> screen : SCREENS) {
            int toasts = ShadowToast.shownToastCount();
            Activity quiz = Robolectric.buildActivity(screen).setup().get();
            // Idling runs the failure listener, which the quiz screen gets on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one new toast for this screen; counting from the previous total ignores
            // toasts shown for the screens before it.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Não foi possível carregar a questão", ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, quiz.findViewById(R.id.progressBar).getVisibility());
        }
    }

    @Test
    public void closedRoundLoadsNothingLater() {
        DatabaseReference total = FirebaseDatabase.getInstance().getReference().child("totalquestions");
        for (Class<? extends Activity> screen : SCREENS) {
            // null removes totalquestions, so the screen starts without a count; the value 16
            // arrives only after destroy.
            total.setValue(null);
            ActivityController<? extends Activity> quiz = Robolectric.buildActivity(screen).setup();
            shadowOf(Looper.getMainLooper()).idle();
            quiz.pause().stop().destroy();
            total.setValue(16);
            // Any listener still attached gets the value now, and the assertion below fails if
            // that leads to a load.
            shadowOf(Looper.getMainLooper()).idle();
            // The result is null only if loadDataWithBaseURL was never called on the web view.
            assertNull(shadowOf((WebView) quiz.get().findViewById(R.id.web)).getLastLoadDataWithBaseURL());
        }
    }

    /**
     * Counts toasts before and after the click, so toasts from earlier steps do not matter; the
     * key view must stay hidden.
     */
    private static void assertOnlyWarns(View button, TextView key) {
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Escolha uma resposta", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, key.getVisibility());
    }

    /** Lets the question arrive and its image page finish loading; returns the question's number. */
    private static int showQuestion(Activity quiz) {
        // Runs the posted database and Firestore deliveries that bring the question in.
        shadowOf(Looper.getMainLooper()).idle();
        WebView image = quiz.findViewById(R.id.webimage);
        // Robolectric's WebView loads nothing and calls nothing back, so onPageFinished is invoked
        // by hand on the screen's own client, with the last URL.
        shadowOf(image).getWebViewClient().onPageFinished(image, shadowOf(image).getLastLoadedUrl());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.linearquestion).getVisibility());
        String html = shadowOf((WebView) quiz.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
        // The text Q<n> holds the only digits in the HTML, so removing every non-digit leaves n:
        // Q12 gives 12. The next line then checks the whole HTML.
        int n = Integer.parseInt(html.replaceAll("\\D", ""));
        assertEquals("<html><p style='text-align: justify;'>Q" + n + "</p></html>", html);
        assertEquals("https://example.com/q" + n + ".png", shadowOf(image).getLastLoadedUrl());
        return n;
    }

    private static int color(Button option) {
        // The option's background must be a GradientDrawable, or the cast throws
        // ClassCastException.
        return ((GradientDrawable) option.getBackground()).getColor().getDefaultColor();
    }
}
