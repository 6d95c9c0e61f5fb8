/*
 * Shows the medications of one daily control in a swipe list and keeps that control's medication
 * list in step with adds, edits and deletes. generateArray builds the rows as a header, the
 * medications and a trailing entry, so list position p maps to medication index p - 1. Adds and
 * edits go through EditMedicationActivity, and their result comes back in onActivityResult. That
 * method changes the list, redraws through onSelectFragment and reports the control through the
 * inherited updateCallback. The swipe menu and the click listener given to the adapter are offered
 * only when the control's date is today or later, so past controls are shown read-only.
 */
package com.obbelix.android.apps.wappa.ui;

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
import com.obbelix.android.apps.wappa.io.model.MedicationDailyControl;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;
import com.obbelix.android.apps.wappa.ui.adapter.DailyControlHealthAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class DailyControlHealthFragment extends DailyControlFragment {

    /**
     * Control being shown. It starts empty so the view can be built before any control is chosen,
     * is replaced by newInstance and onSelectFragment, and is changed in place by edits and
     * deletes.
     */
    private ControlDiarioOld mDailyControl = new ControlDiarioOld();
    /**
     * Rows handed to the adapter. Deletes and onSelectFragment clear and refill this same list
     * rather than replacing it.
     */
    private ArrayList<Object> mObjectList = new ArrayList<>();

    private SwipeMenuListView mListView;
    private DailyControlHealthAdapter mAdapter;

    private View.OnClickListener mButtonClickListener;
    private SwipeMenuCreator swipeMenu;

    /**
     * Keeps the extras as fragment arguments and, if they hold a "dailyControl" parcelable, uses
     * it instead of the empty default control.
     */
    public static DailyControlHealthFragment newInstance(Bundle extras) {
        DailyControlHealthFragment f = new DailyControlHealthFragment();
        if (extras != null) {
            f.setArguments(extras);
            if (extras.getParcelable("dailyControl") != null)
                f.mDailyControl = extras.getParcelable("dailyControl");
        }
        return f;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_default_swipe_list, container, false);
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.listView);


        mButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new medication is tied to the shown control by copying its idCon into
                // idConMed, then opened with the INSERT request code, which onActivityResult uses
                // to append it.
                MedicationDailyControl newMedication = new MedicationDailyControl();
                newMedication.setIdConMed(mDailyControl.getIdCon());
                Intent intent = new Intent(getActivity(), EditMedicationActivity.class);
                intent.putExtra("medication", newMedication);
                getActivity().startActivityForResult(intent, GlobalParams.ActionResult.INSERT.getId());
            }
        };

        SwipeMenuListView.OnMenuItemClickListener mOnMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        //edit
                        Intent i2 = new Intent(getActivity(), EditMedicationActivity.class);
                        // position - 1 skips the header row that generateArray puts at index 0.
                        MedicationDailyControl medication = mDailyControl.getMedicamentos_control().get(position - 1);
                        // An unsaved medication has id 0 and cannot be found again by id, so a
                        // negative temporary id holding its list index is stored. Index 2 gives -1
                        // - 2 = -3, and onActivityResult turns -3 back into index 2.
                        if (medication.getIdMedic() == 0L) {
                            //get temp id
                            long temp = -1 - mDailyControl.getMedicamentos_control().indexOf(mDailyControl.getMedicamentos_control().get(position - 1));
                            mDailyControl.getMedicamentos_control().get(position - 1).setIdMedic(temp);
                        }
                        i2.putExtra("medication", mDailyControl.getMedicamentos_control().get(position - 1));
                        getActivity().startActivityForResult(i2, GlobalParams.ActionResult.UPDATE.getId());
                        break;
                    // Delete asks for confirmation first, and only the positive button removes the
                    // item.
                    case 1:
                        //delete
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.alert_title_medication)
                                .setPositiveButton(R.string.button_label_delete, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MedicationDailyControl mTmp = mDailyControl.getMedicamentos_control().get(position - 1);
                                        // After removal the rows are rebuilt from the shorter list
                                        // and a new adapter is made, with the button listener only
                                        // for current dates. The removed medication goes to the
                                        // callback as its second argument.
                                        mDailyControl.getMedicamentos_control().remove(mDailyControl.getMedicamentos_control().get(position - 1));
                                        mObjectList.clear();
                                        mObjectList.addAll(generateArray(mDailyControl.getMedicamentos_control()));

                                        // isSameDay ignores the time of day, so any moment today
                                        // counts as current, and after() lets later days through
                                        // as well.
                                        if (mDailyControl.getFechaCon() != null && (DateUtils.isSameDay(mDailyControl.getFechaCon(), new Date()) || mDailyControl.getFechaCon().after(new Date()))) {
                                            //today date
                                            mAdapter = new DailyControlHealthAdapter(getActivity(), mObjectList, mButtonClickListener);

                                        } else {
                                            //old date
                                            mAdapter = new DailyControlHealthAdapter(getActivity(), mObjectList, null);
                                        }
                                        mListView.setAdapter(mAdapter);
                                        //save daily control...
                                        updateCallback.updateDailyControl(mDailyControl, mTmp);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                        // This runs as soon as the dialog is shown, before the user answers; a
                        // confirmed delete sets a fresh adapter itself.
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        };

        //creating menu
        swipeMenu = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 0 get a menu. Edit is added first and delete second to
                // match cases 0 and 1 of the click listener, so their order must not change.
                switch (menu.getViewType()) {
                    case 0:
                        SwipeMenuItem edit = new SwipeMenuItem(getActivity());
                        edit.setBackground(new ColorDrawable(getResources().getColor(R.color.gray)));
                        edit.setWidth(getResources().getDimensionPixelSize(R.dimen.swippe_width));
                        edit.setTitle(getResources().getString(R.string.menu_label_edit));
                        edit.setTitleSize((int) getResources().getDimension(R.dimen.text_swippe));
                        edit.setTitleColor(Color.WHITE);
                        menu.addMenuItem(edit);

                        SwipeMenuItem delete = new SwipeMenuItem(getActivity());
                        delete.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                        delete.setWidth(getResources().getDimensionPixelSize(R.dimen.swippe_width));
                        delete.setTitle(getResources().getString(R.string.menu_label_delete));
                        delete.setTitleSize((int) getResources().getDimension(R.dimen.text_swippe));
                        delete.setTitleColor(Color.WHITE);
                        menu.addMenuItem(delete);
                        break;
                }
            }
        };

        // The first adapter gets no button listener; onSelectFragment builds one with it for
        // current dates.
        mObjectList = generateArray(mDailyControl.getMedicamentos_control());

        mAdapter = new DailyControlHealthAdapter(getActivity(), mObjectList, null);
        mListView.setAdapter(mAdapter);
        mListView.setOnMenuItemClickListener(mOnMenuItemClickListener);
        // The swipe menu is attached only for controls dated today or later, so past controls
        // cannot be edited or deleted by swiping.
        if (mDailyControl.getFechaCon() != null && (DateUtils.isSameDay(mDailyControl.getFechaCon(), new Date()) || mDailyControl.getFechaCon().after(new Date()))) {
            mListView.setMenuCreator(swipeMenu);
        }
        return rootView;
    }

    /**
     * Builds the adapter rows: the header string, then the medications or one empty placeholder if
     * there are none, then a trailing empty entry. Two medications give four rows; an empty list
     * gives three.
     */
    private ArrayList<Object> generateArray(List<MedicationDailyControl> list) {
        ArrayList<Object> _objectList = new ArrayList<>();
        //header text medications
        _objectList.add(getString(R.string.title_section_medication));
        if (list.size() > 0)
            _objectList.addAll(list);
        else
            _objectList.add("");
        //for button and linecolor
        _objectList.add("");
        return _objectList;
    }


    @Override
    public void onSelectFragment(ControlDiarioOld dailyControl, ArrayList<RegimenesPlato> mMenu) {
        // The control is stored even when the view does not exist yet, so onCreateView uses it
        // later. The mMenu argument is not used by this fragment.
        this.mDailyControl = dailyControl;
        if (isAdded()) {
            mObjectList.clear();
            mObjectList.addAll(generateArray(mDailyControl.getMedicamentos_control()));
            if (mDailyControl.getFechaCon() != null && (DateUtils.isSameDay(mDailyControl.getFechaCon(), new Date()) || mDailyControl.getFechaCon().after(new Date()))) {
                //today date
                mAdapter = new DailyControlHealthAdapter(getActivity(), mObjectList, mButtonClickListener);
                mListView.setMenuCreator(swipeMenu);
            } else {
                //old date
                mAdapter = new DailyControlHealthAdapter(getActivity(), mObjectList, null);
                mListView.setMenuCreator(null);
            }
            mListView.setAdapter(mAdapter);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == getActivity().RESULT_OK) {
            MedicationDailyControl mTmp = data.getParcelableExtra("medication");
            // An insert simply appends the returned medication. An update must first find which
            // list slot it replaces.
            if (requestCode == GlobalParams.ActionResult.INSERT.getId()) {
                //add medication to list
                mDailyControl.getMedicamentos_control().add(mTmp);

            } else if (requestCode == GlobalParams.ActionResult.UPDATE.getId()) {
                //update medication to list
                int position = 0;
                // A negative id is the temporary index set by the edit action: -3 decodes to
                // position 2. The id is then reset to 0 so the stored medication keeps its unsaved
                // marker.
                if (mTmp.getIdMedic() < 0) {
                    position = (int) (-1 - mTmp.getIdMedic());
                    mTmp.setIdMedic(0L);
                } else {
                    // Saved medications are matched by id; if several match, the last one found
                    // wins.
                    for (MedicationDailyControl medic : mDailyControl.getMedicamentos_control()) {
                        if (medic.getIdMedic() == mTmp.getIdMedic()) {
                            position = mDailyControl.getMedicamentos_control().indexOf(medic);
                        }
                    }
                }
                mDailyControl.getMedicamentos_control().set(position, mTmp);
            }
            // Redraws with the changed control; null is passed for the menu because this fragment
            // ignores it. The control is then reported with no removed medication.
            onSelectFragment(mDailyControl, null);
            //register this daily control change
            updateCallback.updateDailyControl(mDailyControl, null);
        } else if (requestCode == GlobalParams.ActionResult.UPDATE.getId()) {
            // A cancelled edit returns unsaved medications to id 0.
            for (MedicationDailyControl medic : mDailyControl.getMedicamentos_control()) {
                if (medic.getIdMedic() < 0L) medic.setIdMedic(0L);
            }
        }
    }

}
