package za.co.pelnovio.rainbowgas.presentation.freegas;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.event.GetClaimsRequest;
import za.co.pelnovio.rainbowgas.event.GetClaimsResponse;
import za.co.pelnovio.rainbowgas.presentation.HistoryActivity;

/**
 * Lists the user's past free gas claims through LoyaltyPointsHistoryAdapter.
 */
public class LoyaltyPointsHistoryActivity extends HistoryActivity {

    @Override
    protected String getScreenTitle() {
        return "Claims history";
    }

    @Override
    protected Object createRequest() {
        return new GetClaimsRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetClaimsResponse response) {
        showList(response, new LoyaltyPointsHistoryAdapter(response.getGasClaims(), this));
    }
}
