package com.uc.application.novel.vip.privilege.cashier;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.member.model.bean.memberpage.sub.VipPrivileges;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CashierPrivilegeAdapter extends RecyclerView.Adapter {
    private List<VipPrivileges.Privilege> privileges = new ArrayList<>();
    private Context context;
    private AdapterListener listener;

    public CashierPrivilegeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return privileges.size();
    }

    public void setPrivileges(List<VipPrivileges.Privilege> list) {
        this.privileges = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.itemView.bindPrivilege(privileges.get(position));
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((CashierPrivilegeWidget) listener).onItemClicked();
                }
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        CashierPrivilegeItemView itemView = new CashierPrivilegeItemView(context);
        return new ItemHolder(itemView);
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    interface AdapterListener {
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private CashierPrivilegeItemView itemView;

        public ItemHolder(@NonNull @NotNull CashierPrivilegeItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
