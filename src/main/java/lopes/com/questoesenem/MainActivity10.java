/*
 * Runs a round of multiple-choice questions fetched from Firestore and hands the score to the
 * Graph activity. onCreate reads a question total from the Realtime Database, draws distinct
 * random question numbers into vector, and loads the first one through readQuestion. The answer
 * buttons set one of five selection flags, and confirm scores that choice against correctAnswer
 * and sets conf. The next button only works once conf is set: it clears the state, advances
 * actualquestion and loads the following number. After max questions the hit and miss counts go to
 * Graph as extras, and this activity finishes.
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

import androidx.annotation.NonNull;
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

public class MainActivity10 extends AppCompatActivity {

    private ImageView imageQuestion;
    private TextView resposta;

    /**
     * max is both the number of scored questions in a round and the progress scale: progress is
     * actualquestion*10, so with max=10 the bar reaches 100 on the last step.
     */
    private int max=10;
    private int min=0;

    /**
     * acertos and erros together gain exactly one per confirmed question, because conf blocks a
     * second confirm. Both are passed to Graph as the extras "acertos" and "erros".
     */
    private int acertos=0;
    private int erros=0;

    /**
     * Selection flags for answers a to e. Each answer button calls falseall before setting its own
     * flag, so at most one is true at a time and confirm scores at most one branch.
     */
    private boolean bta=false;
    private boolean btb=false;
    private boolean btc=false;
    private boolean btd=false;
    private boolean bte=false;
    /**
     * conf is true from a confirm until the next click of btnNext. It gates advancing to the next
     * question and stops the same question from being rescored.
     */
    private boolean conf=false;
    private Button btna;
    private Button btnb;
    private Button btnc;
    private Button btnd;
    private Button btne;
    private Button confirm;
    private ProgressBar prog;
    private ProgressBar prog2;

    private int colorgreen;
    private int colorred;
    private int colororignal;
    private int colorselect;

    /**
     * gd is the neutral button background, and gdgreen and gdred mark a right or wrong confirmed
     * choice. gdselect marks the pending choice with a thicker orange border.
     */
    private GradientDrawable gd;
    private GradientDrawable gdgreen;
    private GradientDrawable gdred;
    private GradientDrawable gdselect;
    private Button btnNext;
    private FirebaseFirestore db;
    /**
     * The letter "a" to "e" read from the current document's "correct" field; confirm compares it
     * with the chosen button's letter and shows it as the answer key.
     */
    private String correctAnswer;

    private int numofquestions=0;

    private ValueEventListener messageListener;
    private DatabaseReference messageReference;

    private ScrollView scroll;

    private WebView wb;

    private LinearLayout linearquestion;

    private WebView wbImage;

    private Random random;
    /**
     * Question numbers in the order they are asked; actualquestion indexes into this list.
     */
    private Vector<Integer> vector;

    private int actualquestion;
    private int x;
    private int pr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        gd.setCornerRadius(6);
        gd.setStroke(1, Color.BLACK);

        gdgreen = new GradientDrawable();
        gdgreen.setColor(0xFF52e026);
        gdgreen.setCornerRadius(6);
        gdgreen.setStroke(1, Color.BLACK);

        gdred = new GradientDrawable();
        gdred.setColor(0xFFf53367);
        gdred.setCornerRadius(6);
        gdred.setStroke(1, Color.BLACK);

        gdselect = new GradientDrawable();
        gdselect.setColor(Color.WHITE);
        gdselect.setCornerRadius(6);
        gdselect.setStroke(3, 0xFFFF9800);

        db = FirebaseFirestore.getInstance();

        imageQuestion = findViewById(R.id.imagequestion);
        resposta = findViewById(R.id.resposta);

        btna= findViewById(R.id.buttona);
        btnb= findViewById(R.id.buttonb);
        btnc= findViewById(R.id.buttonc);
        btnd= findViewById(R.id.buttond);
        btne= findViewById(R.id.buttone);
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
        linearquestion.setVisibility(View.INVISIBLE);

        random = new Random();
        vector = new Vector<>();

        wb = findViewById(R.id.web);

        wbImage = findViewById(R.id.webimage);

        messageReference = FirebaseDatabase.getInstance().getReference().child("totalquestions");
        // This listener stays attached until a total is found; the round is then drawn once.
        messageListener = messageReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    messageReference.removeEventListener(this);
                    // The stored total is read as text and parsed, so a stored 45 makes the draw
                    // pick numbers from 1 to 45.
                    numofquestions = Integer.valueOf(dataSnapshot.getValue().toString());
                    // Keeps drawing until vector holds max+1 distinct numbers, and the contains
                    // check skips duplicates. Eleven entries are needed because the last next
                    // click reads vector.get(max) before the round ends, and with only max entries
                    // that call would throw.
                    while(true){
                        if(vector.size()<max+1){
                            x = random.nextInt(numofquestions)+1;

                            if (!vector.contains(x)){
                                vector.add(x);
                            }
                        }else{
                            break;
                        }
                    }
                    // The first question is index 0 of the draw. actualquestion already defaults
                    // to 0, so setting it after the call changes nothing for this load.
                    readQuestion(vector.get(0));
                    actualquestion = 0;

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(conf){

                    // Clearing the colours, the flags and the revealed answer before loading keeps
                    // the previous question's choice from carrying over to the new one.
                    cleanColor();
                    falseall();
                    resposta.setVisibility(View.INVISIBLE);
                    resposta.setText("");

                    // With max=10 the label changes on the move from index 8 to 9, so it is
                    // showing while the tenth and final question is on screen.
                    if (actualquestion==max-2){
                        btnNext.setText("Ver resultados");
                    }

                    // Trace: on the click from index 9, actualquestion becomes 10 and
                    // vector.get(10) is requested. The check below then sees max, opens Graph with
                    // the two counts and finishes.
                    if (actualquestion < max){
                        actualquestion++;
                        readQuestion(vector.get(actualquestion));
                    }

                    if (actualquestion==max){
                        scroll.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(MainActivity10.this, Graph.class);
                        intent.putExtra("acertos",acertos);
                        intent.putExtra("erros",erros);
                        startActivity(intent);
                        finish();
                    }

                    // For example, after the third next click actualquestion is 3 and the bar
                    // shows 30.
                    prog.setProgress(actualquestion*10);
                    conf=false;

                }else{
                    Toast.makeText(MainActivity10.this, "Escolha uma resposta", Toast.LENGTH_SHORT).show();
                }

            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A confirmed question is scored once; a second confirm changes nothing.
                if (conf) {
                    return;
                }

                // At least one selection is required. The answer key is then shown, and cleanColor
                // drops the orange selection border before the chosen button is painted green or
                // red.
                if(bta||btb||btc||btd||bte){

                    resposta.setVisibility(View.VISIBLE);
                    resposta.setText("Gabarito: "+correctAnswer);

                    conf=true;
                    cleanColor();

                    if(bta){
                        if (correctAnswer.equals("a")){
                            acertos++;
                            btna.setBackground(gdgreen);
                        }else{

                            btna.setBackground(gdred);
                            erros++;
                        }
                    }

                    if(btb){
                        if (correctAnswer.equals("b")){
                            acertos++;
                            btnb.setBackground(gdgreen);

                        }else{
                            btnb.setBackground(gdred);
                            erros++;

                        }
                    }

                    if(btc){
                        if (correctAnswer.equals("c")){
                            acertos++;
                            btnc.setBackground(gdgreen);
                        }else{
                            btnc.setBackground(gdred);
                            erros++;
                        }
                    }

                    if(btd){
                        if (correctAnswer.equals("d")){
                            acertos++;
                            btnd.setBackground(gdgreen);
                        }else{
                            btnd.setBackground(gdred);
                            erros++;
                        }
                    }

                    if(bte){
                        if (correctAnswer.equals("e")&&bte){
                            acertos++;
                            btne.setBackground(gdgreen);
                        }else{
                            btne.setBackground(gdred);
                            erros++;
                        }
                    }

                }else{
                    Toast.makeText(MainActivity10.this, "Escolha uma resposta", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Each answer handler resets all five backgrounds and flags and then selects its own
        // button. Clicking an answer after confirm therefore clears the green or red marking but
        // does not change the score, and conf stays set.
        btna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanColor();
                falseall();
                bta=true;
                btna.setBackground(gdselect);
            }
        });

        btnb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanColor();
                falseall();
                btb=true;
                btnb.setBackground(gdselect);
            }
        });

        btnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanColor();
                falseall();
                btc=true;
                btnc.setBackground(gdselect);
            }
        });

        btnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanColor();
                falseall();
                btd=true;
                btnd.setBackground(gdselect);
            }
        });

        btne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanColor();
                falseall();
                bte=true;
                btne.setBackground(gdselect);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the total listener in case it never received data; onDataChange already removes
        // it once a total exists.
        messageReference.removeEventListener(messageListener);
    }

    /**
     * Clears every selection flag; it is called before each new selection and when moving to the
     * next question.
     */
    private void falseall(){
        bta=false;
        btb=false;
        btc=false;
        btd=false;
        bte=false;
    }

    /**
     * Fetches document q<number> from collection q<number> under 2019/matematica asynchronously.
     * The question layout is hidden and the spinner shown until loading finishes. On success it
     * fills in the question text, the image URL, the five option labels and correctAnswer.
     */
    private void readQuestion(int number){

        linearquestion.setVisibility(View.INVISIBLE);
        prog2.setVisibility(View.VISIBLE);
        db.collection("2019").document("matematica").collection("q"+String.valueOf(number)).document("q"+String.valueOf(number)).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // If the request fails the spinner stops and a message says so; the
                        // question stays hidden.
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();

                            // The question field is wrapped in a justified paragraph and loaded as
                            // HTML with no base URL.
                            String question = "<html><p style='text-align: justify;'>"+document.getString("question")+"</p></html>";
                            wb.loadDataWithBaseURL(null, question, "text/html", "UTF-8", null);

                            wbImage.loadUrl(document.getString("image"));

                            // Only the image view's page-finish callback reveals the question, so
                            // the layout stays hidden until the image page has loaded.
                            wbImage.setWebViewClient(new WebViewClient(){
                               @Override
                               public void onPageFinished(WebView view, String url) {
                                   prog2.setVisibility(View.INVISIBLE);
                                   linearquestion.setVisibility(View.VISIBLE);
                               }
                            });

                            btna.setText(document.getString("a"));
                            btnb.setText(document.getString("b"));
                            btnc.setText(document.getString("c"));
                            btnd.setText(document.getString("d"));
                            btne.setText(document.getString("e"));

                            // correctAnswer is replaced only on success; if a fetch fails it keeps
                            // the previous question's letter.
                            correctAnswer = document.getString("correct");

                        }else{
                            prog2.setVisibility(View.INVISIBLE);
                            Toast.makeText(MainActivity10.this, "Não foi possível carregar a questão", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
    /**
     * Resets all five answer buttons to the shared neutral drawable gd, removing both the
     * selection border and the right or wrong colours.
     */
    private void cleanColor(){
        btna.setBackground(gd);
        btnb.setBackground(gd);
        btnc.setBackground(gd);
        btnd.setBackground(gd);
        btne.setBackground(gd);
    }
}
