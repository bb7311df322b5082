package com.pelnetro.zappointplus.cam;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarevia.quarevia.R;

/**
 * The one-time tip on how to hold a card before the camera; its button goes on to the preview.
 */
public class CameraTipFragment extends Fragment {
    boolean readyToClose;

    public static CameraTipFragment newInstance(String returnTag) {
        CameraTipFragment fragment = new CameraTipFragment();
        Bundle args = new Bundle();
        args.putString("returnTag", returnTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_tip, container, false);
        view.findViewById(R.id.gotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        readyToClose = true;
        return view;
    }

    public boolean isReadyToClose() {
        return readyToClose;
    }
}
