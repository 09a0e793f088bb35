/*
 * Shows a list of Gizwits Wi-Fi devices in a RecyclerView, one row per device in the supplied
 * list. The adapter only inflates rows and looks up their views. The registered OnItemListener
 * fills each row through bindData and handles taps through onItemClick. A tap on the row and a tap
 * on its status text report the same device. With no listener set, rows stay as inflated and taps
 * do nothing.
 */
package com.albevo.yjsboilingmachine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.albevo.yjsboilingmachine.R;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceListViewHolder> {
    /**
     * Held by reference, not copied, so getItemCount and every bind read the caller's current
     * contents; changes made by the caller only show after the usual RecyclerView notify calls.
     */
    private List<GizWifiDevice> deviceList;
    private OnItemListener mOnItemListener;
    private Context context;
    private LayoutInflater mInflater;

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    public DeviceListAdapter(List<GizWifiDevice> boilingMachines, Context context) {
        this.deviceList = boilingMachines;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public DeviceListViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View v = mInflater.inflate(R.layout.layout_device_item, parent, false);
        return new DeviceListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DeviceListViewHolder holder, final int position) {
        if (mOnItemListener != null) {
            // All row content comes from the listener, which gets the holder so it can write to
            // its public views directly.
            mOnItemListener.bindData(holder, deviceList.get(position));
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemListener != null) {
                    // The device is looked up when the tap happens, using the position captured at
                    // bind time.
                    mOnItemListener.onItemClick(deviceList.get(position));
                }
            }
        });

        // The status text gets its own listener so that a tap on it reports the same device as a
        // tap on the row.
        holder.mTxtProductStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemListener != null) {
                    mOnItemListener.onItemClick(deviceList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Finds each row view once, when the holder is created, so later binds reuse the references.
     * The fields are public so that the listener can fill them.
     */
    public class DeviceListViewHolder extends RecyclerView.ViewHolder {

        public View view;

        public TextView mTxtProductName;

        public TextView mTxtProductStatus;

        public TextView mTxtWorkStartTem;

        public TextView mTxtWorkFinishTem;

        public TextView mTxtWorkTime;

        public TextView mTxtWorkStatus;

        public ImageView mImgProduct;

        public ImageView img_arrow;

        public DeviceListViewHolder(View itemView) {
            super(itemView);

            view = itemView;
            mTxtProductName = itemView.findViewById(R.id.txt_product_name);
            mTxtProductStatus = itemView.findViewById(R.id.txt_product_device_status);
            mTxtWorkStartTem = itemView.findViewById(R.id.txt_product_work_start_tem);
            mTxtWorkFinishTem = itemView.findViewById(R.id.txt_product_work_finish_tem);
            mImgProduct = itemView.findViewById(R.id.img_product);
            mTxtWorkTime = itemView.findViewById(R.id.txt_product_work_time);
            mTxtWorkStatus = itemView.findViewById(R.id.txt_product_work_status);
            img_arrow = itemView.findViewById(R.id.arrowView);
        }
    }

    public interface OnItemListener {
        void onItemClick(GizWifiDevice boilingMachine);

        void bindData(DeviceListViewHolder holder, GizWifiDevice boilingMachine);

        void refreshDeviceStatus(DeviceListViewHolder holder, GizWifiDevice boilingMachine);
    }
}
