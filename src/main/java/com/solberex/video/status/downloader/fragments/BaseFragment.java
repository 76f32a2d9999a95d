package com.solberex.video.status.downloader.fragments;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Keeps the hosting activity for the Live and Saved fragments once they are attached.
 */
public class BaseFragment extends Fragment {
    protected AppCompatActivity appCompatActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appCompatActivity = (AppCompatActivity) context;
    }
}
