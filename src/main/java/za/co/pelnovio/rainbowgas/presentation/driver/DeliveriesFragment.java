/*
 * Shows a driver's deliveries in a list, loads them over EventBus, and offers actions for each
 * delivery from a dialog opened by a tap. onCreateView builds the list with an empty adapter,
 * registers on the bus and posts a GetDeliveriesRequest. The MAIN-thread GetDeliveriesResponse
 * handler then swaps in a new adapter. Single taps reach the gesture detector through
 * onInterceptTouchEvent and open a dialog to navigate, phone the recipient or mark the delivery
 * delivered. Marking posts a SetAsDeliveredRequest, and a successful response triggers a reload.
 * The loader over flContainer is turned on before each request and off in each response handler.
 */
package za.co.pelnovio.rainbowgas.presentation.driver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.BaseFragment;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.event.GetDeliveriesRequest;
import za.co.pelnovio.rainbowgas.event.GetDeliveriesResponse;
import za.co.pelnovio.rainbowgas.event.SetAsDeliveredRequest;
import za.co.pelnovio.rainbowgas.event.SetAsDeliveredResponse;
import za.co.pelnovio.rainbowgas.model.Delivery;
import za.co.pelnovio.rainbowgas.presentation.admin.AddDeliveryActivity;

public class DeliveriesFragment
        extends BaseFragment
        implements RecyclerView.OnItemTouchListener {

    /**
     * Host activity, cast in onAttach and cleared in onDetach.
     */
    private DeliveriesFragmentInteractionListener mListener;
    private RecyclerView rvDeliveries;
    private FrameLayout flContainer;
    private LinearLayoutManager layoutManager;
    private DeliveriesAdapter adapter;
    private FloatingActionButton fabAddDelivery;
    private GestureDetectorCompat gestureDetector;
    /**
     * Passed to the activity's own startActivityForResult, so the result goes to the host
     * activity's onActivityResult rather than to this fragment.
     */
    public final static int REQUEST_ADD_DELIVERY = 43;

    public DeliveriesFragment() {
        // Required empty public constructor
    }

    /**
     * Host contract; onAttach throws if the attaching context does not implement it.
     */
    public interface DeliveriesFragmentInteractionListener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deliveries, container, false);
        setupUI(view);

        // Guarded because onAttach registers too, and EventBus throws when the same subscriber is
        // registered twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Runs after setupUI so that flContainer exists for the loader and rvDeliveries exists
        // when the response arrives.
        getDeliveries();
        return view;
    }

    /**
     * Public reload: shows the loader and posts the request; onMessage(GetDeliveriesResponse)
     * receives the result on the main thread.
     */
    public void getDeliveries(){
        setLoading(true, flContainer);
        EventBus.getDefault().post(new GetDeliveriesRequest());
    }

    private void setupUI(View view){
        flContainer = (FrameLayout) view.findViewById(R.id.flContainer);

        fabAddDelivery = (FloatingActionButton) view.findViewById(R.id.fabAddDelivery);
        fabAddDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddDeliveryActivity.class);
                getActivity().startActivityForResult(intent, DeliveriesFragment.REQUEST_ADD_DELIVERY);
            }
        });
        rvDeliveries = (RecyclerView) view.findViewById(R.id.rvDeliveries);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDeliveries.setLayoutManager(layoutManager);
        rvDeliveries.setHasFixedSize(true); //only if the changes in content do not affect the layout size of the RecyclerView
        // The fragment listens to list touches only to feed the gesture detector.
        rvDeliveries.addOnItemTouchListener(this);
        // The list starts empty; the response handler replaces the whole adapter instead of
        // filling this list.
        List<Delivery> deliveries = new ArrayList<>();
        adapter = new DeliveriesAdapter(deliveries, getActivity());
        rvDeliveries.setAdapter(adapter);
        // onInterceptTouchEvent feeds this detector, and its listener maps confirmed single taps
        // to rows.
        gestureDetector = new GestureDetectorCompat(getActivity(), new RecyclerViewOnGestureListener());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (context instanceof DeliveriesFragmentInteractionListener) {
            mListener = (DeliveriesFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement DeliveriesFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach/onCreateView; responses posted after detach are
        // no longer delivered here.
        EventBus.getDefault().unregister(this);
        mListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes to the detector, and returning false leaves scrolling and row touches
        // to the RecyclerView as usual.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Null when the tap lands outside any row, for example below the last item, and then
            // nothing happens.
            View childView = rvDeliveries.findChildViewUnder(e.getX(), e.getY());
            if(childView != null){
                int position = rvDeliveries.getChildAdapterPosition(childView);

                // An item whose getDelivery returns null gets no dialog.
                final DeliveriesAdapter.DeliveryView deliveryView = ((DeliveriesAdapter) rvDeliveries.getAdapter()).getItem(position);

                if(deliveryView.getDelivery() != null){
                    final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                            .title("Options")
                            .customView(R.layout.delivery_choice_view, false)
                            .show();
                    View deliveryChoiceView = dialog.getCustomView();
                    Button bNavigate = (Button) deliveryChoiceView.findViewById(R.id.bNavigate);
                    bNavigate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Delivery delivery = deliveryView.getDelivery();
                            // Locale.ENGLISH keeps '.' as the decimal separator, so a latitude of
                            // -26.2 becomes "-26.200000" and not "-26,200000" under a comma
                            // locale. The destination description is URI-encoded and added in
                            // parentheses as a label.
                            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", delivery.getLatitude(), delivery.getLongitude(), Uri.encode(delivery.getDesintationDescription()));
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                            // This limits the intent to the Maps app; if it is not installed,
                            // startActivity throws ActivityNotFoundException.
                            intent.setPackage("com.google.android.apps.maps");
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    Button bPhoneClient = (Button) deliveryChoiceView.findViewById(R.id.bPhoneClient);
                    bPhoneClient.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call directly rather than opening the dialer,
                            // so it needs the CALL_PHONE permission.
                            Intent intent = new Intent(
                                    Intent.ACTION_CALL,
                                    Uri.parse("tel:" + deliveryView.getDelivery().getMobileNumber())
                            );
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    TextView tvRecipientDetails = (TextView) deliveryChoiceView.findViewById(R.id.tvRecipientDetails);
                    tvRecipientDetails.setText(deliveryView.getDelivery().getName() + "\n" + deliveryView.getDelivery().getEmail());
                    Button bMarkAsDelivered = (Button) deliveryChoiceView.findViewById(R.id.bMarkAsDelivered);
                    bMarkAsDelivered.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes at once, while the loader stays up until
                            // SetAsDeliveredResponse arrives.
                            setLoading(true, flContainer);
                            EventBus.getDefault().post(new SetAsDeliveredRequest(deliveryView.getDelivery().getId()));
                            dialog.dismiss();
                        }
                    });

                }
            }
            // Returns super's false, which has no effect because onInterceptTouchEvent ignores the
            // detector's result.
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

        }
    }

    /**
     * The adapter is replaced only when hasErrors reports nothing for this response; the loader is
     * cleared either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetDeliveriesResponse response){
        setLoading(false, flContainer);
        if(!this.hasErrors(response, R.id.flContainer)){
            adapter = new DeliveriesAdapter(response.getDeliveries(), getActivity());
            rvDeliveries.setAdapter(adapter);
        }
    }

    /**
     * On success the loader goes off and straight back on, so it stays visible while the list
     * reloads with the updated status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SetAsDeliveredResponse response){
        setLoading(false, flContainer);
        if(!this.hasErrors(response, R.id.flContainer)){
            setLoading(true, flContainer);
            EventBus.getDefault().post(new GetDeliveriesRequest());
        }
    }

}
