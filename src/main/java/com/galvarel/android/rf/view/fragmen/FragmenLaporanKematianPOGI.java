/*
 * Variant of the death report list for users with the pelapor flag inherited from
 * FragmenLaporanKematian: it shows a layout with an add button that opens FormKMaternal in full
 * mode. Other users get a plain list layout.
 */
package com.galvarel.android.rf.view.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvarel.android.rf.R;
import com.galvarel.android.rf.view.forms.FormKMaternal;

public class FragmenLaporanKematianPOGI extends FragmenLaporanKematian {
    public static final int KODE_REQ_BUKAFORM = 1;
    private View mFab;

    /**
     * Arguments are attached only when actPosition is given; with null, getArguments returns null.
     */
    public static FragmenLaporanKematianPOGI newInstance(Integer actPosition) {
        FragmenLaporanKematianPOGI fragment = new FragmenLaporanKematianPOGI();
        Bundle args = new Bundle();
        if (actPosition != null) {
            args.putInt("activated_position", actPosition);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        if (pelapor) {
            rootView = inflater.inflate(R.layout.fragmen_laporan_kematian_pogi, container, false);
            mFab = rootView.findViewById(R.id.fab_tambah_kematian);
            mFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity akt = getActivity();
                    Intent formkematian = new Intent(akt, FormKMaternal.class);

                    // Both arrays hold 15 flags, one per form field in order. Counting from 0,
                    // fields 1, 2, 7, 8 and 9 are required, and fields 5, 6 and 10 are hidden.
                    formkematian.putExtra("REQUIRED_FIELD", new boolean[]{false, true, true, false, false, false,
                            false, true, true, true, false, false, false, false, false});
                    formkematian.putExtra("VISIBLE_FIELD", new boolean[]{true, true, true, true, true, false,
                            false, true, true, true, false, true, true, true, true});
                    formkematian.putExtra("FORM_MODE", FormKMaternal.MODE_FORM_FULL);

                    // The request code lets the form's result be matched to this request when it
                    // returns.
                    startActivityForResult(formkematian, KODE_REQ_BUKAFORM);
                }
            });
        }
        else
            rootView = inflater.inflate(R.layout.rf_list_content, container, false);

        return rootView;
    }
}
