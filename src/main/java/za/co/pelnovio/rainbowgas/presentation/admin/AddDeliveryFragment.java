/*
 * Builds a new delivery order from three bottle counts, a drop-off place and a delivery date, then
 * posts it on the EventBus as an AddDeliveryRequestEvent. Each resume posts a
 * GetGasBottlesRequest, and the matching response stores the unit prices for each size and re-runs
 * the three count setters so the price labels follow. Counts come from number dialogs, the date
 * from the onDateSet picker callback, and the place from the host activity through
 * newLocationSelected after showPlacePicker. A successful AddDeliveryResponseEvent ends the host
 * activity with RESULT_OK, and the host must implement AddDeliveriesFragmentInteractionListener or
 * attaching fails.
 */
package za.co.pelnovio.rainbowgas.presentation.admin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.datetimepicker.date.DatePickerDialog;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.location.places.Place;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.BaseFragment;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.Utils;
import za.co.pelnovio.rainbowgas.event.AddDeliveryRequestEvent;
import za.co.pelnovio.rainbowgas.event.AddDeliveryResponseEvent;
import za.co.pelnovio.rainbowgas.event.GetGasBottlesRequest;
import za.co.pelnovio.rainbowgas.event.GetGasBottlesResponse;
import za.co.pelnovio.rainbowgas.model.DropoffLocation;
import za.co.pelnovio.rainbowgas.model.GasBottle;
import za.co.pelnovio.rainbowgas.presentation.driver.DeliveriesAdapter;

public class AddDeliveryFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * These labels appear in the dialog titles and are also the keys showDialog compares to decide
     * which count to set, so they must stay distinct.
     */
    private static final String NINE_KG = "9Kg";
    private static final String NINETEEN_KG = "19Kg";
    private static final String FOURTY_EIGHT_KG = "48Kg";

    private GestureDetectorCompat gestureDetector;
    private RecyclerView rvDeliveries;
    private FrameLayout flContainer;
    private FloatingActionButton fabAddDelivery;
    private LinearLayoutManager layoutManager;
    private DeliveriesAdapter adapter;
    private AddDeliveriesFragmentInteractionListener mListener;
    /**
     * Created when the date field is clicked and then changed by onDateSet to build the chosen
     * day.
     */
    private Calendar calendar;
    private Button bAddDelivery;
    private EditText etDeliveryDate;
    /**
     * Filled by the GetGasBottlesResponse handler; while a bottle is null, its price label shows
     * zero.
     */
    private GasBottle nineBottle;
    private GasBottle nineTeenBottle;
    private GasBottle fourtyEightBottle;
    /**
     * Chosen date in seconds since the epoch; null means no date has been picked, which
     * isPageValid rejects.
     */
    private Integer deliveryDate = null;
    /**
     * Counts start at zero, and isPageValid needs at least one of the three to be nonzero.
     */
    private Integer numberOfNines = 0;
    private Integer numberOfNineTeens = 0;
    private Integer numberOfFourtyEights = 0;
    private FloatingActionButton fabNine;
    private TextView tvNineBottles;
    private FloatingActionButton fabNineTeen;
    private TextView tvNineteenBottles;
    private FloatingActionButton fabFourtyEight;
    private TextView tvFourtyEightBottles;
    private EditText etDropOff;
    /**
     * Set only through newLocationSelected; the add button reads its coordinates and onResume
     * re-shows its address.
     */
    private Place place;
    private TextView tvNinePrice;
    private TextView tvNineTeenPrice;
    private TextView tvFourtyEightPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the chosen place's address each time the fragment resumes.
        if (place != null) {
            etDropOff.setText(place.getAddress());
        }
        // Asks for bottle prices on every resume; the answer arrives in
        // onMessage(GetGasBottlesResponse).
        EventBus.getDefault().post(new GetGasBottlesRequest());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_delivery, container, false);

        setupUI(view);

        // onAttach registers too, and EventBus throws if an object registers twice, so the guard
        // keeps a second registration out.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    private void setupUI(View view) {
        flContainer = (FrameLayout) view.findViewById(R.id.flContainer);

        bAddDelivery = (Button) view.findViewById(R.id.bAddDelivery);
        bAddDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure isPageValid has already shown a message; on success the loading state
                // covers flContainer until onMessage(AddDeliveryResponseEvent) clears it.
                if (isPageValid()) {
                    setLoading(true, flContainer);
                    // place is not null here because isPageValid checked it, and deliveryDate
                    // holds the epoch seconds set in onDateSet.
                    EventBus.getDefault().post(new AddDeliveryRequestEvent(numberOfNines, numberOfNineTeens, numberOfFourtyEights, new DropoffLocation(place.getLatLng().latitude, place.getLatLng().longitude), etDropOff.getText().toString(), deliveryDate));
                }
            }
        });

        etDeliveryDate = (EditText) view.findViewById(R.id.etDeliveryDate);
        etDeliveryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, and this same instance is what onDateSet later
                // changes.
                calendar = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(AddDeliveryFragment.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.show(getActivity().getFragmentManager(), "datePicker");
            }
        });

        tvNinePrice = (TextView) view.findViewById(R.id.tvNinePrice);
        tvNineTeenPrice = (TextView) view.findViewById(R.id.tvNineTeenPrice);
        tvFourtyEightPrice = (TextView) view.findViewById(R.id.tvFourtyEightPrice);

        tvNineBottles = (TextView) view.findViewById(R.id.tvNineBottles);
        tvNineteenBottles = (TextView) view.findViewById(R.id.tvNineteenBottles);
        tvFourtyEightBottles = (TextView) view.findViewById(R.id.tvFourtyEightBottles);

        fabNine = (FloatingActionButton) view.findViewById(R.id.fabNine);
        fabNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(NINE_KG);
            }
        });

        fabNineTeen = (FloatingActionButton) view.findViewById(R.id.fabNineTeen);
        fabNineTeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(NINETEEN_KG);
            }
        });

        fabFourtyEight = (FloatingActionButton) view.findViewById(R.id.fabFourtyEight);
        fabFourtyEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(FOURTY_EIGHT_KG);
            }
        });

        etDropOff = (EditText) view.findViewById(R.id.etDropOff);
        etDropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host opens a place picker, and the chosen place comes back through
                // newLocationSelected.
                mListener.showPlacePicker();
            }
        });
    }

    /**
     * type must be one of the three size constants; any other value makes OK change nothing.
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
                        // Do nothing
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The count is read from the input field when OK is pressed, so onInput
                        // above does nothing; empty text keeps the current count, and entering 3
                        // in the 9Kg dialog calls setNumberOfNines(3).
                        EditText inputEditText = dialog.getInputEditText();
                        if (!inputEditText.getText().toString().equals("")) {
                            try {
                                if (type.equals(NINE_KG)) {
                                    setNumberOfNines(Integer.valueOf(inputEditText.getText().toString()));
                                } else if (type.equals(NINETEEN_KG)) {
                                    setNumberOfNineTeens(Integer.valueOf(inputEditText.getText().toString()));
                                } else if (type.equals(FOURTY_EIGHT_KG)) {
                                    setNumberOfFourtyEights(Integer.valueOf(inputEditText.getText().toString()));
                                }
                            } catch (NumberFormatException e) {
                                // More digits than an int holds leave the current count unchanged.
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * A null place is ignored, so the earlier choice and its address stay.
     */
    public void newLocationSelected(Place place) {
        if (place != null) {
            this.place = place;
            etDropOff.setText(place.getAddress());
        }
    }

    /**
     * Checks run in the order place, date, then counts, and only the first failing check shows its
     * message, in flBuyGasContainer.
     */
    private boolean isPageValid() {
        if (place == null) {
            Crouton.showText(getActivity(), "Choose a dropoff destination", Style.INFO, R.id.flBuyGasContainer);
            return false;
        }

        if (deliveryDate == null) {
            Crouton.showText(getActivity(), "Choose a delivery date", Style.INFO, R.id.flBuyGasContainer);
            return false;
        }

        if (numberOfNines == 0 && numberOfNineTeens == 0 && numberOfFourtyEights == 0) {
            Crouton.showText(getActivity(), "Select number of GAS bottles", Style.INFO, R.id.flBuyGasContainer);
            return false;
        }

        return true;
    }

    /**
     * Sets the count, its label and its price, where the price is count times unit price; with a
     * unit price of 300, 2 bottles pass 600 to Utils.randFormatter. With no price loaded yet, the
     * label shows zero.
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
     * Same steps as setNumberOfNines, for the 19Kg size and its labels.
     */
    public void setNumberOfNineTeens(Integer numberOfNineTeens) {
        this.numberOfNineTeens = numberOfNineTeens;
        tvNineteenBottles.setText(numberOfNineTeens + " bottle/s");
        if (nineTeenBottle != null) {
            tvNineTeenPrice.setText(Utils.randFormatter(this.numberOfNineTeens * nineTeenBottle.getPrice()));
        } else {
            tvNineTeenPrice.setText(Utils.randFormatter(0.0));
        }
    }

    /**
     * Same steps as setNumberOfNines, for the 48Kg size and its labels.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here lets bus events reach the fragment even before its view exists; the
        // guard keeps onCreateView from registering it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The drop-off field's click handler calls mListener, so a host without the interface is
        // rejected at once.
        if (context instanceof AddDeliveriesFragmentInteractionListener) {
            mListener = (AddDeliveriesFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement DeliveriesFragmentInteractionListener");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // month is zero-based, as Calendar expects, and the time of day stays as it was when the
        // picker opened, so the stored value carries that clock time.
        calendar.set(year, month, day);
        // Milliseconds divided by 1000 give whole seconds, which fit in an int, so
        // 1,500,000,000,000 ms becomes 1,500,000,000.
        deliveryDate = (int) (calendar.getTime().getTime() / 1000);

        // Shows the date with the full weekday name, the full month name, the day and a four-digit
        // year.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy");
        etDeliveryDate.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the registration made in onAttach or onCreateView, so events stop reaching a
        // detached fragment.
        EventBus.getDefault().unregister(this);
        mListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetGasBottlesResponse event) {

        // Check for error response
        if (!hasErrors(event, R.id.flBuyGasContainer)) {
            // Only sizes 9 and 19 match exactly; any other size goes to the 48Kg slot, and when
            // several bottles share a slot the last one in the list wins.
            for (GasBottle gasBottle : event.getGasBottleList()) {
                if (gasBottle.getSize() == 9) {
                    nineBottle = gasBottle;
                } else if (gasBottle.getSize() == 19) {
                    nineTeenBottle = gasBottle;
                } else {
                    fourtyEightBottle = gasBottle;
                }
            }

            // Re-running the setters refreshes the price labels for counts chosen before the
            // prices arrived.
            setNumberOfFourtyEights(numberOfFourtyEights);
            setNumberOfNines(numberOfNines);
            setNumberOfNineTeens(numberOfNineTeens);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AddDeliveryResponseEvent event) {
        // Loading is cleared on both success and error, so after an error the form can be sent
        // again.
        setLoading(false, flContainer);

        // Check for error response
        if (!hasErrors(event, R.id.flBuyGasContainer)) {
            // Ends the host activity and reports RESULT_OK to the activity that started it.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Implemented by the host activity, which opens the place picker and hands the result back
     * through newLocationSelected.
     */
    public interface AddDeliveriesFragmentInteractionListener {
        void showPlacePicker();
    }
}
