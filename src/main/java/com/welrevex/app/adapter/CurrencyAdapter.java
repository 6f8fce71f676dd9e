/*
 * Turns a list of currencies into spinner rows of their names, in list order, so a row's position
 * is also that currency's index in the list.
 */
package com.welrevex.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.welrevex.app.model.currency.CurrencyListResponse;

import java.util.List;

/**
 * Spinner adapter that shows each currency's name.
 */
public class CurrencyAdapter extends ArrayAdapter<String> {

    public CurrencyAdapter(Context context, List<CurrencyListResponse.Currency> currencies) {
        super(context, android.R.layout.simple_spinner_dropdown_item);
        // The row text comes from currencyname; an empty list gives no rows.
        for (CurrencyListResponse.Currency currency : currencies) {
            add(currency.getCurrencyname());
        }
    }
}
