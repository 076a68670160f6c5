/*
 * Provides a fragment whose entire view is the fragment_assemble layout. Inflation passes false so
 * the layout is not attached to container, since the fragment manager attaches it.
 */
package com.QuariRia.SmartLife.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.QuariRia.SmartLife.R;

public class AssembleFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assemble,container,false);
    }
}
