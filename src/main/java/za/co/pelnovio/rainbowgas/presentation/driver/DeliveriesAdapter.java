package za.co.pelnovio.rainbowgas.presentation.driver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.model.Delivery;

/**
 * Lists deliveries with the client's name and the destination. The caller's list is held, not
 * copied.
 */
public class DeliveriesAdapter extends RecyclerView.Adapter<DeliveriesAdapter.ListItemViewHolder> {

    private List<Delivery> items;
    private final Context context;

    public DeliveriesAdapter(List<Delivery> deliveries, Context context) {
        this.items = deliveries;
        this.context = context;
    }

    /**
     * The position must be within 0..size-1. A new DeliveryView wraps the delivery on each call.
     */
    public DeliveryView getItem(int position) {
        return new DeliveryView(items.get(position));
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery, parent, false);
        ListItemViewHolder holder = new ListItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, int position) {
        Delivery delivery = items.get(position);

        holder.tvDeliveryName.setText(delivery.getName());
        holder.tvDeliveryDestination.setText(delivery.getDesintationDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One row of the list: the delivery it shows.
     */
    public static class DeliveryView {
        private final Delivery delivery;

        public DeliveryView(Delivery delivery) {
            this.delivery = delivery;
        }

        public Delivery getDelivery() {
            return delivery;
        }
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDeliveryName;
        private final TextView tvDeliveryDestination;

        public ListItemViewHolder(View view) {
            super(view);

            this.tvDeliveryName = (TextView) view.findViewById(R.id.tvDeliveryName);
            this.tvDeliveryDestination = (TextView) view.findViewById(R.id.tvDeliveryDestination);
        }
    }
}
