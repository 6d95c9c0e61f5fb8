/*
 * Shows the authorization person stored in a daily control as a swipe list, and lets the user add,
 * edit or clear that person while the diary date is today or later. newInstance puts the parcelled
 * control in mDailyControl. onCreateView builds the listeners, the menu creator and the list.
 * onSelectFragment rebuilds the adapter whenever a control arrives, choosing editable or read-only
 * mode from the date. Add and edit open EditAuthorizationActivity with the whole control, and a
 * confirmed delete blanks the six authorization fields in place; each of these is reported to the
 * host through updateCallback with no medication.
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
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;
import com.obbelix.android.apps.wappa.ui.adapter.DiaryDetailsAuthorizationAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class DiaryDetailsAuthorizationFragment extends DiaryDetailsFragment {

  /**
   * Starts as an empty control so onCreateView has an object when the arguments carry none.
   * onSelectFragment replaces it, and the listeners read this field at click time, so they act on
   * the latest control.
   */
  private ControlDiario mDailyControl = new ControlDiario();
  private SwipeMenuCreator mSwipeMenu;
  private SwipeMenuListView mSwipeListView;
  private DiaryDetailsAuthorizationAdapter mAdapter;
  private View.OnClickListener mButtonClickListener;

  /**
   * Creates a new instance of this fragment
   */
  public static DiaryDetailsAuthorizationFragment newInstance(Bundle args) {
    DiaryDetailsAuthorizationFragment fragment = new DiaryDetailsAuthorizationFragment();

    if (args != null) {
      fragment.setArguments(args);

      // Only a non-null parcel replaces the default control; the arguments are still kept whole
      // through setArguments.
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

    // Add button handler, handed to the adapter by onSelectFragment only in editable mode.
    mButtonClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(getActivity(), EditAuthorizationActivity.class);
        i.putExtra("dailycontrol", mDailyControl);
        // Started on the activity, so the result reaches the activity's onActivityResult first;
        // the request code tells an insert from an update.
        getActivity().startActivityForResult(i, GlobalParams.ActionResult.INSERT.getId());
      }
    };

    SwipeMenuListView.OnMenuItemClickListener swipeListener = new SwipeMenuListView.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The index is the position in the swipe menu built below: 0 is edit, 1 is delete.
        switch (index) {
          case 0:
            Intent i = new Intent(getActivity(), EditAuthorizationActivity.class);
            i.putExtra("dailycontrol", mDailyControl);
            getActivity().startActivityForResult(i, GlobalParams.ActionResult.UPDATE.getId());
            break;
          case 1:
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            alert.setMessage(R.string.alert_title_authorizationperson)
                    .setPositiveButton(R.string.button_label_delete,
                            new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                // Clearing sets the six authorization fields of the shared control
                                // to empty strings rather than removing a row, so the adapter
                                // redraws the same control with no person.
                                mDailyControl.setRecNombreDia("");
                                mDailyControl.setRecRelDia("");
                                mDailyControl.setRecDniDia("");
                                mDailyControl.setRecTlf1Dia("");
                                mDailyControl.setRecTlf2Dia("");
                                mDailyControl.setRecHoraDia("");
                                mAdapter.notifyDataSetChanged();
                                // No medication is involved here, so the second argument is null;
                                // updateCallback is only set while the fragment is attached.
                                updateCallback.updateDiary(mDailyControl, null);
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
        if (menu.getViewType() == 0) {
          // Only rows of view type 0 get swipe items, and the order of the addMenuItem calls makes
          // edit index 0 and delete index 1 in the listener above.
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

    // The first adapter has no button listener, and the menu creator is set regardless of date.
    // onSelectFragment then applies the date rule.
    mAdapter = new DiaryDetailsAuthorizationAdapter(getActivity(), mDailyControl, null);
    mSwipeListView.setAdapter(mAdapter);
    mSwipeListView.setOnMenuItemClickListener(swipeListener);
    mSwipeListView.setMenuCreator(mSwipeMenu);
    // Applies the date rule at once and replaces the adapter set just above; the fragment is
    // already added here and mSwipeListView is set, so the refresh runs.
    onSelectFragment(mDailyControl, null);

    return v;
  }

  /**
   * Reads the edited daily control and refreshes the list
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      // The returned control goes through onSelectFragment before the host is told, so the list
      // and the callback both see the edited data.
      ControlDiario diario = data.getParcelableExtra("dailyControl");
      onSelectFragment(diario, null);
      updateCallback.updateDiary(data.getParcelableExtra("dailyControl"), null);
    }
  }

  @Override
  public void onSelectFragment(ControlDiario diario, ArrayList<RegimenesPlato> menu) {
    // Stored even when the fragment is not added, so a control delivered before the view exists is
    // the one onCreateView shows. diario must be non-null while the fragment is added, since its
    // date is read next.
    mDailyControl = diario;
    // refresh fragment
    if(isAdded()) {

      // Editable when the date falls on the current calendar day or later than now. For example, a
      // date of yesterday fails both tests and gives a read-only list with no add button and no
      // swipe menu. A date of today at midnight passes isSameDay even though it is before now, and
      // a null date is read-only.
      if ((mDailyControl.getFechaDia() != null) &&
              (DateUtils.isSameDay(mDailyControl.getFechaDia(), new Date()) ||
                      mDailyControl.getFechaDia().after(new Date()))) {
        mAdapter = new DiaryDetailsAuthorizationAdapter(getActivity(), mDailyControl, mButtonClickListener);
        mSwipeListView.setMenuCreator(mSwipeMenu);
      } else {
        mAdapter = new DiaryDetailsAuthorizationAdapter(getActivity(), mDailyControl, null);
        mSwipeListView.setMenuCreator(null);
      }
      // A fresh adapter is built on each refresh instead of updating the old one, so mAdapter
      // stays the one the list shows, which is the one the delete handler notifies.
      mSwipeListView.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
    }
  }
}
