/*
 * Builds the rows of an expandable list for one day's control record: feeding-bottle values,
 * optional remarks, a dining-room selector, and four meals whose dishes expand as children. Row
 * positions are not fixed. getGroupId steps the raw position past any missing remarks row and maps
 * it to a row kind (header, bottle pair, remarks, selector or meal). getGroupView,
 * getChildrenCount and getChild then derive their content from that kind plus the raw position.
 * Choosing a dining room in the selector writes its id into the shared record, tells the listener
 * and redraws, which changes which menu dishes are matched to each meal.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.io.model.Combo;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.Plato;
import com.obbelix.android.apps.wappa.io.model.RegimenesPlato;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DailyControlLunchAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * This record is shared and mutable: the spinner handler writes its dining-room id, and the
     * other methods read its remarks, bottle and meal fields. It must be non-null for every row
     * method except getGroupCount, which is the only one that checks it.
     */
    private ControlDiarioOld mDailyControl;
    /**
     * Menu entries are matched by regimen id (1 to 4, one per meal) and by dining-room id. If the
     * menu is null, no meal has children and no indicator is shown.
     */
    private ArrayList<RegimenesPlato> mMenu;
    private DailyControlSpinnerListener mSpinnerListener;

    public DailyControlLunchAdapter(Context context, ControlDiarioOld selectedFeeding, ArrayList<RegimenesPlato> menu,
                                    DailyControlSpinnerListener spinnerListener) {
        super();
        this.mContext = context;
        this.mDailyControl = selectedFeeding;
        this.mMenu = menu;
        this.mSpinnerListener = spinnerListener;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        // Eleven rows always exist: the bottle header, two bottle pair rows, the dining-room
        // header, the selector, the feed header, four meal rows and a closing header. Each
        // non-empty remarks string adds one more row, so the count is 11 to 13.
        int count = 11;
        if (mDailyControl != null) {
            if (mDailyControl.getDetalle_tomaCon() != null && !mDailyControl.getDetalle_tomaCon().equals("")) {
                count++;
            }
            if (mDailyControl.getDetalle_comedorCon() != null && !mDailyControl.getDetalle_comedorCon().equals("")) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getChildrenCount(int i) {
        // Only meal rows have children. The raw position becomes a regimen id from 1 to 4: with
        // bottle remarks the meals sit at 7 to 10 (minus 6), otherwise at 6 to 9 (minus 5).
        if (getGroupId(i) == 4) {
            int menu_type = i;
            if (mDailyControl.getDetalle_tomaCon() != null && !mDailyControl.getDetalle_tomaCon().equals("")) {
                menu_type = i - 6;
            } else {
                menu_type = i - 5;
            }

            // A dish counts only when its regimen matches this meal and its dining room matches
            // the one currently stored in the record. The list is rebuilt on every call.
            ArrayList<Plato> platos = new ArrayList<Plato>();
            if (mMenu != null) {
                for (RegimenesPlato regPlato : mMenu) {
                    if (regPlato.getIdRegRpl() == menu_type
                            && regPlato.getPlatosComedore().getIdComPco() == mDailyControl.getIdComCon()) {
                        platos.add(regPlato.getPlatosComedore().getPlato());
                    }
                }
            }
            return platos.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This uses the same regimen mapping and filter as getChildrenCount, so childPosition
        // indexes the same ordered list; the two must change together.
        if (getGroupId(groupPosition) == 4) {
            int menu_type = groupPosition;
            if (mDailyControl.getDetalle_tomaCon() != null && !mDailyControl.getDetalle_tomaCon().equals("")) {
                menu_type = groupPosition - 6;
            } else {
                menu_type = groupPosition - 5;
            }
            ArrayList<Plato> platos = new ArrayList<Plato>();
            if (mMenu != null) {
                for (RegimenesPlato regPlato : mMenu) {
                    if (regPlato.getIdRegRpl() == menu_type
                            && regPlato.getPlatosComedore().getIdComPco() == mDailyControl.getIdComCon()) {
                        platos.add(regPlato.getPlatosComedore().getPlato());
                    }
                }
            }
            return platos.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int i) {
        // Maps a raw position onto a fixed 13-slot layout by stepping over missing remarks slots:
        // slot 3 (bottle remarks) and slot 11 (dining remarks). For example, with no bottle
        // remarks, position 3 becomes slot 4, a header. The second test uses the already shifted
        // index, so with both remarks absent, position 10 becomes 12.
        if ((mDailyControl.getDetalle_tomaCon() == null || mDailyControl.getDetalle_tomaCon().equals("")) && i >= 3) {
            i = i+1;
        }
        if ((mDailyControl.getDetalle_comedorCon() == null || mDailyControl.getDetalle_comedorCon().equals("")) && i >= 11) {
            i = i+1;
        }

        // Slot kinds are 0 header (slots 4, 6 and 12 also reach it through the fallback), 1 bottle
        // pair, 2 remarks, 3 selector and 4 meal. Remarks slots fall into getGroupView's final
        // else branch.
        switch (i) {
            case 0:
                return 0;
            case 1:
            case 2:
                return 1;
            case 3:
                return 2;
            case 5:
                return 3;
            case 7:
            case 8:
            case 9:
            case 10:
                return 4;
            case 11:
                return 2;
        }
        return 0;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        View view;

        long groupId = getGroupId(i);

        if (groupId == 0) {
            view = mLayoutInflater.inflate(R.layout.layout_header, viewGroup, false);

            TextView titleTextView = (TextView) view.findViewById(R.id.title_textView);

            titleTextView.setVisibility(View.VISIBLE);
            // Titles are picked from the raw position, which covers both layouts. The dining-room
            // header is at 4 with bottle remarks or 3 without, and the feed header is at 6 or 5.
            // The closing header gets an empty title.
            if (i == 0) {
                titleTextView.setText(mContext.getString(R.string.title_section_feeding_bottle));
            } else if (i == 3 || i == 4) {
                titleTextView.setText(mContext.getString(R.string.title_section_dining_room));
            } else if (i == 5 || i == 6) {
                titleTextView.setText(mContext.getString(R.string.title_section_feed));
            } else {
                titleTextView.setText("");
            }
        } else if (groupId == 1) {
            view = mLayoutInflater.inflate(R.layout.layout_group_daily_control_bottle, viewGroup, false);

            TextView titleOneTextView = (TextView) view.findViewById(R.id.titleOneTextView);
            TextView stateOneTextView = (TextView) view.findViewById(R.id.stateOneTextView);

            TextView titleTwoTextView = (TextView) view.findViewById(R.id.titleTwoTextView);
            TextView stateTwoTextView = (TextView) view.findViewById(R.id.stateTwoTextView);

            // Positions 1 and 2 never shift, so each one shows two of the four bottle values.
            if (i == 1) {
                titleOneTextView.setText(mContext.getString(R.string.form_label_feeding_bottle_first));
                stateOneTextView.setText(mDailyControl.getToma1con());
                titleTwoTextView.setText(mContext.getString(R.string.form_label_feeding_bottle_second));
                stateTwoTextView.setText(mDailyControl.getToma2con());
            } else if (i == 2) {
                titleOneTextView.setText(mContext.getString(R.string.form_label_feeding_bottle_third));
                stateOneTextView.setText(mDailyControl.getToma3con());
                titleTwoTextView.setText(mContext.getString(R.string.form_label_feeding_bottle_four));
                stateTwoTextView.setText(mDailyControl.getToma4con());
            }
        } else if (groupId == 3) {
            view = mLayoutInflater.inflate(R.layout.layout_group_daily_control_type_lunch, viewGroup, false);

            Spinner spinner = (Spinner) view.findViewById(R.id.spinner);

            ArrayList<String> typeLunch = new ArrayList<String>();
            for (Combo.Regimen regimen : Combo.Regimen.values()) {
                typeLunch.add(mContext.getString(regimen.getName()));
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_item, typeLunch);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(dataAdapter);

            // Dining-room ids are 1-based, while spinner positions are zero-based. An id of 0
            // preselects position 3.
            if (mDailyControl.getIdComCon() != 0) {
                spinner.setSelection(mDailyControl.getIdComCon() - 1);
            } else {
                spinner.setSelection(3);
            }

            spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                    // Converts back to the 1-based id. Only a real change notifies the listener,
                    // stores the id and redraws, so dish counts and indicators follow the new
                    // dining room. When the stored id is 0, a reported selection always differs
                    // from it and counts as a change.
                    int selectedDinningRoom = position + 1;
                    if (selectedDinningRoom != mDailyControl.getIdComCon()) {
                        mSpinnerListener.onSpinnerChange(position);
                        mDailyControl.setIdComCon(selectedDinningRoom);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // This is midnight at the start of today. A record dated before it belongs to a past
            // day, so its selector is locked.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            if (mDailyControl.getFechaCon() != null && mDailyControl.getFechaCon().compareTo(calendar.getTime()) < 0) {
                spinner.setEnabled(false);
            } else {
                spinner.setEnabled(true);
            }
        } else if (groupId == 4) {
            view = mLayoutInflater.inflate(R.layout.layout_group_daily_control_item_lunch, viewGroup, false);

            TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            TextView stateTextView = (TextView) view.findViewById(R.id.stateTextView);
            ImageView indicatorImageView = (ImageView) view.findViewById(R.id.indicatorImageView);

            String buttonSelected = null;
            int menu_type = i;
            // Normalizes the meal row to 6 to 9 in both layouts (raw 7 to 10 with bottle remarks,
            // 6 to 9 without): 6 is breakfast, 7 brunch, 8 lunch and 9 snack.
            if (mDailyControl.getDetalle_tomaCon() != null && !mDailyControl.getDetalle_tomaCon().equals("")) {
                menu_type = i - 1;
            }
            switch (menu_type) {
                case 6:
                    titleTextView.setText(mContext.getString(R.string.form_label_breakfast));
                    buttonSelected = mDailyControl.getDesayunoCon();
                    break;
                case 7:
                    titleTextView.setText(mContext.getString(R.string.form_label_brunch));
                    buttonSelected = mDailyControl.getAlmuerzoCon();
                    break;
                case 8:
                    titleTextView.setText(mContext.getString(R.string.form_label_lunch));
                    buttonSelected = mDailyControl.getComidaCon();
                    break;
                case 9:
                    titleTextView.setText(mContext.getString(R.string.form_label_snack));
                    buttonSelected = mDailyControl.getMeriendaCon();
                    break;
                default:
                    break;
            }

            if (buttonSelected != null) {
                // The stored meal state is a one-letter code mapped to a localized rating. Any
                // other non-null value clears the text, and null leaves the layout's default.
                if (buttonSelected.equals("B")) {
                    stateTextView.setText(mContext.getString(R.string.text_good));
                } else if (buttonSelected.equals("N")) {
                    stateTextView.setText(mContext.getString(R.string.text_nothing));
                } else if (buttonSelected.equals("R")) {
                    stateTextView.setText(mContext.getString(R.string.text_regular));
                } else if (buttonSelected.equals("M")) {
                    stateTextView.setText(mContext.getString(R.string.text_bad));
                } else {
                    stateTextView.setText("");
                }
            }

            // The indicator appears only if some menu dish matches this meal's regimen (menu_type
            // minus 5, so 1 to 4) and the stored dining room. This is the same test
            // getChildrenCount uses, so the arrow shows exactly when the row can expand.
            indicatorImageView.setVisibility(View.INVISIBLE);

            if (mMenu != null) {
                for (RegimenesPlato regPlato : mMenu) {
                    if (regPlato.getIdRegRpl() == menu_type - 5
                            && regPlato.getPlatosComedore().getIdComPco() == mDailyControl.getIdComCon()) {
                        indicatorImageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // b is the list's expanded flag; it picks the up or down arrow.
            if (b) {
                indicatorImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_expandable_up));
            } else {
                indicatorImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_expandable_down));
            }
        } else {
            view = mLayoutInflater.inflate(R.layout.layout_group_daily_control_observation, viewGroup, false);
            TextView observationTextView = (TextView) view.findViewById(R.id.observationTextView);
            String observation = mContext.getString(R.string.text_remarks) + " ";
            // Position 3 is the bottle remarks row only when those remarks exist; any other
            // remarks row is the dining-room one. The span covers just the length of the label
            // string, so the appended remarks stay unstyled.
            if (i == 3) {
                observation = observation + mDailyControl.getDetalle_tomaCon().trim();
            } else {
                observation = observation + mDailyControl.getDetalle_comedorCon().trim();
            }
            SpannableString wordtoSpan = new SpannableString(observation);
            wordtoSpan.setSpan(new TextAppearanceSpan(mContext, R.style.BlackText), 0, mContext
                    .getString(R.string.text_remarks).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            observationTextView.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
        }

        // Opacity is reset to full before the dimming check. Below Honeycomb, a zero-length
        // AlphaAnimation that is kept after it ends takes the place of setAlpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(1);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
            view.startAnimation(alpha);
        }


        // The bottle header, both bottle pair rows and every remarks row are dimmed to 30% when
        // the record has no date or is dated later than now. Both remarks rows share kind 2, so
        // the dining-room remarks are dimmed too.
        if (((mDailyControl.getFechaCon() == null || mDailyControl.getFechaCon().after(new Date())) &&
                (i == 0 || getGroupId(i) == 1 || getGroupId(i) == 2))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha((float) 0.3);
            } else {
                AlphaAnimation alpha = new AlphaAnimation(0.3F, 0.3F);
                alpha.setDuration(0); // Make animation instant
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                view.startAnimation(alpha);
            }
        }

        return view;
    }

    @Override
    public View getChildView(int i, int j, boolean b, View convertView, ViewGroup viewGroup) {
        // A new child row is inflated on each call, and the dish title is shown after a middle-dot
        // bullet.
        View view = mLayoutInflater.inflate(R.layout.layout_child_item, viewGroup, false);

        TextView dishTextView = (TextView) view.findViewById(R.id.itemTextView);

        Plato dish = (Plato) getChild(i, j);

        dishTextView.setText("\u00B7 " + dish.getTituloPla());

        return view;
    }

    @Override
    public long getChildId(int i, int j) {
        return j;
    }

    /**
     * Receives the zero-based spinner position, called before the record's dining-room id is
     * updated.
     */
    public static interface DailyControlSpinnerListener {
        public void onSpinnerChange(int position);
    }
}
