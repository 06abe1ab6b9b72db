/*
 * Shows a customer's free-gas total in kg and the loyalty points behind it, and lets them add
 * points from a scanned code or claim a free bottle. Requests go out over EventBus; the
 * MAIN-thread onMessage handlers rebuild the list adapter and recompute points with
 * ProductLogic.calculateFreeGas. Claiming is allowed once that total reaches 9. Scanning is handed
 * to the host through scanCode, and claimPoints posts a code as a GetFreeGasRequest. Whenever the
 * loader changes, the overridden setLoading records the state and rebuilds the options menu.
 */
package za.co.pelnovio.rainbowgas.presentation.freegas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.BaseFragment;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.event.ClaimFreeGasRequest;
import za.co.pelnovio.rainbowgas.event.ClaimFreeGasResponse;
import za.co.pelnovio.rainbowgas.event.GetFreeGasRequest;
import za.co.pelnovio.rainbowgas.event.GetFreeGasResponse;
import za.co.pelnovio.rainbowgas.event.GetLoyaltyPointsRequest;
import za.co.pelnovio.rainbowgas.event.GetLoyaltyPointsResponse;
import za.co.pelnovio.rainbowgas.event.LogoutEvent;
import za.co.pelnovio.rainbowgas.logic.ProductLogic;
import za.co.pelnovio.rainbowgas.model.LoyaltyPoint;

public class FreeGasFragment
        extends BaseFragment
        implements RecyclerView.OnItemTouchListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private TextView tvFreeGasKgs;
    private Button bClaim;
    private Button bScanQR;
    private FrameLayout flFreeGas;
    private RecyclerView rvFreeGas;
    private LinearLayoutManager layoutManager;
    private FreeGasPointsAdapter adapter;
    private FreeGasFragmentInteractionListener mListener;
    /**
     * Free gas in kg from the last points or claim response; it stays 0 until one arrives and
     * gates the claim button.
     */
    private double points = 0;
    /**
     * Holds the last value passed to setLoading.
     */
    private boolean isLoading;

    public FreeGasFragment() {
        // Required empty public constructor
    }

    public interface FreeGasFragmentInteractionListener {

        void scanCode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Enables the menu with the logout and loyalty-history items handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    protected void setLoading(boolean loading, ViewGroup viewGroup) {
        super.setLoading(loading, viewGroup);
        this.isLoading = loading;
        // Forces onCreateOptionsMenu to run again each time the loader is switched.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_free_gas, container, false);
        setupUI(view);

        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Posted after registration so the response handler is already subscribed.
        getLoyaltyPoints();

        return view;
    }

    private void setupUI(View view){
        bClaim = (Button) view.findViewById(R.id.bClaim);
        bClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With points of 8.5 this only explains the rule; with 9.0 or more it posts the
                // claim and shows the loader until ClaimFreeGasResponse arrives.
                if(points < 9){
                    new MaterialDialog.Builder(getActivity())
                            .title("Claim free gas")
                            .content("Once you have at least 9Kg of 'Free Gas', you can exchange an empty 9Kg bottle for a full one FOR FREE.\n\nCollect it at one of our Rainbow Gas depots")
                            .positiveText("OK")
                            .show();
                }else{
                    setLoading(true, flFreeGas);
                    EventBus.getDefault().post(new ClaimFreeGasRequest());
                }
            }
        });
        tvFreeGasKgs = (TextView) view.findViewById(R.id.tvFreeGasKgs);
        flFreeGas = (FrameLayout) view.findViewById(R.id.flFreeGas);
        bScanQR = (Button) view.findViewById(R.id.bScanQR);
        bScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scanning belongs to the host activity attached in onAttach.
                mListener.scanCode();

            }
        });
        rvFreeGas = (RecyclerView) view.findViewById(R.id.rvFreeGas);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvFreeGas.setLayoutManager(layoutManager);
        rvFreeGas.setHasFixedSize(true); //only if the changes in content do not affect the layout size of the RecyclerView
        // Registered, but onInterceptTouchEvent returns false and the other callbacks do nothing,
        // so list touches behave as usual.
        rvFreeGas.addOnItemTouchListener(this);
        // An empty placeholder list until the points load.
        List<LoyaltyPoint> loyaltyPoints = new ArrayList<>();
        adapter = new FreeGasPointsAdapter(loyaltyPoints, getActivity());
        rvFreeGas.setAdapter(adapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Guarded because onCreateView registers too, and a second register call would throw.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (context instanceof FreeGasFragmentInteractionListener) {
            mListener = (FreeGasFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FreeGasFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        mListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Posts the code without turning the loader on; onMessage(GetFreeGasResponse) turns it off and
     * reloads the points on success.
     */
    public void claimPoints(String code){
        GetFreeGasRequest request = new GetFreeGasRequest(code);
        EventBus.getDefault().post(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetFreeGasResponse response){
        setLoading(false, flFreeGas);
        if(!hasErrors(response, R.id.flFreeGas)){
            // The confirmation shows inside flFreeGas, and then a fresh points request refreshes
            // both the list and the total.
            Crouton.showText(getActivity(), "You scored FREE GAS", Style.CONFIRM, flFreeGas);
            getLoyaltyPoints();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ClaimFreeGasResponse response){
        setLoading(false, flFreeGas);
        if(!hasErrors(response, R.id.flFreeGas)){
            // The claim response carries the updated points, so the list and total refresh without
            // a separate request; the dialog shows the claim's reference number.
            adapter = new FreeGasPointsAdapter(response.getLoyaltyPoints(), getActivity());
            rvFreeGas.setAdapter(adapter);
            points = ProductLogic.calculateFreeGas(response.getLoyaltyPoints());
            // The double is concatenated as is, so 9.0 shows as "9.0kg".
            tvFreeGasKgs.setText(points + "kg");
            new MaterialDialog.Builder(getActivity())
                    .title("Free Gas")
                    .content("Claim your free 9Kg gas bottle at one of our RainbowGas depots. Your reference number is : " + response.getGasClaim().getReferenceNumber())
                    .positiveText("OK")
                    .show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetLoyaltyPointsResponse response){
        setLoading(false, flFreeGas);
        if(!hasErrors(response, R.id.flFreeGas)){
            adapter = new FreeGasPointsAdapter(response.getPoints(), getActivity());
            rvFreeGas.setAdapter(adapter);
            points = ProductLogic.calculateFreeGas(response.getPoints());
            tvFreeGasKgs.setText(points + "kg");
        }
    }

    /**
     * Turns the loader on before posting; onMessage(GetLoyaltyPointsResponse) turns it off.
     */
    private void getLoyaltyPoints(){
        setLoading(true, flFreeGas);
        GetLoyaltyPointsRequest request = new GetLoyaltyPointsRequest();
        EventBus.getDefault().post(request);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_free_gas, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {

            // Returns true to consume the item; whatever subscribes to LogoutEvent carries out the
            // logout.
            EventBus.getDefault().post(new LogoutEvent());
            return true;
        }else if(id == R.id.action_loyalty) {
            // Opens the history screen as a plain activity, without waiting for a result.
            Intent intent = new Intent(getActivity(), LoyaltyPointsHistoryActivity.class);
            getActivity().startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



}
