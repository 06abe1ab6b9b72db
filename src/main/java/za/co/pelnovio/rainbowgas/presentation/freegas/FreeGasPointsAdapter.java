/*
 * Binds LoyaltyPoint records to list rows that show each record's amount in kg and its creation
 * date. The list is kept by reference, so addData and removeData change the caller's list and
 * notify only the affected position. The selection helpers read and clear a SparseBooleanArray
 * keyed by row position.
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
import za.co.pelnovio.rainbowgas.model.LoyaltyPoint;

public class FreeGasPointsAdapter extends RecyclerView.Adapter<FreeGasPointsAdapter.ListItemViewHolder> {

    private List<LoyaltyPoint> items;
    private SparseBooleanArray selectedItems;
    private final Context context;

    public List<LoyaltyPoint> getItems() {
        return items;
    }

    /**
     * Only code in this package can construct it; the list passed in is used directly, not copied.
     */
    FreeGasPointsAdapter(List<LoyaltyPoint> items, Context context) {
        this.items = items;
        this.selectedItems = new SparseBooleanArray();
        this.context = context;
    }

    /**
     * Position must be between 0 and the size inclusive, or List.add throws
     * IndexOutOfBoundsException.
     */
    public void addData(LoyaltyPoint data, int position) {
        items.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * Position must be an existing index; only that row is animated out.
     */
    public void removeData(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public LoyaltyPoint getItem(int position) {
        return items.get(position);
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loyalty_point, parent, false);
        ListItemViewHolder holder = new ListItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, int position) {
        LoyaltyPoint loyaltyPoint = items.get(position);

        // Points are shown in tenths of a kg: 25 becomes 2.5 and displays as "2.5kg".
        double points = loyaltyPoint.getPoints()/10.0;
        holder.tvPointsScored.setText(String.valueOf(points) + "kg");

        // createdAt is taken as seconds; the L suffix makes the multiply to milliseconds run in
        // long arithmetic before formatDate.
        holder.tvPointCreatedAt.setText(Utils.formatDate(loyaltyPoint.getCreatedAt() * 1000L));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears every selection and rebinds all rows.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns every key, including keys mapped to false, in ascending order because
     * SparseBooleanArray keeps its keys sorted.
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
     * Looks up the two text views once for each inflated row, so binding does no view lookups.
     */
    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvPointsScored;
        private final TextView tvPointCreatedAt;

        public ListItemViewHolder(View view) {
            super(view);

            this.tvPointCreatedAt = (TextView) view.findViewById(R.id.pointCreatedAt);
            this.tvPointsScored = (TextView) view.findViewById(R.id.pointsScored);
        }
    }
}
