/*
 * Shows the start screen: a banner ad plus three buttons, each opening a different quiz screen
 * (MainActivity, MainActivity10 or MainActivity15). While the screen exists it also listens to the
 * "messageforall" node of the Firebase Realtime Database and turns its value into a system
 * notification. The listener is attached in onCreate and detached in onDestroy, so notifications
 * are posted only while this activity is alive.
 */
package lopes.com.questoesenem;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class BeginScreen extends AppCompatActivity {
    private Button btnGenerate, btnGenerate2, btnGenerate3;

    /**
     * Kept as fields so that onDestroy can detach exactly the listener that onCreate added.
     */
    private DatabaseReference messageReference;

    private ValueEventListener messageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_screen);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        btnGenerate = findViewById(R.id.buttongenerate);
        btnGenerate2 = findViewById(R.id.buttongenerate2);
        btnGenerate3 = findViewById(R.id.buttongenerate3);

        // Each button only starts its activity; no extras are put into the intent.
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);

            }
        });

        btnGenerate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity10.class);
                startActivity(intent);

            }
        });

        btnGenerate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity15.class);
                startActivity(intent);

            }
        });

        // The reference points at a single child node, and that node's whole value becomes the
        // notification text.
        messageReference = FirebaseDatabase.getInstance().getReference().child("messageforall");

        // The listener fires once with the current value when attached and again on every later
        // change, posting a notification each time, until the screen is destroyed.
        messageListener = messageReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node posts nothing. When the node is present its value is turned into
                // text with toString, so any stored type appears in its string form.
                if(dataSnapshot.exists()) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                            .setContentTitle("Questões ENEM")
                            .setContentText(dataSnapshot.getValue().toString())
                            .setAutoCancel(true);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // The fixed id 0 makes each new message replace the previous notification
                    // instead of stacking. setAutoCancel removes the notification once it is
                    // tapped.
                    notificationManager.notify(0, builder.build());
                }
            }

            // Read errors are ignored, so neither a notification nor a message appears.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Firebase listeners stay registered until removed, so without this call messages would
        // keep posting notifications after the screen is gone.
        messageReference.removeEventListener(messageListener);
    }
}
