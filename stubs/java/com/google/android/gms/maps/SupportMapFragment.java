// Stand-in for the Maps SDK's SupportMapFragment: a fragment whose view is a stand-in MapView; getMapAsync answers on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public SupportMapFragment() {
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(requireContext().getApplicationContext());
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext());
        map().view = view;
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // The stub answers on the next main-looper turn and fails there if the fragment is not
        // attached, while the SDK holds the callback until the map is ready.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map()));
    }
}
