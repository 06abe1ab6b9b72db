/*
 * Binds past GasClaim records to list rows showing the reference number, claim date and claimed
 * amount in kg. It has the same structure as FreeGasPointsAdapter: the list is kept by reference
 * and removeData changes it and notifies one position. The selection helpers work on a
 * SparseBooleanArray of row positions.
 */
package za.co.pelnovio.rainbowgas.presentation.freegas;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import za.co.pelnovio.rainbowgas.R;
import za.co.pelnovio.rainbowgas.Utils;
import za.co.pelnovio.rainbowgas.model.GasClaim;

public class LoyaltyPointsHistoryAdapter extends RecyclerView.Adapter<LoyaltyPointsHistoryAdapter.ListItemViewHolder> {

    private List<GasClaim> items;
    private SparseBooleanArray selectedItems;
    private final Context context;

    public List<GasClaim> getItems() {
        return items;
    }

    /**
     * Only code in this package can construct it; the list passed in is used directly, not copied.
     */
    LoyaltyPointsHistoryAdapter(List<GasClaim> items, Context context) {
        this.items = items;
        this.selectedItems = new SparseBooleanArray();
        this.context = context;
    }

    /**
     * Position must be an existing index; the caller's list is changed too.
     */
    public void removeData(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public GasClaim getItem(int position) {
        return items.get(position);
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gas_claim, parent, false);
        ListItemViewHolder holder = new ListItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, int position) {
        GasClaim gasClaim = items.get(position);

        // Adds a label prefix, so a claim reads "Reference number : " followed by its reference.
        holder.tvGasClaimReferenceNumber.setText("Reference number : " + gasClaim.getReferenceNumber());
        // createdAt is taken as seconds and converted to milliseconds in long arithmetic for
        // formatDate.
        holder.tvClaimedDate.setText(Utils.formatDate(gasClaim.getCreatedAt() * 1000L));
        // This divides by the int 10, while FreeGasPointsAdapter divides by 10.0; if getPoints
        // returns an integer type the result is truncated, so 95 displays as "9kg".
        holder.tvClaimedPoints.setText(gasClaim.getPoints()/10 + "kg");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * The local list hides the items field; it holds the selected positions in ascending key
     * order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<Integer>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Looks up the three text views once for each inflated row, so binding does no view lookups.
     */
    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvGasClaimReferenceNumber;
        private final TextView tvClaimedDate;
        private final TextView tvClaimedPoints;

        public ListItemViewHolder(View view) {
            super(view);

            this.tvGasClaimReferenceNumber = (TextView) view.findViewById(R.id.tvGasClaimReferenceNumber);
            this.tvClaimedDate = (TextView) view.findViewById(R.id.tvClaimedDate);
            this.tvClaimedPoints = (TextView) view.findViewById(R.id.tvClaimedPoints);
        }
    }
}
