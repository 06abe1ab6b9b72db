package za.co.pelnovio.rainbowgas.presentation.buygas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.BaseFragment;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.Utils;
import za.co.pelnovio.rainbowgas.WebpageActivity;
import za.co.pelnovio.rainbowgas.event.AcceptQuoteRequestEvent;
import za.co.pelnovio.rainbowgas.event.AcceptQuoteResponseEvent;
import za.co.pelnovio.rainbowgas.event.CashPaymentRequestEvent;
import za.co.pelnovio.rainbowgas.event.CashPaymentResponseEvent;
import za.co.pelnovio.rainbowgas.event.CreditCardPaymentResponseEvent;
import za.co.pelnovio.rainbowgas.event.GetPaymentStatusRequest;
import za.co.pelnovio.rainbowgas.event.GetPaymentStatusResponse;
import za.co.pelnovio.rainbowgas.event.GetUserRequest;
import za.co.pelnovio.rainbowgas.event.GetUserResponse;
import za.co.pelnovio.rainbowgas.model.Quote;
import za.co.pelnovio.rainbowgas.model.User;
import za.co.pelnovio.rainbowgas.presentation.loginandreg.ProfileActivity;

/**
 * Shows a quote passed as JSON in the "quote" argument and places the order: the user's contact
 * details are checked first, then the quote is accepted and paid in cash or by card. The host
 * activity must implement QuoteFragmentInteractionListener and routes its activity results back.
 */
public class QuoteFragment extends BaseFragment {
    /**
     * Started from the activity, so the result reaches QuoteActivity.onActivityResult, which calls
     * profileUpdated.
     */
    static final int REQUEST_UPDATE_PROFILE = 43;

    private FrameLayout flQuoteContainer;
    private TextView tvQuoteBottles;
    private TextView tvQuoteDestination;
    private TextView tvQuoteDeliveryDate;
    private TextView tvQuotePrice;
    private TextView tvQuotePaymentType;
    private Button bOrder;
    private Quote quote;
    private QuoteFragmentInteractionListener mListener;

    // The profile screen asks for the user too, so that answer is handled only while this
    // fragment waits for it.
    private boolean waitingForUser;

    public QuoteFragment() {
        // Required empty public constructor
    }

    public interface QuoteFragmentInteractionListener {

        void startCardIO();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            quote = new Gson().fromJson(getArguments().getString("quote"), Quote.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote, container, false);
        setupUI(view);
        return view;
    }

    private void setupUI(View view) {
        flQuoteContainer = (FrameLayout) view.findViewById(R.id.flQuoteContainer);
        tvQuoteBottles = (TextView) view.findViewById(R.id.tvQuoteBottles);
        tvQuoteDestination = (TextView) view.findViewById(R.id.tvQuoteDestination);
        tvQuoteDeliveryDate = (TextView) view.findViewById(R.id.tvQuoteDeliveryDate);
        tvQuotePrice = (TextView) view.findViewById(R.id.tvQuotePrice);
        tvQuotePaymentType = (TextView) view.findViewById(R.id.tvQuotePaymentType);

        bOrder = (Button) view.findViewById(R.id.bOrder);
        bOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order goes on only once the user has a mobile number and an email.
                setLoading(true, flQuoteContainer);
                waitingForUser = true;
                EventBus.getDefault().post(new GetUserRequest());
            }
        });

        // Sizes with a zero count are left out, e.g. "9Kg: 2\n48Kg: 1".
        String bottles = "";
        if (quote.getNineQuantity() > 0) {
            bottles = bottles + "9Kg: " + quote.getNineQuantity() + "\n";
        }
        if (quote.getNineTeenQuantity() > 0) {
            bottles = bottles + "19Kg: " + quote.getNineTeenQuantity() + "\n";
        }
        if (quote.getFourtyEightQuantity() > 0) {
            bottles = bottles + "48Kg: " + quote.getFourtyEightQuantity() + "\n";
        }
        tvQuoteBottles.setText(bottles.trim());

        tvQuoteDestination.setText(quote.getDesintationDescription());
        // The date is in seconds; 1000L keeps the multiplication in long.
        tvQuoteDeliveryDate.setText(Utils.formatDate(quote.getEstimatedDeliveryDate() * 1000L));
        tvQuotePrice.setText(Utils.randFormatter(quote.getPriceInRand()));
        tvQuotePaymentType.setText("card".equals(quote.getPaymentType()) ? "Card" : "Cash");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (context instanceof QuoteFragmentInteractionListener) {
            mListener = (QuoteFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement QuoteFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        mListener = null;
    }

    public Quote getQuote() {
        return quote;
    }

    /**
     * Called by the host activity when the profile screen comes back with RESULT_OK.
     */
    public void profileUpdated() {
        acceptQuote();
    }

    /**
     * Called by the host activity when it is back from the 3-D Secure page, whatever its result.
     */
    public void getPaymentStatus() {
        setLoading(true, flQuoteContainer);
        EventBus.getDefault().post(new GetPaymentStatusRequest(quote.getId()));
    }

    private void acceptQuote() {
        setLoading(true, flQuoteContainer);
        EventBus.getDefault().post(new AcceptQuoteRequestEvent(quote.getId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetUserResponse response) {
        if (!waitingForUser) {
            return;
        }
        waitingForUser = false;
        setLoading(false, flQuoteContainer);
        if (!hasErrors(response, R.id.flQuoteContainer)) {
            User user = response.getUser();
            if (user == null || TextUtils.isEmpty(user.getMobileNumber()) || TextUtils.isEmpty(user.getEmail())) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                getActivity().startActivityForResult(intent, REQUEST_UPDATE_PROFILE);
            } else {
                acceptQuote();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AcceptQuoteResponseEvent response) {
        setLoading(false, flQuoteContainer);
        if (!hasErrors(response, R.id.flQuoteContainer)) {
            // A card quote is paid through the activity's card scan, which posts the payment.
            if ("card".equals(quote.getPaymentType())) {
                mListener.startCardIO();
            } else if ("cash".equals(quote.getPaymentType())) {
                setLoading(true, flQuoteContainer);
                EventBus.getDefault().post(new CashPaymentRequestEvent());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CashPaymentResponseEvent response) {
        setLoading(false, flQuoteContainer);
        if (!hasErrors(response, R.id.flQuoteContainer)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Only the host activity posts the card payment, for this fragment's quote, and it clears its
     * own spinner on this answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CreditCardPaymentResponseEvent response) {
        if (!hasErrors(response, R.id.flQuoteContainer)) {
            if (response.isRequiredRedirect()) {
                Intent intent = new Intent(getActivity(), WebpageActivity.class);
                intent.putExtra("html", response.getHtmlString());
                getActivity().startActivityForResult(intent, WebpageActivity.REQUEST_3DSECURE);
            } else {
                getPaymentStatus();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetPaymentStatusResponse response) {
        setLoading(false, flQuoteContainer);
        if (!hasErrors(response, R.id.flQuoteContainer)) {
            if (response.getPayment() != null && "paid".equals(response.getPayment().getStatus())) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                Crouton.showText(getActivity(), "Your payment did not go through. Please try again.", Style.ALERT, flQuoteContainer);
            }
        }
    }
}
