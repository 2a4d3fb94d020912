/*
 * Runs a round of multiple-choice questions. It reads a question count from the Realtime Database,
 * draws 16 distinct random question numbers, and loads each question's text, image, five option
 * labels and answer key from Firestore. The user picks one option button, confirms to see it
 * marked green or red, then advances with the next button, while acertos and erros build up. All
 * click handlers share the selection and confirmation flags, so the steps must run in order: pick,
 * confirm, next. After the last advance, it starts Graph with both counts and finishes.
 */
package lopes.com.questoesenem;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Random;
import java.util.Vector;

public class MainActivity15 extends AppCompatActivity {

    private ImageView imageQuestion;
    private Button btna, btnb, btnc, btnd, btne, confirm, btnNext;
    private String correctAnswer;
    private FirebaseFirestore db;
    private DatabaseReference messageReference;
    private ValueEventListener messageListener;
    private Random random;
    private ScrollView scroll;
    private LinearLayout linearquestion;

    /**
     * Last position index of the round. The round draws max + 1 = 16 numbers and ends when
     * actualquestion reaches this value.
     */
    private int max = 15;
    private int min = 0;
    /**
     * Holds the parsed totalquestions value, which is the upper bound for the drawn question
     * numbers.
     */
    private int numofquestions;
    private int x;
    /**
     * Position in vector of the question on screen. It starts at 0 and only moves forward through
     * the next button.
     */
    private int actualquestion;

    private TextView resposta;
    private ProgressBar prog, prog2;


    /**
     * Records which option is selected. Each option handler clears all five flags before setting
     * its own, so at most one is true at a time.
     */
    private boolean bta, btb, btc, btd, bte;
    /**
     * True once the shown question is confirmed. The next button needs it, and the confirm handler
     * uses it to avoid scoring twice.
     */
    private boolean conf;


    /**
     * Option button backgrounds for the neutral, correct, wrong and selected states; the selected
     * one has a thicker orange border.
     */
    private GradientDrawable gd, gdgreen, gdred, gdselect;
    private int colorgreen, colorred, colororignal, colorselect;

    /**
     * Distinct question numbers for this round, in the order they are shown.
     */
    private Vector<Integer> vector;
    private WebView wb, wbImage;

    /**
     * Counts of right and wrong confirmed answers, passed to Graph when the round ends.
     */
    private int acertos;
    private int erros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        acertos = 0;
        erros = 0;
        bta = false;
        btb = false;
        btc = false;
        btd = false;
        bte = false;
        conf = false;

        numofquestions = 0;

        gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        gd.setCornerRadius(6);
        gd.setStroke(1, Color.BLACK);

        gdgreen = new GradientDrawable();
        gdgreen.setColor(Color.rgb(82, 224, 38));
        gdgreen.setCornerRadius(6);
        gdgreen.setStroke(1, Color.BLACK);

        gdred = new GradientDrawable();
        gdred.setColor(Color.rgb(245, 51, 103));
        gdred.setCornerRadius(6);
        gdred.setStroke(1, Color.BLACK);

        gdselect = new GradientDrawable();
        gdselect.setColor(Color.WHITE);
        gdselect.setCornerRadius(6);
        gdselect.setStroke(3, Color.rgb(255, 152, 0));


        db = FirebaseFirestore.getInstance();

        imageQuestion = findViewById(R.id.imagequestion);
        resposta = findViewById(R.id.resposta);
        btna = findViewById(R.id.buttona);
        btnb = findViewById(R.id.buttonb);
        btnc = findViewById(R.id.buttonc);
        btnd = findViewById(R.id.buttond);
        btne = findViewById(R.id.buttone);
        confirm = findViewById(R.id.buttonconfirm);
        prog = findViewById(R.id.progressBar2);
        prog2 = findViewById(R.id.progressBar);
        prog.setProgress(0);
        scroll = findViewById(R.id.scroll);
        btnNext = findViewById(R.id.buttonnext);
        colorgreen = Color.parseColor("#52e026");
        colorred = Color.parseColor("#f53367");
        colororignal = Color.parseColor("#FFFFFF");
        colorselect = Color.parseColor("#CAC4C4");
        linearquestion = findViewById(R.id.linearquestion);
        // The question block stays hidden until the first question's image page has loaded.
        linearquestion.setVisibility(View.INVISIBLE);


        random = new Random();

        vector = new Vector<>();

        wb = findViewById(R.id.web);
        wbImage = findViewById(R.id.webimage);


        // Read only once, because the listener removes itself as soon as a value exists.
        messageReference = FirebaseDatabase.getInstance().getReference().child("totalquestions");

        messageListener = messageReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                linearquestion.setVisibility(View.INVISIBLE);
                if (dataSnapshot.exists()) {
                    messageReference.removeEventListener(this);
                    // The stored value is parsed as an integer, so a non-numeric value throws
                    // NumberFormatException here.
                    numofquestions = Integer.valueOf(dataSnapshot.getValue().toString());
                    // Draws numbers in 1..numofquestions and keeps only new ones until 16 distinct
                    // values exist. For example, with 50 questions a repeated 7 is dropped and
                    // another number is drawn. The loop can only end when numofquestions is at
                    // least 16.
                    while (vector.size() < max + 1) {
                        x = random.nextInt(numofquestions) + 1;
                        if (!vector.contains(x)) {
                            vector.add(x);
                        }
                    }
                    // The listener was removed above, so a later change to totalquestions does
                    // not restart the round.
                    readQuestion(vector.get(0));
                    actualquestion = 0;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advancing requires a confirmed answer. The screen then goes back to neutral
                // buttons, no selection and a hidden answer key.
                if (conf) {
                    cleanColor();
                    falseall();
                    resposta.setVisibility(View.INVISIBLE);
                    resposta.setText("");
                    // This check runs before the increment. At position 13 the move goes to
                    // position 14, the last question shown, so the label changes to lead to the
                    // results.
                    if (actualquestion == max - 2)
                        btnNext.setText("Ver resultados");
                    if (actualquestion < max) {
                        actualquestion++;
                        readQuestion(vector.get(actualquestion));
                    }
                    // On reaching max the round ends: the counts go to Graph, and finishing this
                    // activity keeps Back from returning to it.
                    if (actualquestion == max) {
                        scroll.setVisibility(View.INVISIBLE);

                        Intent intent = new Intent(MainActivity15.this, Graph.class);
                        intent.putExtra("acertos", acertos);
                        intent.putExtra("erros", erros);
                        startActivity(intent);
                        MainActivity15.this.finish();
                    }
                    // Progress rises by 7 per position; for example, it is 98 at position 14.
                    prog.setProgress(actualquestion * 7);
                    conf = false;
                } else {
                    Toast.makeText(MainActivity15.this, "Escolha uma resposta", Toast.LENGTH_SHORT).show();
                }
            }
        });


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmed question is scored once; a second confirm changes nothing.
                if (conf) {
                    return;
                }
                // Scores only when an option is selected. It shows the key, and cleanColor removes
                // the selection highlight before the chosen button turns green or red.
                if (bta || btb || btc || btd || bte) {
                    resposta.setVisibility(View.VISIBLE);
                    resposta.setText("Gabarito: " + correctAnswer);
                    conf = true;
                    cleanColor();
                    // Each branch compares correctAnswer with a lowercase letter. Since only one
                    // flag can be true, one branch runs and adds one to either acertos or erros.
                    if (bta) {
                        if (correctAnswer.equals("a")) {
                            acertos++;
                            btna.setBackground(gdgreen);
                        } else {
                            btna.setBackground(gdred);
                            erros++;
                        }
                    }
                    if (btb) {
                        if (correctAnswer.equals("b")) {
                            acertos++;
                            btnb.setBackground(gdgreen);
                        } else {
                            btnb.setBackground(gdred);
                            erros++;
                        }
                    }
                    if (btc) {
                        if (correctAnswer.equals("c")) {
                            acertos++;
                            btnc.setBackground(gdgreen);
                        } else {
                            btnc.setBackground(gdred);
                            erros++;
                        }
                    }
                    if (btd) {
                        if (correctAnswer.equals("d")) {
                            acertos++;
                            btnd.setBackground(gdgreen);
                        } else {
                            btnd.setBackground(gdred);
                            erros++;
                        }
                    }
                    if (bte) {
                        if (correctAnswer.equals("e") && bte) {
                            acertos++;
                            btne.setBackground(gdgreen);
                        } else {
                            btne.setBackground(gdred);
                            erros++;
                        }
                    }
                } else {
                    Toast.makeText(MainActivity15.this, "Escolha uma resposta", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Selecting an option clears the other flags and highlights. This still works after
        // confirming, but confirm then returns early, so the score stays the same.
        btna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanColor();
                falseall();
                bta = true;
                btna.setBackground(gdselect);
            }
        });

        btnb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanColor();
                falseall();
                btb = true;
                btnb.setBackground(gdselect);
            }
        });

        btnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanColor();
                falseall();
                btc = true;
                btnc.setBackground(gdselect);
            }
        });

        btnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanColor();
                falseall();
                btd = true;
                btnd.setBackground(gdselect);
            }
        });

        btne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanColor();
                falseall();
                bte = true;
                btne.setBackground(gdselect);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener in case the activity closes before any totalquestions value
        // arrived; otherwise it was already removed in onDataChange.
        messageReference.removeEventListener(messageListener);
    }

    /**
     * Clears every selection flag so that no option counts as chosen.
     */
    private void falseall() {
        bta = false;
        btb = false;
        btc = false;
        btd = false;
        bte = false;
    }

    private void readQuestion(int number) {
        // The question stays hidden behind the spinner until the image page finishes loading; if
        // the fetch fails, it stays hidden, the spinner stops and a message says so.
        linearquestion.setVisibility(View.INVISIBLE);
        prog2.setVisibility(View.VISIBLE);
        // The document path is 2019/matematica/qN/qN, where N is the question number; for example,
        // 7 reads collection q7 and document q7.
        db.collection("2019").
                document("matematica").collection("q" + String.valueOf(number)).
                document("q" + String.valueOf(number)).
                get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot documentSnapshot = task.getResult();
                            // Wraps the question text in a justified HTML paragraph, which is
                            // rendered with a null base URL.
                            String question = "<html><p style='text-align: justify;'>" + documentSnapshot.getString("question") + "</p></html>";
                            wb.loadDataWithBaseURL(null, question, "text/html", "UTF-8", null);
                            wbImage.loadUrl(documentSnapshot.getString("image"));
                            wbImage.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    prog2.setVisibility(View.INVISIBLE);
                                    linearquestion.setVisibility(View.VISIBLE);
                                }
                            });
                            // Option labels come from fields a to e, and the key from field
                            // correct. The key must be a lowercase letter to match the checks in
                            // the confirm handler.
                            btna.setText(documentSnapshot.getString("a"));
                            btnb.setText(documentSnapshot.getString("b"));
                            btnc.setText(documentSnapshot.getString("c"));
                            btnd.setText(documentSnapshot.getString("d"));
                            btne.setText(documentSnapshot.getString("e"));
                            correctAnswer = documentSnapshot.getString("correct");
                        } else {
                            prog2.setVisibility(View.INVISIBLE);
                            Toast.makeText(MainActivity15.this, "Não foi possível carregar a questão", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sets all five option buttons back to the neutral background. It runs before a selection is
     * highlighted, before scoring and when moving to the next question.
     */
    private void cleanColor() {
        btna.setBackground(gd);
        btnb.setBackground(gd);
        btnc.setBackground(gd);
        btnd.setBackground(gd);
        btne.setBackground(gd);
    }
}
