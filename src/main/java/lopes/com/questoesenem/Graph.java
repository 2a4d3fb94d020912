/*
 * Shows the result of a quiz round as a pie chart of right answers ("acertos") against wrong ones
 * ("erros"), with both counts read from the launching intent. The two counts become two entries of
 * one data set and are shown as percentages on a chart with a hole in the middle and a short
 * animation. The finish button only closes the screen.
 */
package lopes.com.questoesenem;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Graph extends AppCompatActivity implements OnChartValueSelectedListener {

    private int acertos, erros;

    private PieChart pieChart;
    private Button finish;
    private LinearLayout lineargraph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();

        // Without extras both counts keep their default of 0, and getInt also returns 0 for a
        // missing key.
        if(extras != null) {
            acertos = extras.getInt("acertos");
            erros = extras.getInt("erros");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        pieChart = findViewById(R.id.piechart);
        // With percent values on, each slice is labelled by its share of the total. For example, 3
        // right and 2 wrong give slices of 60% and 40%.
        pieChart.setUsePercentValues(true);
        finish = findViewById(R.id.buttonfinish);


        // The colour order matches the entry order: the first colour paints the acertos slice
        // (index 0) and the second paints the erros slice (index 1).
        int[] colors = {Color.parseColor("#77dd77"), Color.parseColor("#ff6961")};
        //definindo colors


        ArrayList<Entry> yEntry = new ArrayList<>();
        // The second Entry argument is the x index that ties this value to the label at the same
        // position in xEntry.
        yEntry.add(new Entry(acertos, 0));
        //definir acertos

        yEntry.add(new Entry(erros, 1));
        //definir erros

        PieDataSet pieDataSet = new PieDataSet(yEntry, "");

        ArrayList<String> xEntry = new ArrayList<>();
        //definindo os textos dos dados

        xEntry.add("Acertos");
        xEntry.add("Erros");


        // The labels list pairs with the data set's entries position by position.
        PieData pieData = new PieData(xEntry, pieDataSet);

        // Adds a percent sign to the values drawn on the slices.
        pieData.setValueFormatter(new PercentFormatter());


        pieChart.setData(pieData);

        pieChart.setDrawHoleEnabled(true);
        // The transparent ring (33) is a little larger than the hole (30), both as a percentage of
        // the chart radius, so a thin see-through band circles the hole.
        pieChart.setTransparentCircleRadius(33f);
        pieChart.setHoleRadius(30f);

        pieData.setValueTextSize(12);
        pieData.setValueTextColor(Color.DKGRAY);

        pieChart.setDescription("Porcentagem de acertos");

        pieDataSet.setColors(colors);

        // Selection callbacks are sent to this activity, whose handlers do nothing.
        pieChart.setOnChartValueSelectedListener(this);

        // Animates both axes, each over 1400 ms.
        pieChart.animateXY(1400, 1400);

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();


            }
        });

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
