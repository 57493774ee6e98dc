package net.zenlevik.isecsp.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.interfaces.CommonCallback;

import java.util.List;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;

import unnamed.DataCenterListAdapter;

public class SelectDataCenterUtil {
    /**
     * Static; the adapter callback uses its own dialog instead of this field. Each new call
     * replaces the stored dialog.
     */
    private static Dialog dialog;
    public static void showListDialog(List<String> datas, int position, CommonCallback callback, boolean connecting){
        Activity activity = ArrayMobileApp.getCurrentActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(ArrayMobileApp.getCurrentActivity(), R.layout.data_center_list_layout,null);
        builder.setView(view);
        RecyclerView recyclerView = view.findViewById(R.id.data_center_rv);
        final Dialog[] ownDialog = new Dialog[1];
        DataCenterListAdapter adapter = new DataCenterListAdapter(datas, position, activity, new CommonCallback() {
            @Override
            public void result(String s, int i) {
                // The dialog is dismissed before the selection is forwarded to the caller.
                ownDialog[0].dismiss();
                callback.result(s,i);
            }
        },connecting);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // The dialog is kept for this call, so a row click closes the dialog that holds that row.
        dialog = builder.create();
        ownDialog[0] = dialog;
        dialog.show();
    }
}
