/*
 * Draws Graph's pie chart for 3 right and 2 wrong answers into a bitmap and counts the pixels of
 * the two slice colours to check their shares, then checks that the finish button closes the
 * screen.
 */
package lopes.com.questoesenem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest {

    @Test
    public void pieSharesAndFinishButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Graph.class)
                .putExtra("acertos", 3).putExtra("erros", 2);
        Graph graph = Robolectric.buildActivity(Graph.class, intent).setup().get();

        View chart = graph.findViewById(R.id.piechart);
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int green = 0, red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only exact opaque matches count, so anti-aliased edges and labels drawn over the
                // slices are left out.
                if (pixel == 0xFF77dd77) green++;
                if (pixel == 0xFFff6961) red++;
            }
        }
        // At least a tenth of the view must be slice colour, so an empty or tiny chart fails.
        assertTrue(green + red > bitmap.getWidth() * bitmap.getHeight() / 10);
        // With 3 right and 2 wrong, green must be 3 / 5 = 0.6 of the counted pixels, within 0.02.
        assertEquals(0.6, green / (double) (green + red), 0.02);

        graph.findViewById(R.id.buttonfinish).performClick();
        assertTrue(graph.isFinishing());
    }
}
