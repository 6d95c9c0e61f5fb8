/*
 * Lists the medications of a daily control in a swipe list, and lets the user add, edit and delete
 * them while the diary date is today or later. Add and edit open EditMedicationActivity with a
 * single medication. onActivityResult puts the returned medication back into the control's list,
 * appending it on insert and replacing by position on update. A confirmed delete empties the
 * medication, removes it from the list and sends it to the host. After each change,
 * onSelectFragment rebuilds the adapter and updateCallback reports the control together with the
 * medication concerned.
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
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosMedicamentos;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;
import com.obbelix.android.apps.wappa.ui.adapter.DiaryDetailsHealthAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class DiaryDetailsHealthFragment extends DiaryDetailsFragment {

  /**
   * Starts empty and is replaced by onSelectFragment. The listeners read it at click time, so they
   * use the latest control.
   */
  private ControlDiario mDailyControl = new ControlDiario();
  private SwipeMenuCreator mSwipeMenu;
  private SwipeMenuListView mSwipeListView;
  private DiaryDetailsHealthAdapter mAdapter;
  private View.OnClickListener mButtonClickListener;

  /**
   * Creates a new instance of this fragment
   */
  public static DiaryDetailsHealthFragment newInstance(Bundle args) {
    DiaryDetailsHealthFragment fragment = new DiaryDetailsHealthFragment();

    if (args != null) {
      fragment.setArguments(args);

      if (args.getParcelable("dailyControl") != null) {
        fragment.mDailyControl = args.getParcelable("dailyControl");
      }
    }

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_default_swipe_list, container, false);
    mSwipeListView = v.findViewById(R.id.listView);

    mButtonClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The new medication is linked to this diary through IdDiaMed; it enters the control's
        // list only in onActivityResult.
        ControlesDiariosMedicamentos medicamento = new ControlesDiariosMedicamentos();
        medicamento.setIdDiaMed(mDailyControl.getIdDia());

        Intent i = new Intent(getActivity(), EditMedicationActivity.class);
        i.putExtra("medication", medicamento);
        // Started on the activity, so the result reaches the activity's onActivityResult first;
        // the request code there tells an insert from an update.
        getActivity().startActivityForResult(i, GlobalParams.ActionResult.INSERT.getId());
      }
    };

    SwipeMenuListView.OnMenuItemClickListener swipeListener = new SwipeMenuListView.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        switch (index) {
          case 0:
            // An item whose id is zero or negative is given -1 minus its list index before
            // editing. For example, the item at index 2 gets id -3, and onActivityResult maps -3
            // back to index 2.
            mAdapter.getItem(position);
            // use a negative id, to be able to find the point
            if (((ControlesDiariosMedicamentos) mAdapter.getItem(position)).getIdMedic() <= 0) {
              ((ControlesDiariosMedicamentos) mAdapter.getItem(position)).
                setIdMedic(-1 - mDailyControl.
                getControlesDiariosMedicamentos().
                indexOf(mAdapter.getItem(position)));
            }

            Intent i = new Intent(getActivity(), EditMedicationActivity.class);
            // The medication travels as a parcel, so the editor works on a copy, and the list
            // entry changes only when onActivityResult writes the result back.
            i.putExtra("medication", (ControlesDiariosMedicamentos) mAdapter.getItem(position));
            getActivity().startActivityForResult(i, GlobalParams.ActionResult.UPDATE.getId());
            break;
          case 1:
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            alert.setMessage(R.string.alert_title_medication)
                    .setPositiveButton(R.string.button_label_delete,
                            new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                // The item is emptied first and then removed from the control's
                                // list. Both steps look it up by the same position before the
                                // adapter is notified, and the emptied object is what reaches the
                                // host as the medication.
                                ControlesDiariosMedicamentos medicamento = (ControlesDiariosMedicamentos)
                                        mAdapter.getItem(position);

                                medicamento.setNombreMedic(null);
                                medicamento.setHorarioMedic(null);
                                medicamento.setDosisMedic(null);

                                mDailyControl.getControlesDiariosMedicamentos().remove(mAdapter.getItem(position));
                                mAdapter.notifyDataSetChanged();
                                updateCallback.updateDiary(mDailyControl, medicamento);
                              }
                            })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();

            break;
        }
        // Returning false lets the swipe list close the open menu after the action.
        return false;
      }
    };

    mSwipeMenu = new SwipeMenuCreator() {

      @Override
      public void create(SwipeMenu menu) {
        // create "edit" item
        if (menu.getViewType() == 21) {
          // Only rows of view type 21 get swipe items, and the order of the addMenuItem calls
          // makes edit index 0 and delete index 1 in the listener above.
          SwipeMenuItem edit = new SwipeMenuItem(getActivity());
          edit.setBackground(new ColorDrawable(getResources().getColor(R.color.gray)));
          edit.setWidth(getResources().getDimensionPixelSize(R.dimen.swippe_width));
          edit.setTitle(getResources().getString(R.string.menu_label_edit));
          edit.setTitleSize((int) getResources().getDimension(R.dimen.text_swippe));
          edit.setTitleColor(Color.WHITE);
          menu.addMenuItem(edit);

          // create "delete" item
          SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
          deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
          deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.swippe_width));
          deleteItem.setTitle(getResources().getString(R.string.menu_label_delete));
          deleteItem.setTitleSize((int) getResources().getDimension(R.dimen.text_swippe));
          deleteItem.setTitleColor(Color.WHITE);
          menu.addMenuItem(deleteItem);
        }
      }
    };

    // The first adapter gets the add listener and swipe menu; onSelectFragment then applies the
    // date rule.
    mAdapter = new DiaryDetailsHealthAdapter(getActivity(), mDailyControl, mButtonClickListener);
    mSwipeListView.setAdapter(mAdapter);
    mSwipeListView.setOnMenuItemClickListener(swipeListener);
    mSwipeListView.setMenuCreator(mSwipeMenu);
    // Applies the date rule at once; the fragment is added here and mSwipeListView is set, so the
    // adapter is rebuilt.
    onSelectFragment(mDailyControl, null);

    return v;
  }

  /**
   * Reads the inserted or edited medication and refreshes the list
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      // The medication comes back from the editor as a new object, so it must be put into the list
      // explicitly.
      ControlesDiariosMedicamentos medicamento = data.getParcelableExtra("medication");
      if (requestCode == GlobalParams.ActionResult.INSERT.getId()) {
        // An insert appends at the end of the control's list.
        mDailyControl.getControlesDiariosMedicamentos().add(medicamento);
      }
      else if (requestCode == GlobalParams.ActionResult.UPDATE.getId()) {
        // An update replaces an entry by position. A negative id gives the position directly: id
        // -3 yields index -1 - (-3) = 2, and the id is reset to 0 before storing. A positive id is
        // matched against the list, and the loop keeps the position of the last item with that id.
        long index = 0;

        // a negative id encodes the item's position in the list
        if (medicamento.getIdMedic() < 0) {
          // use negative id to find the point
          index = -1 - medicamento.getIdMedic();
          medicamento.setIdMedic(0);
        }
        else {
          for (ControlesDiariosMedicamentos item : mDailyControl.getControlesDiariosMedicamentos()) {
            if (item.getIdMedic() == medicamento.getIdMedic()) {
              index = mDailyControl.getControlesDiariosMedicamentos().indexOf(item);
            }
          }
        }
        // The long index is narrowed to int for List.set, which overwrites the entry at that
        // position.
        mDailyControl.getControlesDiariosMedicamentos().set((int) index, medicamento);
      }
      // The list is rebuilt before the host is told, so both see the updated control.
      onSelectFragment(mDailyControl, null);
      updateCallback.updateDiary(mDailyControl, medicamento);
    }
  }

  @Override
  public void onSelectFragment(ControlDiario diario, ArrayList<RegimenesPlato> menu) {
    // Stored even when the fragment is not added, so onCreateView later shows this control. diario
    // must be non-null while the fragment is added, since its date is read next.
    mDailyControl = diario;
    // refresh fragment
    if(isAdded()) {
      // Editable when the date falls on the current calendar day or after now. Otherwise the
      // adapter gets no add listener and the menu creator is removed; for example, a date of last
      // week gives a read-only list, and so does a null date.
      if ((mDailyControl.getFechaDia() != null) &&
              (DateUtils.isSameDay(mDailyControl.getFechaDia(), new Date()) ||
                      mDailyControl.getFechaDia().after(new Date()))) {
        mAdapter = new DiaryDetailsHealthAdapter(getActivity(), mDailyControl, mButtonClickListener);
        mSwipeListView.setMenuCreator(mSwipeMenu);
      } else {
        mAdapter = new DiaryDetailsHealthAdapter(getActivity(), mDailyControl, null);
        mSwipeListView.setMenuCreator(null);
      }
      // A fresh adapter on each refresh keeps mAdapter the one shown, and the swipe handlers read
      // items from it by position.
      mSwipeListView.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
    }
  }
}
