package com.jaltetix.app.setting.page

import android.util.SparseArray
import com.jaltetix.app.model.Country
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills mCountriesMap and the adapter from the bundled asset; spinnerPosition ends at the index of
 * the last matching line.
 */
private suspend fun PersonalDetailsFragment.readCountries(
    mFragmentRef: WeakReference<PersonalDetailsFragment?>,
    mCountriesMap: SparseArray<ArrayList<Country?>?>,
    countryCode: Int,
    countryId: String?,
    spinnerPosition: Ref.IntRef
) {
    // Presized for the expected number of lines in the asset file.
    val countries = ArrayList<Country?>(233)
    try {
        BufferedReader(
            InputStreamReader(
                mFragmentRef.get()!!.requireActivity()
                    .assets.open("countries.dat"),
                "UTF-8"
            )
        ).use { `in` ->
            try {
                var i = 0
                var line: String? = `in`.readLine()
                while (line != null) {
                    val country = Country(line)
                    countries.add(country)
                    // Groups countries sharing one dial code under a single list, created on first
                    // sight.
                    var countriesDialCode = mCountriesMap[country.countryCode]
                    if (countriesDialCode == null) {
                        countriesDialCode = ArrayList()
                        mCountriesMap.put(country.countryCode, countriesDialCode)
                    }
                    // -1 means no dial code is known, so match the country by its ISO id instead
                    if (countryCode == -1) {
                        // With no dial code and no ISO id, spinnerPosition keeps whatever value it
                        // came in with.
                        if (countryId != null) {
                            if (country.countryISO == countryId) {
                                spinnerPosition.element = i
                            }
                        }
                    } else {
                        if (country.countryCode == countryCode) {
                            spinnerPosition.element = i
                        }
                    }
                    countriesDialCode.add(country)
                    line = `in`.readLine()
                    i++
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    } catch (ignored: IOException) {
    }

    withContext(Dispatchers.Main) {
        // The fragment may be gone by the time reading ends, so the weak reference is checked
        // again here.
        val fragment: PersonalDetailsFragment? = mFragmentRef.get()
        if (fragment != null) {
            // Adds the list only while the adapter holds at most one entry, so a second read does
            // not duplicate rows.
            if (fragment.mCodePhoneAdapter!!.count <= 1) {
                fragment.mCodePhoneAdapter!!.addAll(countries)
            }
            // Index 0 is the default selection already, so only later matches are applied.
            if (spinnerPosition.element > 0) {
                fragment.binding.spinnerCode.setSelection(spinnerPosition.element)
            }
        }
    }
}
