package za.co.pelnovio.rainbowgas.presentation;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;

import za.co.pelnovio.rainbowgas.BaseActivity;
import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.event.ResponseEventBase;

/**
 * A titled list that asks for its rows once on creation. Subclasses subscribe to the answer and
 * hand it to showList with the adapter for its rows.
 */
public abstract class HistoryActivity extends BaseActivity {
    private FrameLayout flContainer;
    private RecyclerView rvList;

    protected abstract String getScreenTitle();

    protected abstract Object createRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        flContainer = (FrameLayout) findViewById(R.id.flContainer);
        rvList = (RecyclerView) findViewById(R.id.rvList);

        setUpToolbar(getScreenTitle(), true);

        // The spinner is cleared in showList, whatever the outcome.
        setLoading(true, flContainer);
        EventBus.getDefault().post(createRequest());
    }

    /**
     * The adapter is built by the caller but only shown when the answer carries no error.
     */
    protected void showList(ResponseEventBase response, RecyclerView.Adapter adapter) {
        setLoading(false, flContainer);
        if (!hasErrors(response, R.id.flContainer)) {
            rvList.setLayoutManager(new LinearLayoutManager(this));
            rvList.setAdapter(adapter);
        }
    }
}
