package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.browser.R;

/**
 * The vsite list of PortalList: one row per stored account with its portal name. A tap selects the
 * row and reports it; while editing, the swipe menu offers edit and delete.
 */
public class VsiteListAdapter extends RecyclerView.Adapter<ServerItemViewHolder> {
    private final ItemClickListener clickListener;
    private final ItemClickListener editListener;
    private final ItemClickListener deleteListener;
    private AccountStore.AccountInfo[] accounts;
    private int selectedPosition = -1;
    private boolean editing;

    public VsiteListAdapter(ItemClickListener clickListener, ItemClickListener editListener, ItemClickListener deleteListener) {
        this.clickListener = clickListener;
        this.editListener = editListener;
        this.deleteListener = deleteListener;
        getAccounts();
    }

    /** Reloads the accounts from the store, so a following notifyDataSetChanged shows them. */
    public AccountStore.AccountInfo[] getAccounts() {
        accounts = AccountStore.getInstance().getAccounts();
        return accounts;
    }

    /** Selects the first account with this portal name, or none (-1). */
    public void selectByName(String name) {
        selectedPosition = -1;
        for (int i = 0; accounts != null && i < accounts.length; i++) {
            if (accounts[i].getPortalName().equals(name)) {
                selectedPosition = i;
                break;
            }
        }
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ServerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServerItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServerItemViewHolder holder, int position) {
        AccountStore.AccountInfo account = accounts[position];
        holder.serverNameText.setText(account.getPortalName());
        holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.editLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.deleteLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.itemLayout.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            clickListener.onItemClick(account, selectedPosition);
        });
        holder.editLayout.setOnClickListener(v -> {
            holder.swipeLayout.quickClose();
            editListener.onItemClick(account, holder.getAdapterPosition());
        });
        holder.deleteLayout.setOnClickListener(v -> {
            holder.swipeLayout.quickClose();
            deleteListener.onItemClick(account, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.length;
    }
}
