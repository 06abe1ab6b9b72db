/*
 * Lets the user pick quantities of three bottle sizes, a dropoff place and cash or card payment,
 * then requests a quote and opens it. Traffic with the rest of the app goes over the default
 * EventBus: onResume posts a bottle request whose response fills in the per-size prices, and the
 * buy button posts a quote request whose response opens QuoteActivity. The dropoff place arrives
 * through LiveData on the activity-scoped BuyGasViewModel, and the host activity, which must
 * implement the nested listener, shows the place picker. Counts start at zero and change only
 * through the three setters, which also redraw the count and price labels.
 */
package za.co.pelnovio.rainbowgas.presentation.buygas;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.location.places.Place;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.BaseFragment;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.Utils;
import za.co.pelnovio.rainbowgas.event.GetGasBottlesRequest;
import za.co.pelnovio.rainbowgas.event.GetGasBottlesResponse;
import za.co.pelnovio.rainbowgas.event.GetQuoteRequest;
import za.co.pelnovio.rainbowgas.event.GetQuoteResponse;
import za.co.pelnovio.rainbowgas.event.LogoutEvent;
import za.co.pelnovio.rainbowgas.model.DropoffLocation;
import za.co.pelnovio.rainbowgas.model.GasBottle;
import za.co.pelnovio.rainbowgas.model.Quote;
import za.co.pelnovio.rainbowgas.viewmodel.BuyGasViewModel;

public class BuyGasFragment extends BaseFragment implements RecyclerView.OnItemTouchListener {

    /**
     * Request code for the quote screen; gotoQuote starts it through the host activity, so the
     * result reaches the activity's onActivityResult, not this fragment.
     */
    public static final int REQUEST_BUY_GAS = 77;

    /**
     * Size labels shown in the quantity dialog title and compared in its OK handler to choose
     * which count to set, so the three must stay distinct.
     */
    private static final String NINE_KG = "9Kg";
    private static final String NINETEEN_KG = "19Kg";
    private static final String FOURTY_EIGHT_KG = "48Kg";

    private TextView tvNinePrice;
    private TextView tvNineTeenPrice;
    private TextView tvFourtyEightPrice;
    private FrameLayout flBuyGasContainer;
    private FloatingActionButton fabNine;
    private FloatingActionButton fabNineTeen;
    private FloatingActionButton fabFourtyEight;
    private TextView tvNineBottles;
    private TextView tvNineteenBottles;
    private EditText etDropOff;
    private TextView tvFourtyEightBottles;
    private RadioButton rbCard;
    private RadioButton rbCash;
    private SegmentedGroup sgCashCard;
    private TextView bBuy;
    /**
     * Catalogue entries per size, null until the first bottles response arrives; while null the
     * matching price label shows zero.
     */
    private GasBottle nineBottle;
    private GasBottle nineTeenBottle;
    private GasBottle fourtyEightBottle;
    /**
     * Selected counts per size; all three at zero makes isPageValid reject the order.
     */
    private Integer numberOfNines = 0;
    private Integer numberOfNineTeens = 0;
    private Integer numberOfFourtyEights = 0;
    /**
     * Dropoff place taken from the view model; while null the buy button only shows a prompt.
     */
    private Place place;
    private BuyGasViewModel model;
    /**
     * Either "card" or "cash", sent as is in the quote request; setupUI starts it at "card".
     */
    private String paymentType;
    private boolean isLoading;
    /**
     * Host activity cast in onAttach and cleared in onDetach; used only to open the place picker.
     */
    private BuyGasFragmentInteractionListener mListener;



    /**
     * Stores the count and redraws both labels; the price label shows count times the bottle
     * price, e.g. 3 bottles at 250.0 give 750.0, or 0.0 while the price list has not loaded. Needs
     * setupUI to have run first, since it writes to the views.
     */
    public void setNumberOfNines(Integer numberOfNines) {
        this.numberOfNines = numberOfNines;
        tvNineBottles.setText(numberOfNines + " bottle/s");
        if (nineBottle != null) {
            tvNinePrice.setText(Utils.randFormatter(this.numberOfNines * nineBottle.getPrice()));
        } else {
            tvNinePrice.setText(Utils.randFormatter(0.0));
        }
    }

    /**
     * Same pattern as setNumberOfNines, for the 19 size.
     */
    public void setNumberOfNineTeens(Integer numberOfNineTeens)  {
        this.numberOfNineTeens = numberOfNineTeens;
        tvNineteenBottles.setText(numberOfNineTeens + " bottle/s");
        if (nineTeenBottle != null) {
            tvNineTeenPrice.setText(Utils.randFormatter(this.numberOfNineTeens * nineTeenBottle.getPrice()));
        } else {
            tvNineTeenPrice.setText(Utils.randFormatter(0.0));
        }
    }

    /**
     * Same pattern as setNumberOfNines, for the 48 size.
     */
    public void setNumberOfFourtyEights(Integer numberOfFourtyEights) {
        this.numberOfFourtyEights = numberOfFourtyEights;
        tvFourtyEightBottles.setText(numberOfFourtyEights + " bottle/s");
        if (fourtyEightBottle != null) {
            tvFourtyEightPrice.setText(Utils.randFormatter(this.numberOfFourtyEights * fourtyEightBottle.getPrice()));
        } else {
            tvFourtyEightPrice.setText(Utils.randFormatter(0.0));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoping the ViewModel to the activity lets a place chosen in the activity's picker reach
        // this fragment. LiveData delivers only once the fragment is started, which is after
        // onCreateView has created etDropOff.
        model = ViewModelProviders.of(getActivity()).get(BuyGasViewModel.class);
        model.getCurrentPlace().observe(this, new Observer<Place>() {
            @Override
            public void onChanged(@Nullable Place place) {
                newLocationSelected(place);
            }
        });
    }

    @Override
    protected void setLoading(boolean loading, ViewGroup contentLayout) {
        super.setLoading(loading, contentLayout);
        isLoading = loading;
        // Forces the options menu to be rebuilt so it can reflect the new loading state.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buy_gas, container, false);
        setupUI(rootView);
        // Registration also happens in onAttach; the isRegistered check avoids a second register
        // call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_buy_gas, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Logout is carried out by whatever subscribes to LogoutEvent; this fragment only
            // posts it.
            case R.id.action_logout:
                EventBus.getDefault().post(new LogoutEvent());
                return true;
            case R.id.action_order_history:
                Intent orderHistoryActivityIntent = new Intent(getActivity(), OrderHistoryActivity.class);
                getActivity().startActivity(orderHistoryActivityIntent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void gotoQuote(Quote quote) {
        Intent quoteIntent = new Intent(getActivity(), QuoteActivity.class);
        // The quote travels as a Gson JSON string under the "quote" extra; QuoteActivity hands its
        // extras on as QuoteFragment's arguments.
        quoteIntent.putExtra("quote", new Gson().toJson(quote));
        getActivity().startActivityForResult(quoteIntent, REQUEST_BUY_GAS);
    }

    private void setupUI(View rootView) {

        //Cash card segment
        sgCashCard = (SegmentedGroup) rootView.findViewById(R.id.sgCashCard);
        rbCash = (RadioButton) sgCashCard.findViewById(R.id.rbCash);
        rbCard = (RadioButton) sgCashCard.findViewById(R.id.rbCard);

        // Keeps paymentType in step with the segmented control; attached before rbCard is checked
        // below, so that first check also goes through this listener.
        sgCashCard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbCard) {
                    paymentType = "card";
                } else if (i == R.id.rbCash) {
                    paymentType = "cash";
                }
            }
        });


        rbCard.setChecked(true);
        // Assigned directly as well, matching the button just checked.
        paymentType = "card";


        //Buy button
        bBuy = (TextView) rootView.findViewById(R.id.bBuy);
        bBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is posted when validation fails; isPageValid has already shown a prompt.
                if (isPageValid()) {
                    // Loading is turned off again in the GetQuoteResponse handler.
                    setLoading(true, flBuyGasContainer);

                    // place is non-null here because isPageValid checked it. The request carries
                    // the three counts, the place's coordinates, the dropoff field text, the
                    // payment type and the "android" tag.
                    EventBus.getDefault().post(new GetQuoteRequest(numberOfNines, numberOfNineTeens, numberOfFourtyEights, new DropoffLocation(place.getLatLng().latitude, place.getLatLng().longitude), etDropOff.getText().toString(), paymentType, "android"));

                }
            }
    });

        //Pricing
        tvNinePrice = (TextView) rootView.findViewById(R.id.tvNinePrice);
        tvNineTeenPrice = (TextView) rootView.findViewById(R.id.tvNineTeenPrice);
        tvFourtyEightPrice = (TextView) rootView.findViewById(R.id.tvFourtyEightPrice);

        //Initial container
        flBuyGasContainer = (FrameLayout) rootView.findViewById(R.id.flBuyGasContainer);

        //bottle selection
        tvNineBottles = (TextView) rootView.findViewById(R.id.tvNineBottles);
        tvNineteenBottles = (TextView) rootView.findViewById(R.id.tvNineteenBottles);
        tvFourtyEightBottles = (TextView) rootView.findViewById(R.id.tvFourtyEightBottles);

        fabNine = (FloatingActionButton)rootView.findViewById(R.id.fabNine);
        fabNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each size button opens the same number dialog, keyed by its size label.
                showDialog (NINE_KG);
            }
        });

        fabNineTeen = (FloatingActionButton)rootView.findViewById(R.id.fabNineTeen);
        fabNineTeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog (NINETEEN_KG);
            }
        });

        fabFourtyEight = (FloatingActionButton)rootView.findViewById(R.id.fabFourtyEight);
        fabFourtyEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog (FOURTY_EIGHT_KG);
            }
        });


        //Drop off
        etDropOff = (EditText) rootView.findViewById(R.id.etDropOff);
        // Tapping the dropoff field asks the host to show the place picker; the chosen place comes
        // back through the view model observer, not through this field.
        etDropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.showPlacePicker();
            }
        });

    }

    /**
     * The place is checked first, so with neither place nor bottles only the dropoff prompt shows.
     * Prompts appear as Crouton notices inside flBuyGasContainer.
     */
    private boolean isPageValid() {
        if (place == null) {
            Crouton.showText(getActivity(), "Choose a dropoff destination", Style.INFO, R.id.flBuyGasContainer);
            return false;
        }

        // The Integer fields are unboxed by the == 0 comparisons, so this is a numeric test.
        if (numberOfNines == 0 &&
                numberOfNineTeens == 0 &&
                numberOfFourtyEights == 0) {
            Crouton.showText(getActivity(), "Select number of GAS bottles", Style.INFO, R.id.flBuyGasContainer);
            return false;
        }

        return true;
    }



    /**
     * Shows a numeric-input dialog prefilled with 1; only the OK button applies the value, through
     * the setter that matches type.
     */
    private void showDialog(final String type) {
        new MaterialDialog.Builder(getActivity())
                .title("How many " + type + " bottles would you like?")
                .positiveText("OK")
                .negativeText("Cancel")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("Bottles", "1", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EditText number = dialog.getInputEditText();
                        // An empty field leaves the count as it was.
                        if (!number.getText().toString().equals("")) {
                            try {
                                if (type.equals(NINE_KG)) {
                                    setNumberOfNines(Integer.valueOf(number.getText().toString()));
                                } else if (type.equals(NINETEEN_KG)) {
                                    setNumberOfNineTeens(Integer.valueOf(number.getText().toString()));
                                } else if (type.equals(FOURTY_EIGHT_KG)) {
                                    setNumberOfFourtyEights(Integer.valueOf(number.getText().toString()));
                                }
                            } catch (NumberFormatException e) {
                                // More digits than an int holds leave the current count unchanged.
                            }
                        }
                    }
                }).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here as well as in onCreateView, so events reach the fragment from attach
        // until onDetach unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A host without the listener fails here at attach rather than at the first dropoff tap.
        if (context instanceof BuyGasFragmentInteractionListener) {
            mListener = (BuyGasFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BuyGasFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        mListener = null;
    }


    /**
     * Null places are ignored, keeping the previous selection and field text.
     */
    public void newLocationSelected(Place place) {
        if (place != null) {
            this.place = place;
            etDropOff.setText(place.getAddress());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field text is restored from the stored place rather than kept separately.
        if (place != null) {
            etDropOff.setText(place.getAddress());
        }

        // Requests the bottle list on every resume, so prices are refreshed each time the screen
        // comes back.
        EventBus.getDefault().post(new GetGasBottlesRequest());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false leaves touch handling to the RecyclerView.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetQuoteResponse response) {
        setLoading(false, flBuyGasContainer);
        // This one server message, matched by exact text, shows a dialog with buy_franchise_view
        // instead of the generic error handling; any other failure goes to hasErrors.
        if (response.getException() != null && "Distance too far from depot".equals(response.getException().getMessage())) {
            new MaterialDialog.Builder(getActivity())
                    .title("Delivery destination")
                    .customView(R.layout.buy_franchise_view, true)
                    .positiveText("OK")
                    .show();

        } else if (!hasErrors(response, R.id.flBuyGasContainer)) {
            Quote quote = response.getQuote();
            gotoQuote(quote);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetGasBottlesResponse response) {
        if (!hasErrors(response, R.id.flBuyGasContainer)) {
            // Sizes 9 and 19 are matched exactly and every other size is stored as the 48 bottle;
            // a later bottle of the same size replaces an earlier one.
            for (GasBottle gb : response.getGasBottleList()) {
                if (gb.getSize() == 9) {
                    nineBottle = gb;
                } else if (gb.getSize() == 19) {
                    nineTeenBottle = gb;
                } else {
                    fourtyEightBottle = gb;
                }
            }

            // Re-running the setters with the current counts redraws the prices now that bottle
            // prices are known.
            setNumberOfFourtyEights(numberOfFourtyEights);
            setNumberOfNines(numberOfNines);
            setNumberOfNineTeens(numberOfNineTeens);
        }
    }

    /**
     * Implemented by the host activity, which onAttach checks.
     */
    public interface BuyGasFragmentInteractionListener {
        void showPlacePicker();
    }

}
