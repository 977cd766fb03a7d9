/*
 * Top-level maternal screen. On creation it reads the target tab, checks the PELAPOR_KM access
 * right, and sends PESAN_AKUISISI_INBOX through the host activity's service helper. For a pelapor
 * it builds a two-tab host (FragmenLaporanKematian and FragmenLaporanKader) and an add button that
 * opens the death form, with field flags chosen by app id; other users get a single report layout.
 * handleMessage forwards each message to the tab fragments held in the fragments map.
 */
package com.galvarel.android.rf.view.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galvarel.android.core.service.MessageHandler;
import com.galvarel.android.core.service.ServiceHelperPengguna;
import com.galvarel.android.core.utils.Utils;
import com.galvarel.android.rf.KonteksAppMaternal;
import com.galvarel.android.rf.R;
import com.galvarel.android.rf.layanan.KoneksiDataSmsMaternal;
import com.galvarel.android.rf.view.aktifitas.AktifitasUtama;
import com.galvarel.android.rf.view.forms.FormKMaternal;

import java.util.HashMap;

public class FragmenMaternal extends Fragment implements MessageHandler {
    /**
     * Target names follow the order in which the tabs are added, so index 0 is the death report
     * tab and index 1 is the Kader tab. They differ from the tab tags fragmentKematian and
     * fragmentKader.
     */
    private static final String[] TABS = {"laporanKematian", "laporanKader"};
    private static final String ARG_TARGET_TAB = "targetTab";
    public static final int KODE_REQ_BUKAFORM = 1;

    private View mFab;
    private TabWidget mTabWidget;
    private FragmentTabHost mTabHost;
    /**
     * Keyed by tab tag. An entry can be null until its child fragment exists, and handleMessage
     * skips those.
     */
    private HashMap<String, MessageHandler> fragments = new HashMap<String, MessageHandler>();
    private String mTargetTab;
    private boolean pelapor;

    public static FragmenMaternal newInstance(String targetTab) {
        FragmenMaternal fragment = new FragmenMaternal();
        Bundle args = new Bundle();
        args.putString(ARG_TARGET_TAB, targetTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without a target tab in the arguments, the target defaults to laporanKematian. With no
        // arguments at all, mTargetTab stays null and onViewCreated ends on the last tab.
        if (args != null) {
            mTargetTab = args.getString(ARG_TARGET_TAB);
            if (mTargetTab == null)
                mTargetTab = "laporanKematian";
        }

        pelapor = Utils.exists("PELAPOR_KM"
                , KonteksAppMaternal.instance(getActivity()).getHakAksesUser());

        // The host must be an AktifitasUtama or this cast fails. The inbox request is sent only
        // when the host provides a service helper.
        AktifitasUtama aktifitasUtama = (AktifitasUtama) getActivity();
        ServiceHelperPengguna helper = aktifitasUtama.getServiceHelperPengguna();
        if (helper != null)
            helper.kirimRequest(KoneksiDataSmsMaternal.PESAN_AKUISISI_INBOX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        if (pelapor) {
            rootView = inflater.inflate(R.layout.fragmen_maternal, container, false);

            mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
            mTabWidget = (TabWidget) rootView.findViewById(android.R.id.tabs);
            mTabWidget.setDividerDrawable(android.R.color.transparent);

            // setup must come before addTab, since it gives the host the child fragment manager
            // and the tabcontent container.
            mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

            TabHost.TabSpec spec1 = mTabHost.newTabSpec("fragmentKematian").
                    setIndicator(createTabIndcator("Kematian"));
            TabHost.TabSpec spec2 = mTabHost.newTabSpec("fragmentKader").
                    setIndicator(createTabIndcator("Laporan Kader"));

            // Tab contents are created by class with no arguments. The tags fragmentKematian and
            // fragmentKader are how the child fragments are found later.
            mTabHost.addTab(spec1, FragmenLaporanKematian.class, null);
            mTabHost.addTab(spec2, FragmenLaporanKader.class, null);

            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String s) {
                    // A tab's fragment is registered for message forwarding once the child manager
                    // holds it; one shown for the first time is added later, see handleMessage.
                    Fragment f = getChildFragmentManager().
                            findFragmentByTag(s);
                    if (f != null)
                        fragments.put(s, (MessageHandler) f);

                    int jl = mTabWidget.getTabCount();
                    for (int i = 0; i < jl; i++) {
                        if (mTabWidget.getChildAt(i).isSelected()) {
                        }
                    }
                }
            });

            mFab = rootView.findViewById(R.id.fab_tambah_kematian);
            mFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Activity akt = getActivity();
                    String appid = akt.getResources().getString(R.string.app_id);

                    Intent formkematian = new Intent(akt, FormKMaternal.class);

                    // Only app ids mdcmm and mdcpogi set field flags and a form mode; any other id
                    // starts the form without these extras. mdcmm uses MODE_FORM_PRIMER with the
                    // same flags for required and visible fields. mdcpogi uses MODE_FORM_FULL with
                    // only field 10 hidden.
                    if (appid.equals("mdcmm")) {
                        formkematian.putExtra("REQUIRED_FIELD", new boolean[]{true, true, true, true, true, false,
                                false, true, true, true, false, false, true, true, true});
                        formkematian.putExtra("VISIBLE_FIELD", new boolean[]{true, true, true, true, true, false,
                                false, true, true, true, false, false, true, true, true});
                        formkematian.putExtra("FORM_MODE", FormKMaternal.MODE_FORM_PRIMER);
                    }
                    else if (appid.equals("mdcpogi")) {
                        formkematian.putExtra("REQUIRED_FIELD", new boolean[]{false, true, true, false, false, false,
                                false, true, true, true, false, false, false, false, false});
                        formkematian.putExtra("VISIBLE_FIELD", new boolean[]{true, true, true, true, true, true,
                                true, true, true, true, false, true, true, true, true});
                        formkematian.putExtra("FORM_MODE", FormKMaternal.MODE_FORM_FULL);
                    }

                    startActivityForResult(formkematian, KODE_REQ_BUKAFORM);
                }
            });
        } else
            rootView = inflater.inflate(R.layout.fragmen_laporan_kematian, container, false);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (pelapor) {
            int i = 0;
            int aktif = -1;
            // Every tab other than the target is made current once, and the target is selected
            // last. For laporanKader, tab 0 is selected, index 1 matches, and the final call
            // selects 1. For laporanKematian, tab 1 is selected and then tab 0. If no tab matches,
            // aktif stays -1 and the last tab stays current.
            for (String tab: TABS) {
                if (tab.equals(mTargetTab))
                    aktif = i;
                else
                    mTabHost.setCurrentTab(i);

                i++;
            }
            if (aktif >= 0)
                mTabHost.setCurrentTab(aktif);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private View createTabIndcator(String judul) {
        // mTabWidget is given as parent only so the layout parameters apply. Passing false keeps
        // the view unattached, so the tab host can add it as the indicator.
        View tabIndicator = LayoutInflater.from(getActivity()).
                inflate(R.layout.tab_maternal_indicator, mTabWidget, false);

        TextView title = (TextView) tabIndicator.findViewById(R.id.tab_title);
        title.setText(judul);

        return tabIndicator;
    }

    /**
     * Looks up both tabs by tag. A tab not yet created yields null, which is stored and later
     * skipped. Each child must implement MessageHandler for the cast to succeed.
     */
    private void registerFragmentAnak() {
        fragments.put("fragmentKematian", (MessageHandler) getChildFragmentManager().findFragmentByTag("fragmentKematian"));
        fragments.put("fragmentKader", (MessageHandler) getChildFragmentManager().findFragmentByTag("fragmentKader"));
    }

    @Override
    public void handleMessage(Message msg) {
        // The tab host adds a tab's fragment after onTabChanged, so the tabs are looked up here.
        if (pelapor)
            registerFragmentAnak();
        // When pelapor is false no tabs exist and the map stays empty, so no message is forwarded.
        for (MessageHandler h: fragments.values()) {
            if (h != null) {
                h.handleMessage(msg);
            }
        }
    }
}
