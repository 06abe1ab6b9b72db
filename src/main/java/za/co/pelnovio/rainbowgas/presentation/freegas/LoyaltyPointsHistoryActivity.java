package za.co.pelnovio.rainbowgas.presentation.freegas;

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
import za.co.pelnovio.rainbowgas.event.GetClaimsRequest;
import za.co.pelnovio.rainbowgas.event.GetClaimsResponse;

/**
 * Lists the user's past free gas claims. The claims are asked for once on creation and shown
 * through LoyaltyPointsHistoryAdapter when GetClaimsResponse arrives.
 */
public class LoyaltyPointsHistoryActivity extends BaseActivity {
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

        tvTitle.setText("Claims history");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The spinner is cleared in the GetClaimsResponse handler, whatever the outcome.
        setLoading(true, flContainer);
        EventBus.getDefault().post(new GetClaimsRequest());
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
    public void onMessage(GetClaimsResponse response) {
        setLoading(false, flContainer);
        if (!hasErrors(response, R.id.flContainer)) {
            rvList.setLayoutManager(new LinearLayoutManager(this));
            rvList.setAdapter(new LoyaltyPointsHistoryAdapter(response.getGasClaims(), this));
        }
    }
}
