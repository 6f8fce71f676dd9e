/*
 * Turns a list of banks into spinner rows of their names, in list order, so a row's position is
 * also that bank's index in the list.
 */
package com.welrevex.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.welrevex.app.model.bank.BankListResponse;

import java.util.List;

/**
 * Spinner adapter that shows each bank's name.
 */
public class BankAdapter extends ArrayAdapter<String> {

    public BankAdapter(Context context, List<BankListResponse.Bank> banks) {
        super(context, android.R.layout.simple_spinner_dropdown_item);
        // An empty list leaves the adapter with no rows.
        for (BankListResponse.Bank bank : banks) {
            add(bank.getName());
        }
    }
}
