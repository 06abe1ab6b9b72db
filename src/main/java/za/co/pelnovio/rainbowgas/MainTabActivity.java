/*
 * Home screen with two swipeable tabs, bottle exchange and free gas, plus the routing done right
 * after launch. onCreate builds the pager and tabs, starts Firebase, posts device registration
 * events, then sends admins to the deliveries screen and anyone not logged in to the login screen.
 * It serves the two fragments through their listener interfaces: scanning a code for free gas
 * points and picking a place for a bottle exchange, each behind a runtime permission check.
 * onActivityResult hands the outcomes to the pager's fragment or to the shared view model.
 */
package za.co.pelnovio.rainbowgas;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.greenrobot.eventbus.EventBus;

import za.co.pelnovio.rainbowgas.event.RegisterDeviceForPushRequestEvent;
import za.co.pelnovio.rainbowgas.event.RegisterDeviceRequestEvent;
import za.co.pelnovio.rainbowgas.logic.ProfileLogic;
import za.co.pelnovio.rainbowgas.presentation.buygas.BuyGasFragment;
import za.co.pelnovio.rainbowgas.presentation.buygas.OrderHistoryActivity;
import za.co.pelnovio.rainbowgas.presentation.driver.DeliveriesActivity;
import za.co.pelnovio.rainbowgas.presentation.freegas.FreeGasFragment;
import za.co.pelnovio.rainbowgas.presentation.loginandreg.LoginActivity;
import za.co.pelnovio.rainbowgas.viewmodel.BuyGasViewModel;

public class MainTabActivity extends BaseActivity implements FreeGasFragment.FreeGasFragmentInteractionListener, BuyGasFragment.BuyGasFragmentInteractionListener {
    /**
     * Request codes must stay distinct from each other and from BuyGasFragment.REQUEST_BUY_GAS,
     * because onActivityResult tells the results apart only by these codes.
     */
    private static final int PERMISSION_CAMERA = 30;
    private static final int PLACE_PICKER_REQUEST = 31;
    private static final int REQUEST_LOCATION_PERMISSION = 32;

    private BuyGasFragment buyGasFragment;
    private FreeGasFragment freeGasFragment;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    private ProfileLogic profileLogic;

    private ImageView ivSync;

    /**
     * Activity-scoped view model; a place chosen in the PlacePicker is stored here through
     * setPlace.
     */
    private BuyGasViewModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // ViewModelProviders keeps this instance for the activity across configuration changes, so
        // it survives a rotation.
        model = ViewModelProviders.of(this).get(BuyGasViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(mViewPager);

        // Firebase is initialised before registerWithNotificationHub asks FirebaseInstanceId for a
        // token.
        FirebaseApp.initializeApp(this);

        // Registration is posted before the login check below, so it also runs when the screen is
        // about to hand over to login.
        registerWithNotificationHub();

        profileLogic = DependencyFactory.getInstance(this).getProfileLogic();

        String role = DependencyFactory.getInstance(this).getUserStorage().getRole();

        // Logged in with role "admin" opens DeliveriesActivity and closes this screen; logged in
        // with any other role string stays on the tabs; not logged in, or logged in with no stored
        // role, goes to LoginActivity.
        if (profileLogic.isUserLoggedIn() && role != null) {
            if (role.equals("admin")) {
                startActivity(new Intent(this, DeliveriesActivity.class));

                finish();
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);

            startActivity(intent);

            finish();
        }
    }

    public void registerWithNotificationHub() {
        // The general device registration is always posted; the push registration follows only
        // when Firebase already has a token, so without one only the first event goes out.
        EventBus.getDefault().post(new RegisterDeviceRequestEvent());

        if (FirebaseInstanceId.getInstance().getToken() != null)
            EventBus.getDefault().post(new RegisterDeviceForPushRequestEvent(FirebaseInstanceId.getInstance().getToken()));
    }

    @Override
    public void scanCode() {
        // With the camera permission the zxing scanner starts; otherwise the permission is
        // requested and onRequestPermissionsResult calls scanCode again once it is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            IntentIntegrator integrator = new IntentIntegrator(this);

            integrator.initiateScan();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, PERMISSION_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code picks the branch: PLACE_PICKER_REQUEST goes to the model or the bottle
        // exchange tab, BuyGasFragment.REQUEST_BUY_GAS opens order history on success, and any
        // other code is offered to the zxing parser.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);

                model.setPlace(place);
            } else {
                // On cancel the bottle exchange tab at position 0 is told no location was chosen;
                // instantiateItem returns the pager's existing fragment rather than a new one.
                BuyGasFragment buyGasFragment =(BuyGasFragment)mSectionsPagerAdapter.instantiateItem(mViewPager, 0);

                buyGasFragment.newLocationSelected(null);
            }

            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == BuyGasFragment.REQUEST_BUY_GAS) {
            // a new order was placed
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, OrderHistoryActivity.class));
            }
        } else {
            // parseActivityResult returns null for request codes the scanner did not start, and
            // those results are passed to the superclass instead.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (result != null) {
                // A result with no contents means the scan was backed out of without reading a
                // code.
                if (result.getContents() == null) {
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    // The scanned text is handed unchanged to the shown Free Gas tab at position 1;
                    // instantiateItem returns the pager's own fragment, where getItem makes a new one.
                    FreeGasFragment freeGasFragment = (FreeGasFragment) mSectionsPagerAdapter.instantiateItem(mViewPager, 1);

                    freeGasFragment.claimPoints(result.getContents());
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA: {
                // An empty grantResults array counts as a refusal, as happens when the permission
                // request is interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanCode();
                } else {
                    Toast.makeText(this, "You need to accept the camera permission to claim your points", Toast.LENGTH_LONG).show();
                }

                break;
            }

            case REQUEST_LOCATION_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPlacePicker();
                } else {
                    Toast.makeText(this, "You need to accept the location permission before using this function", Toast.LENGTH_LONG).show();
                }

                break;
            }
        }
    }

    @Override
    public void showPlacePicker() {
        // Runtime permission checks apply from Android 6.0 (M); on older versions the location
        // permission is granted at install and the picker opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // After requesting, the method stops here; onRequestPermissionsResult calls
                // showPlacePicker again if the user grants it.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);

                return;
            }

        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

        // Both Play services failures are handled alike: the trace is printed and an alert Crouton
        // appears in rlContainer, and no picker result will arrive.
        try {
            startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();

            Crouton.showText(MainTabActivity.this, "Google play services is needed for this feature", Style.ALERT, R.id.rlContainer);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();

            Crouton.showText(MainTabActivity.this, "Google play services is needed for this feature", Style.ALERT, R.id.rlContainer);
        }
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new BuyGasFragment();
                case 1:
                    return new FreeGasFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Bottle Exchange";
                case 1:
                    return "Free Gas";
                default:
                    return null;
            }
        }
    }
}
