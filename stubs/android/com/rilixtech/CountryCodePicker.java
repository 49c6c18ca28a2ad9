/*
 * Stand-in for the CountryCodePicker library (com.rilixtech), which is not served: a spinner of the
 * given countries, with a default by name code and the selected country's dialling code, which
 * libphonenumber gives. Only the members the app calls.
 */
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class CountryCodePicker extends AppCompatSpinner {

    private final List<String> nameCodes = new ArrayList<>();

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    /**
     * Offers every country until setCustomMasterCountries narrows the list.
     */
    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomMasterCountries(String.join(",", new TreeSet<>(PhoneNumberUtil.getInstance().getSupportedRegions())));
    }

    /**
     * @param countries name codes separated by commas, such as "sa,ae"
     */
    public void setCustomMasterCountries(String countries) {
        nameCodes.clear();
        List<String> labels = new ArrayList<>();
        for (String code : countries.split(",")) {
            String nameCode = code.trim().toUpperCase(Locale.US);
            nameCodes.add(nameCode);
            labels.add(new Locale("", nameCode).getDisplayCountry() + " +" + dialCode(nameCode));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /**
     * Selects the country with that name code when it is offered.
     */
    public void setDefaultCountryUsingNameCode(String nameCode) {
        int index = nameCodes.indexOf(nameCode.toUpperCase(Locale.US));
        if (index >= 0) setSelection(index);
    }

    /**
     * The selected country's dialling code without "+", such as "966".
     */
    public String getSelectedCountryCode() {
        return dialCode(nameCodes.get(getSelectedItemPosition()));
    }

    private static String dialCode(String nameCode) {
        return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(nameCode));
    }
}
