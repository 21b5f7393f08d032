/*
 * Inflates fragment_time as the tab's view; the fragment keeps no state and handles no input.
 */
package com.dorlebex.hitfit.mainpage.timeshaft;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlebex.timex.R;

/**
 * The Timeline tab.
 */
public class TimeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_time, container, false);
    }
}
