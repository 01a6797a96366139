/*
 * DialogFragment that shows a title and a list of OperationBean names. The constructor stores the
 * context, title and beans; onCreateView builds the view from them and wires the row and cancel
 * taps to whichever listeners are set. Because the listeners are read at tap time, they may be set
 * after the dialog is shown.
 */
package com.mimerel.propertyowner.views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimerel.propertyowner.R;
import com.mimerel.propertyowner.listener.OnDialogCancelClickListener;
import com.mimerel.propertyowner.listener.OnDialogItemClickListener;
import com.mimerel.propertyowner.response.OperationBean;

import java.util.ArrayList;

/**
 * 列表选择弹框: a title, the names of the given OperationBeans and a cancel button. A tap on a
 * row gives its bean to the item listener; cancel calls the cancel listener with -1. The
 * listeners decide when the dialog closes.
 */
public class EditListDialog extends DialogFragment {

    /**
     * Used for the list adapter.
     */
    private Context mContext;
    private String mTitle;
    private ArrayList<OperationBean> mDatas;
    private OnDialogCancelClickListener onCancelClickListener;
    private OnDialogItemClickListener onDialogItemClickListener;

    public EditListDialog(Context context, String title, ArrayList<OperationBean> datas) {
        mContext = context;
        mTitle = title;
        // A null list becomes empty, so the loop and the list simply show no rows.
        mDatas = datas != null ? datas : new ArrayList<OperationBean>();
    }

    public void setonCancelListener(OnDialogCancelClickListener listener) {
        onCancelClickListener = listener;
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        onDialogItemClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed before the dialog's content is set, which requestWindowFeature
        // requires; getDialog is null when the fragment is embedded rather than shown as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.view_edit_list_dialog, container, false);
        ((TextView) view.findViewById(R.id.list_title)).setText(mTitle);
        // Built in the same order as mDatas, so a row's position indexes the matching bean.
        ArrayList<String> names = new ArrayList<>();
        for (OperationBean bean : mDatas) {
            names.add(bean.getName());
        }
        ListView listView = view.findViewById(R.id.list_items);
        listView.setAdapter(new ArrayAdapter<>(mContext, R.layout.view_edit_list_item, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With no listener the tap is ignored and the dialog stays open.
                if (onDialogItemClickListener != null) {
                    onDialogItemClickListener.onItemClick(mDatas.get(position));
                }
            }
        });
        view.findViewById(R.id.list_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickListener != null) {
                    // -1 is passed as-is; nothing here dismisses the dialog.
                    onCancelClickListener.onCancelClick(-1);
                }
            }
        });
        return view;
    }
}
