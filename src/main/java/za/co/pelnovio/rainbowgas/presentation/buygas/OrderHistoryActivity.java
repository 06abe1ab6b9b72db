package za.co.pelnovio.rainbowgas.presentation.buygas;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import za.co.pelnovio.rainbowgas.event.GetOrderHistoryRequest;
import za.co.pelnovio.rainbowgas.event.GetOrderHistoryResponse;
import za.co.pelnovio.rainbowgas.presentation.HistoryActivity;

/**
 * Lists the user's past orders through OrderHistoryAdapter.
 */
public class OrderHistoryActivity extends HistoryActivity {

    @Override
    protected String getScreenTitle() {
        return "Order history";
    }

    @Override
    protected Object createRequest() {
        return new GetOrderHistoryRequest();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetOrderHistoryResponse response) {
        showList(response, new OrderHistoryAdapter(response.getOrders(), this));
    }
}
