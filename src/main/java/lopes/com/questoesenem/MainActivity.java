/*
 * Runs one round of five multiple-choice questions fetched from Firebase, then hands the score to
 * Graph. At startup it reads the question total from the Realtime Database node "totalquestions",
 * draws distinct random question numbers and loads the first question from Firestore through
 * readQuestion. Each question goes through the same cycle: the user picks one of five options,
 * which sets a single flag among bta to bte; confirm scores that pick once and sets conf; next
 * clears the state and loads the following question. The flags, conf and actualquestion are shared
 * by all the click handlers and decide which action each tap is allowed to take.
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
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Random;
import java.util.Vector;

public class MainActivity extends AppCompatActivity {

    private ImageView imageQuestion;
    private Button btna, btnb, btnc, btnd, btne, confirm;
    private String correctAnswer;
    private TextView resposta;
    private ProgressBar prog, prog2;
    private ScrollView scroll;
    private Button btnNext;
    /**
     * acertos and erros count right and wrong confirmations, and x holds the latest random draw.
     */
    private int acertos, erros, x;
    private int colorgreen, colorred, colororignal, colorselect;
    /**
     * bta to bte record the option currently picked, with at most one of them true. conf is true
     * from a scored confirm until next is pressed.
     */
    private boolean bta, btb, btc, btd, bte, conf;
    private GradientDrawable gd, gdgreen, gdred, gdselect;
    /**
     * Distinct question numbers for this round, in play order: entry k is the number of the k-th
     * question shown.
     */
    private Vector<Integer> vector;
    private Random random;
    /**
     * Index into vector of the question on screen, running from 0 up to max.
     */
    private int actualquestion;
    private LinearLayout linearquestion;
    private WebView wb, wbImage;
    private FirebaseFirestore db;
    private int numofquestions;
    /**
     * Round length of five questions, each worth 20 on the progress bar.
     */
    private int max = 5;
    private int min = 0;
    private int pr;

    private DatabaseReference messageReference;

    private ValueEventListener messageListener;

    public MainActivity(){
        acertos = 0;
        erros = 0;
        bta = false;
        btb = false;
        btc = false;
        btd = false;
        bte = false;
        conf = false;
        numofquestions = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);




        // Four backgrounds for the option buttons: neutral, right, wrong and selected. The
        // selected one keeps the white fill and adds a thicker coloured border.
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

        //colors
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

        //seta botoes
        colorgreen = Color.parseColor("#52e026");
        colorred = Color.parseColor("#f53367");
        colororignal = Color.parseColor("#FFFFFF");
        colorselect = Color.parseColor("#CAC4C4");
        //cores


        linearquestion = findViewById(R.id.linearquestion);
        // The question panel stays hidden until the current question's image page has finished
        // loading.
        linearquestion.setVisibility(View.INVISIBLE);

        random = new Random();
        vector = new Vector<Integer>();
        wb = findViewById(R.id.web);
        wbImage = findViewById(R.id.webimage);

        messageReference = FirebaseDatabase.getInstance().getReference().child("totalquestions");

        // Fires on attach and again on every later change of "totalquestions" until a total
        // is found.
        messageListener = messageReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                linearquestion.setVisibility(View.INVISIBLE);
                if(dataSnapshot.exists()) {
                    // Detaching before the draw makes the selection happen only once, even if the
                    // total changes later.
                    messageReference.removeEventListener(this);
                    // The stored value must be numeric text; it is the highest question number
                    // that can be drawn.
                    numofquestions = Integer.valueOf(dataSnapshot.getValue().toString());
                    // Draws numbers in 1..numofquestions and keeps only new ones until max + 1 = 6
                    // are held, so the total must be at least six. The sixth number is read when
                    // the index reaches max on the final next press, just before the results open.
                    // For example, with a total of 40 each draw gives x in 1..40, and a repeated
                    // value is discarded.
                    while(vector.size() < max + 1){
                        x = random.nextInt(numofquestions) + 1;
                        if(vector.contains(x) == false){
                            vector.add(x);
                        }
                    }
                    // readQuestion returns before the document arrives. actualquestion is set to 0
                    // here, which it already is on first entry.
                    readQuestion(vector.get(0));
                    actualquestion = 0;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        //rand
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moving on is allowed only after a confirmed answer.
                if (conf) {

                    // Clearing colours, flags and the answer line means the next question starts
                    // with no pick.
                    cleanColor();
                    falseall();
                    resposta.setVisibility(View.INVISIBLE);
                    resposta.setText("");
                    // At index 3 the fourth question is done and the fifth is about to load, so
                    // the label changes before the last question appears.
                    if (actualquestion == max - 2) {
                        btnNext.setText("Ver resultados");
                    }

                    //cleanselect
                    if (actualquestion < max) {
                        actualquestion ++;
                        readQuestion(vector.get(actualquestion));

                    }

                    //atualizar actualquestion e trocar pergunta

                    if (actualquestion == max) {
                        scroll.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(MainActivity.this, Graph.class);
                        intent.putExtra("acertos", acertos);
                        intent.putExtra("erros", erros);
                        startActivity(intent);
                        finish();

                    }

                    // Adds 20 per question, so the bar reaches 20 * 5 = 100 when the round ends.
                    prog.setProgress(20 * actualquestion);

                    conf = false;



                } else {

                    Toast.makeText(MainActivity.this, "Escolha uma resposta", Toast.LENGTH_SHORT).show();

                    //botao sem resposta

                }
            }
        });

        //botao next



        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A confirmed question is scored once; a second confirm changes nothing.
                if (conf) {
                    return;
                }

                // A confirm with no pick only warns the user; conf stays false, so next remains
                // blocked.
                if(!bta && !btb && !btc && !btd && !bte){

                    Toast.makeText(MainActivity.this, "Escolha uma resposta", Toast.LENGTH_SHORT).show();

                }else {
                    resposta.setVisibility(View.VISIBLE);
                    resposta.setText("Gabarito: " + correctAnswer);
                    conf = true;

                    // Drops the selection border so that only the picked button then shows a right
                    // or wrong colour. The option handlers clear all flags before setting one, so
                    // exactly one branch below runs and exactly one counter goes up.
                    cleanColor();

                    if (bta) {
                        // correctAnswer must be a lowercase letter from a to e to match an option;
                        // any other value scores every pick as wrong.
                        if (correctAnswer.equals("a")) {
                            ++acertos;
                            btna.setBackground(gdgreen);

                        } else {
                            // Only the picked button turns red; the right option is shown through
                            // the answer text set above.
                            btna.setBackground(gdred);
                            ++erros;


                        }

                    }

                    //btna

                    if (btb) {
                        if (correctAnswer.equals("b")) {
                            ++acertos;
                            btnb.setBackground(gdgreen);

                        } else {
                            btnb.setBackground(gdred);
                            ++erros;


                        }

                    }

                    //btnb

                    if (btc) {
                        if (correctAnswer.equals("c")) {
                            ++acertos;
                            btnc.setBackground(gdgreen);

                        } else {
                            btnc.setBackground(gdred);
                            ++erros;


                        }

                    }

                    //btnc

                    if (btd) {
                        if (correctAnswer.equals("d")) {
                            ++acertos;
                            btnd.setBackground(gdgreen);

                        } else {
                            btnd.setBackground(gdred);
                            ++erros;


                        }

                    }

                    //btnd


                    if (bte) {
                        if (correctAnswer.equals("e") && bte) {
                            ++acertos;
                            btne.setBackground(gdgreen);

                        } else {
                            btne.setBackground(gdred);
                            ++erros;


                        }

                    }
                    //btne

                }

            }
        });

        //Conferir

        btna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picking an option resets every colour and flag first, so only one option is
                // selected at a time. After confirmation a pick still changes the highlight but
                // not the score, since conf stays true until next is pressed.
                cleanColor();
                falseall();
                bta = true;
                btna.setBackground(gdselect);

            }
        });

        //Letra A

        btnb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cleanColor();
                falseall();
                btb = true;
                btnb.setBackground(gdselect);

            }
        });

        //Letra B

        btnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cleanColor();
                falseall();

                btc = true;
                btnc.setBackground(gdselect);


            }
        });

        //Letra C

        btnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cleanColor();
                falseall();

                btd = true;
                btnd.setBackground(gdselect);


            }
        });

        //letra D

        btne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cleanColor();
                falseall();

                bte = true;
                btne.setBackground(gdselect);

            }
        });

        //Letra E



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the total never arrived, the listener is still attached; this call detaches it.
        messageReference.removeEventListener(messageListener);
    }

    //clickListeners

    private void falseall(){

        // Clears the pick. It is called before every new pick and when moving on to the next
        // question.
        bta = false;
        btb = false;
        btc = false;
        btd = false;
        bte = false;


    }

    // false buttons

    private void readQuestion(int q){

        // Hides the panel and shows the spinner while the question loads. The image page finishing
        // decides when the panel reappears.
        linearquestion.setVisibility(View.INVISIBLE);

        prog2.setVisibility(View.VISIBLE);

        // Question number q is read from document "q" + q inside collection "q" + q under
        // 2019/matematica. For example, q = 12 gives 2019/matematica/q12/q12.
        DocumentReference doc1 = db.collection("2019").document("matematica").collection("q" + String.valueOf(q)).document("q" + String.valueOf(q));
        doc1.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                // On failure the spinner stops and a message says so; the panel stays hidden.
                if(task.isSuccessful()){

                    DocumentSnapshot doc = task.getResult();

                    // The question text is wrapped in a justified paragraph and loaded as HTML
                    // with no base URL.
                    String question = "<html><p style='text-align: justify;'>" + doc.getString("question") + "</p></html>";

                    wb.loadDataWithBaseURL(null, question, "text/html", "UTF-8",null);

                    wbImage.loadUrl(doc.getString("image"));



                    // The client is set after loadUrl is called. Its onPageFinished is what hides
                    // the spinner and reveals the panel.
                    wbImage.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {

                            prog2.setVisibility(View.INVISIBLE);
                            linearquestion.setVisibility(View.VISIBLE);


                        }
                    });

                    // Option texts and the answer key come from fields a to e and correct of the
                    // same document. They are set while the panel is still hidden.
                    btna.setText(doc.getString("a"));
                    btnb.setText(doc.getString("b"));
                    btnc.setText(doc.getString("c"));
                    btnd.setText(doc.getString("d"));
                    btne.setText(doc.getString("e"));
                    correctAnswer = doc.getString("correct");

                }else{
                    // On failure the previous option texts and correctAnswer stay in place.
                    prog2.setVisibility(View.INVISIBLE);
                    Toast.makeText(MainActivity.this, "Não foi possível carregar a questão", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void cleanColor(){

        // Resets all five options to the neutral background; the selection flags are left as they
        // are.
        btna.setBackground(gd);
        btnb.setBackground(gd);
        btnc.setBackground(gd);
        btnd.setBackground(gd);
        btne.setBackground(gd);


    }
}
