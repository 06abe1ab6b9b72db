package za.co.pelnovio.rainbowgas.presentation.admin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import za.co.pelnovio.rainbowgas.BaseActivity;
import za.co.pelnovio.rainbowgas.R;

/**
 * Hosts AddDeliveryFragment and opens the place picker for it, asking for the location permission
 * first when needed.
 */
public class AddDeliveryActivity extends BaseActivity implements AddDeliveryFragment.AddDeliveriesFragmentInteractionListener {
    /**
     * Request codes must stay distinct from each other, because onActivityResult and
     * onRequestPermissionsResult tell the results apart only by these codes.
     */
    private static final int PLACE_PICKER_REQUEST = 31;
    private static final int REQUEST_LOCATION_PERMISSION = 32;

    private FrameLayout contentFrame;
    private AddDeliveryFragment addDeliveryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_single_fragment_activity);
        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);

        setUpToolbar("Add delivery", true);

        if (savedInstanceState == null) {
            addDeliveryFragment = new AddDeliveryFragment();
            addDeliveryFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentFrame, addDeliveryFragment)
                    .commit();
        } else {
            // The fragment manager restores the fragment after recreation
            addDeliveryFragment = (AddDeliveryFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        }
    }

    @Override
    public void showPlacePicker() {
        // Below API 23 there are no runtime permissions, so the check is skipped. Once permission
        // is granted, onRequestPermissionsResult calls this again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);

                return;
            }

        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

        try {
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();

            Crouton.showText(AddDeliveryActivity.this, "Google play services is needed for this feature", Style.ALERT, R.id.contentFrame);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();

            Crouton.showText(AddDeliveryActivity.this, "Google play services is needed for this feature", Style.ALERT, R.id.contentFrame);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION: {
                // An empty grantResults array occurs when the request is interrupted, and it is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPlacePicker();
                } else {
                    Toast.makeText(this, "You need to accept the location permission before using this function", Toast.LENGTH_LONG).show();
                }

                break;
            }
        }
    }

    /**
     * Only an OK result carries a place. Any other result leaves the fragment's selection as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                addDeliveryFragment.newLocationSelected(PlacePicker.getPlace(this, data));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
