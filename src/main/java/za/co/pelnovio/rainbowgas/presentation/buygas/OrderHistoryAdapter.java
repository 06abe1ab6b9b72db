/*
 * Shows past quotes in a RecyclerView, one item_quote_history row each. onBindViewHolder turns
 * each Quote into a date, destination, per-size bottle summary, price, and delivery and payment
 * indicators. The list is held by reference, so addData and removeData change the caller's list
 * and then notify the view of the exact position. A SparseBooleanArray holds selected positions,
 * which can be read back or cleared.
 */
package za.co.pelnovio.rainbowgas.presentation.buygas;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.Utils;
import za.co.pelnovio.rainbowgas.model.Quote;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ListItemViewHolder> {

    /**
     * The list passed to the constructor itself, not a copy.
     */
    private List<Quote> items;

    /**
     * Maps position to selected flag; getSelectedItems returns its keys in ascending order.
     */
    private SparseBooleanArray selectedItems;
    private final Context context;

    public List<Quote> getItems() {
        return items;
    }

    OrderHistoryAdapter(List<Quote> data, Context context) {
        items = data;
        selectedItems = new SparseBooleanArray();
        this.context = context;
    }

    /**
     * position must lie in 0..size; notifyItemInserted lets the view animate just that row.
     */
    public void addData(Quote quote, int position) {
        items.add(position, quote);
        notifyItemInserted(position);
    }

    /**
     * position must be an existing index.
     */
    public void removeData(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public Quote getItem(int position) {
        return items.get(position);
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_quote_history, parent,false);

        return new ListItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        Quote quote = items.get(position);

        // The L suffix makes the multiplication long arithmetic, so a large value times 1000 does
        // not overflow int before formatting.
        holder.tvDeliveryDate.setText(Utils.formatDate(quote.getEstimatedDeliveryDate() * 1000L));
        holder.tvDestination.setText(quote.getDesintationDescription());

        // Builds one line per size with a non-zero quantity, plural above one: 2 nines and 1
        // forty-eight give "2 x 9kg bottles\n1 x 48kg bottle\n". With all quantities zero the text
        // stays empty.
        String desc = "";
        if (quote.getNineQuantity() > 0) {
            desc = desc + quote.getNineQuantity() +  " x 9kg";
            if (quote.getNineQuantity() > 1) {
                desc = desc + " bottles\n";
            } else {
                desc = desc + " bottle\n";
            }
        }

        if (quote.getNineTeenQuantity() > 0) {
            desc = desc + quote.getNineTeenQuantity() +  " x 19kg";
            if (quote.getNineTeenQuantity() > 1) {
                desc = desc + " bottles\n";
            } else {
                desc = desc + " bottle\n";
            }
        }

        if (quote.getFourtyEightQuantity() > 0) {
            desc = desc + quote.getFourtyEightQuantity() +  " x 48kg";
            if (quote.getFourtyEightQuantity() > 1) {
                desc = desc + " bottles\n";
            } else {
                desc = desc + " bottle\n";
            }
        }

        holder.tvOrderDescription.setText(desc);
        holder.orderPrice.setText(Utils.randFormatter(quote.getPriceInRand()));

        // Exactly one of the delivered and in-delivery layouts is visible.
        holder.llDelivered.setVisibility(quote.isDelivered() ? View.VISIBLE : View.GONE);
        holder.llDelivery.setVisibility(quote.isDelivered() ? View.GONE : View.VISIBLE);

        // "cash" hides the card indicator and "card" hides the cash indicator; any other value
        // shows both.
        holder.llPaymentTypeCard.setVisibility(quote.getPaymentType().equals("cash") ? View.GONE : View.VISIBLE);
        holder.llPaymentTypeCash.setVisibility(quote.getPaymentType().equals("card") ? View.GONE : View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds every row, since any of them may have shown as selected.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Copies the selected positions into a new list, so later selection changes do not alter it.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Looks up the row's views once, so binding a recycled row needs no findViewById.
     */
    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvOrderDescription;
        private final TextView tvDeliveryDate;
        private final TextView tvDestination;
        private final TextView orderPrice;
        private final LinearLayout llDelivery;
        private final LinearLayout llDelivered;
        private final LinearLayout llPaymentTypeCard;
        private final LinearLayout llPaymentTypeCash;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            tvOrderDescription = itemView.findViewById(R.id.tvOrderDescription);
            tvDeliveryDate = itemView.findViewById(R.id.tvOrderDeliveryDate);
            tvDestination = itemView.findViewById(R.id.tvOrderDestination);
            orderPrice = itemView.findViewById(R.id.orderPrice);
            llDelivery = itemView.findViewById(R.id.llDelivery);
            llDelivered = itemView.findViewById(R.id.llDelivered);
            llPaymentTypeCard = itemView.findViewById(R.id.llPaymentTypeCard);
            llPaymentTypeCash = itemView.findViewById(R.id.llPaymentTypeCash);


        }
    }

}
