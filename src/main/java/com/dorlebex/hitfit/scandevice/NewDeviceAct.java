/*
 * Builds the list once in onCreate from the adapter's bonded devices. It keeps devices and the
 * shown rows in the same order, so a tapped position maps back to its device.
 */
package com.dorlebex.hitfit.scandevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.timex.R;
import com.mediatek.wearable.WearableManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Watch binding screen: lists the watches paired with the phone by name and address. A tap stores
 * that address as the session's bluetooth device id, connects and returns. With Bluetooth off or
 * nothing paired the list is empty and a line says so.
 */
public class NewDeviceAct extends BaseActivity implements AdapterView.OnItemClickListener {

    private final List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter, which means the phone has no Bluetooth, or a disabled one leaves bonded
        // null and the list empty.
        Set<BluetoothDevice> bonded = adapter != null && adapter.isEnabled() ? adapter.getBondedDevices() : null;
        if (bonded != null) {
            devices.addAll(bonded);
        }
        List<String> rows = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            rows.add(device.getName() + "\n" + device.getAddress());
        }
        ListView list = findViewById(R.id.lv_devices);
        // The empty view shows instead of the list whenever the adapter has no rows.
        list.setEmptyView(findViewById(R.id.tv_no_device));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes devices directly because the rows were built from it in the same loop
        // order.
        BluetoothDevice device = devices.get(position);
        Session session = HitFitApplication.getInstance().getSession();
        session.setBluetoothDeviceId(device.getAddress());
        session.setBluetoothDeviceName(device.getName());
        // The updated session is passed to setSession to store it before connect is called.
        HitFitApplication.getInstance().setSession(session);
        WearableManager.getInstance().connect();
        // finish closes this screen without waiting for the connection.
        finish();
    }
}
