/*
 * Base for the diary detail sections: it binds the hosting context as an UpdateCallback while the
 * fragment is attached, and offers onSelectFragment, a no-op here, which subclasses override to
 * take a new daily control and menu.
 */
package com.obbelix.android.apps.wappa.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlesDiariosMedicamentos;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;

import java.util.ArrayList;

/**
 * Base fragment for the diary detail sections
 */
public class DiaryDetailsFragment extends Fragment {
  /**
   * Callback interface for updating data
   */
  interface UpdateCallback {
    void updateDiary(ControlDiario diario, ControlesDiariosMedicamentos medication);
  }

  UpdateCallback updateCallback;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement UpdateCallback, or this cast throws ClassCastException at attach.
    updateCallback = (UpdateCallback) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared on detach, so calls through it are valid only while the fragment is attached.
    updateCallback = null;
  }

  public void onSelectFragment(ControlDiario diario, ArrayList<RegimenesPlato> menu){};
}
