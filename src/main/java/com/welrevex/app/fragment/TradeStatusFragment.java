/*
 * A bare Fragment subclass that overrides nothing, so it shows no view.
 */
package com.welrevex.app.fragment;

import androidx.fragment.app.Fragment;

public class TradeStatusFragment extends Fragment {
}
