/*
 * Activity that runs only the base onCreate and sets no layout of its own.
 */
package za.co.pelnovio.rainbowgas.presentation.buygas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class OrderStatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
