package com.landetra.nopso.landetra.Fragments;

import android.support.v4.app.Fragment;

/**
 * The "upcoming appointments" tab of the appointment pager. appointsments keeps a static field of
 * this type but never creates or shows it, so the fragment has no content of its own.
 */
public class upCommingFragment extends Fragment {

    public upCommingFragment() {
        // Fragments need a public no-argument constructor to be recreated.
    }
}
