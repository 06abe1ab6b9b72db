package za.co.pelnovio.rainbowgas.presentation.buygas;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.BaseActivity;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.event.GetOrderHistoryRequest;
import za.co.pelnovio.rainbowgas.event.GetOrderHistoryResponse;

/**
 * Lists the user's past orders. The orders are asked for once on creation and shown through
 * OrderHistoryAdapter when GetOrderHistoryResponse arrives.
 */
public class OrderHistoryActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvTitle;
    private FrameLayout flContainer;
    private RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        flContainer = (FrameLayout) findViewById(R.id.flContainer);
        rvList = (RecyclerView) findViewById(R.id.rvList);

        tvTitle.setText("Order history");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The spinner is cleared in the GetOrderHistoryResponse handler, whatever the outcome.
        setLoading(true, flContainer);
        EventBus.getDefault().post(new GetOrderHistoryRequest());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetOrderHistoryResponse response) {
        setLoading(false, flContainer);
        if (!hasErrors(response, R.id.flContainer)) {
            rvList.setLayoutManager(new LinearLayoutManager(this));
            rvList.setAdapter(new OrderHistoryAdapter(response.getOrders(), this));
        }
    }
}
