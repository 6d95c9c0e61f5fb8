/*
 * Lists the authorization data of one ControlDiarioOld in a swipe list and lets it be added,
 * edited or cleared while the control's date is today or later. Adding and editing open
 * EditAuthorizationActivity with the control under "dailycontrolOld". The result comes back
 * through the hosting activity to onActivityResult, which rebinds the list with the returned
 * "dailyControl" and reports it through updateCallback. onSelectFragment is the one place that
 * chooses between the editable and the read-only adapter and swipe menu.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obbelix.android.apps.wappa.GlobalParams;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;
import com.obbelix.android.apps.wappa.ui.adapter.DailyControlAuthorizationAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class DailyControlAuthorizationFragment extends DailyControlFragment {

    /**
     * Starts as an empty control so onCreateView has something to bind when no "dailyControl"
     * argument is given; onSelectFragment replaces it.
     */
    private ControlDiarioOld mDailyControl = new ControlDiarioOld();

    private DailyControlAuthorizationAdapter mAdapter;

    private SwipeMenuListView mListView;

    /**
     * Add action passed to the adapter only for dates that can still be edited; it uses the INSERT
     * request code.
     */
    private View.OnClickListener mButtonClickListener;

    private SwipeMenuCreator swipeMenu;

    public DailyControlAuthorizationFragment() {}

    public static DailyControlAuthorizationFragment newInstance(Bundle arguments) {

        DailyControlAuthorizationFragment fragment = new DailyControlAuthorizationFragment();

        if (arguments != null) {
            fragment.setArguments(arguments);
            // The parcel is stored directly on the new instance as well as in the arguments.
            if (arguments.getParcelable("dailyControl") != null) {
                fragment.mDailyControl = (ControlDiarioOld) arguments.getParcelable("dailyControl");
            }

        }

        return fragment;

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_default_swipe_list, container, false);

        mListView = (SwipeMenuListView) view.findViewById(R.id.listView);

        mButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditAuthorizationActivity.class);
                intent.putExtra("dailycontrolOld", mDailyControl);

                // Started from the activity rather than the fragment, so the result goes to the
                // activity's onActivityResult, which forwards it.
                getActivity().startActivityForResult(intent, GlobalParams.ActionResult.INSERT.getId());

            }
        };

        final SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Menu indexes follow the order in which swipeMenu adds its items: 0 is edit,
                // which opens EditAuthorizationActivity with the UPDATE request code, and 1 is
                // delete.
                switch (index) {
                    case 0:
                        Intent intent = new Intent(getActivity(), EditAuthorizationActivity.class);
                        intent.putExtra("dailycontrolOld", mDailyControl);
                        getActivity().startActivityForResult(intent, GlobalParams.ActionResult.UPDATE.getId());
                        break;
                    case 1:
                        new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.alert_title_authorizationperson)
                        .setPositiveButton(R.string.button_label_delete, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing sets the six Recogida fields to empty strings rather
                                // than null, redraws the list and reports the changed control to
                                // the host with no medication data.
                                mDailyControl.setRecogida_nombreCon("");
                                mDailyControl.setRecogida_relacionCon("");
                                mDailyControl.setRecogida_dniCon("");
                                mDailyControl.setRecogida_telefonoCon("");
                                mDailyControl.setRecogida_telefono2con("");
                                mDailyControl.setRecogida_horaCon("");
                                mAdapter.notifyDataSetChanged();
                                updateCallback.updateDailyControl(mDailyControl, null);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                        break;

                }

                // false : close the menu; true : not close the menu
                return false;
            }
        };

        swipeMenu = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 0 get the edit and delete items; rows of other types get
                // an empty menu.
                if (menu.getViewType() == 0) {
                    // create "edit" item
                    SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                    openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.gray)));
                    openItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swippe_width));
                    openItem.setTitle(getResources().getString(R.string.menu_label_edit));
                    openItem.setTitleSize((int) getResources().getDimension(R.dimen.text_swippe));
                    openItem.setTitleColor(Color.WHITE);

                    menu.addMenuItem(openItem);

                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                    // set item width
                    deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swippe_width));
                    // set a title
                    deleteItem.setTitle(getResources().getString(R.string.menu_label_delete));
                    deleteItem.setTitleSize((int) getResources().getDimension(R.dimen.text_swippe));
                    deleteItem.setTitleColor(Color.WHITE);

                    // add to menu
                    menu.addMenuItem(deleteItem);
                }

            }
        };

        // The first adapter has no button listener and the swipe menu is set whatever the date;
        // onSelectFragment then rebuilds both according to the date.
        mAdapter =
            new DailyControlAuthorizationAdapter(getActivity(), mDailyControl, null);

        mListView.setAdapter(mAdapter);

        // Listeners
        mListView.setOnMenuItemClickListener(menuItemClickListener);
        mListView.setMenuCreator(swipeMenu);
        // onCreateView runs while the fragment is added, so this call at once swaps in the adapter
        // and menu that match the control's date.
        onSelectFragment(mDailyControl, null);

        return view;
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other result codes are ignored. The returned control is read from the "dailyControl"
        // extra, bound to the list and passed to the host.
        if (resultCode == Activity.RESULT_OK) {

            onSelectFragment(data.<ControlDiarioOld>getParcelableExtra("dailyControl"), null);
            updateCallback.updateDailyControl(data.<ControlDiarioOld>getParcelableExtra("dailyControl"), null);

        }

    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbelix.android.apps.wappa.ui.DailyControlFragment#onSelectFragment(com.obbelix.android.apps.wappa.io.model.ControlDiarioOld,
     *      java.util.ArrayList)
     */
    @Override
    public void onSelectFragment(ControlDiarioOld dailyControl, ArrayList<RegimenesPlato> objectsToRestore) {

        mDailyControl = dailyControl;

        // Before the fragment is added, only the control is stored; onCreateView later binds that
        // stored control, so data sent early is not lost.
        if (isAdded()) {

            // The control is editable when its date is today or later. A control dated yesterday,
            // or one with no date, gets an adapter without the add listener and no swipe menu, so
            // its authorization can only be viewed.
            if (mDailyControl.getFechaCon() != null && (DateUtils.isSameDay(mDailyControl.getFechaCon(), new Date())
                    || mDailyControl.getFechaCon().after(new Date()))) {

                mAdapter = new DailyControlAuthorizationAdapter(getActivity(), mDailyControl, mButtonClickListener);
                mListView.setMenuCreator(swipeMenu);

            } else {

                mAdapter = new DailyControlAuthorizationAdapter(getActivity(), mDailyControl, null);
                mListView.setMenuCreator(null);

            }

            mListView.setAdapter(mAdapter);

        }

    }

}
