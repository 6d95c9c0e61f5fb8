/*
 * Renders a mixed list of calendar entries as rows, each with a title, a leading icon on the title
 * and up to three small status icons. getView picks the row content by the exact runtime class of
 * the item. Rows are recycled through an ItemViewHolder kept in the view tag. A recycled row still
 * shows its previous icons, so getView hides all three icons first, and the branch for the current
 * item then turns some of them back on.
 */
package com.obbelix.android.apps.wappa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Actividade;
import com.obbelix.android.apps.wappa.io.model.AlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.Comentario;
import com.obbelix.android.apps.wappa.io.model.ControlDiario;
import com.obbelix.android.apps.wappa.io.model.ControlDiarioOld;
import com.obbelix.android.apps.wappa.io.model.DiasFestivos;
import com.obbelix.android.apps.wappa.io.model.Fichero;
import com.obbelix.android.apps.wappa.io.model.Mascota;

import java.util.List;

// clase adapter para los eventos del calendario
public class CalendarEventAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference and not copied, so later changes to the caller's list reach the rows only
     * after the usual BaseAdapter notify call.
     */
    private List<Object> objectList;

    public CalendarEventAdapter(Context mContext, List<Object> objectList) {
        this.mContext = mContext;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objectList = objectList;
    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public Object getItem(int position) {
        return objectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;

        // A view is reused only if its tag is this adapter's holder; anything else, including
        // null, gets a freshly inflated row whose holder is attached at the end of getView.
        if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.layout_item_calendar, parent, false);
            holder = new ItemViewHolder();
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.info_textView);
            holder.mIconOne = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.mIconTwo = (ImageView) convertView.findViewById(R.id.imageView2);
            holder.mIconThree = (ImageView) convertView.findViewById(R.id.imageView3);
        }

        // Icon one is collapsed while icons two and three are only hidden, so those two keep their
        // space in the layout; each branch below reveals just the icons that apply to its item.
        holder.mIconOne.setVisibility(View.GONE);
        holder.mIconTwo.setVisibility(View.INVISIBLE);
        holder.mIconThree.setVisibility(View.INVISIBLE);

        // Matching uses exact class equality rather than instanceof, so a subclass of one of these
        // model types takes none of the branches.
        if (getItem(position).getClass() == DiasFestivos.class) {

            // es un día festivo
            holder.mNameTextView.setText(((DiasFestivos) getItem(position)).getTituloDia());
            holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_holiday, 0, 0, 0);

            // A holiday row shows no status icons at all and also gives up the space that icons
            // two and three would otherwise keep.
            holder.mIconOne.setVisibility(View.GONE);
            holder.mIconTwo.setVisibility(View.GONE);
            holder.mIconThree.setVisibility(View.GONE);


        } else if (getItem(position).getClass() == ControlDiarioOld.class) {

            //control diario antiguo
            ControlDiarioOld control = (ControlDiarioOld) getItem(position);

            holder.mNameTextView.setText(mContext.getResources().getString(R.string.title_activity_daily_control));
            holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_daily_control, 0, 0, 0);

            // The feed icon needs a non-zero id that differs from getIdComAlu of the current
            // children in the shared WappaBabiesContext; a zero id or no current children hides
            // it. For example, 7 against 7 leaves it off, while 7 against 9 shows it.
            if (control != null && control.getIdComCon() != 0
                    && WappaBabiesContext.getInstance().getChildren() != null
                    && control.getIdComCon() != WappaBabiesContext.getInstance().getChildren().getIdComAlu()) {
                holder.mIconOne.setVisibility(View.VISIBLE);
                holder.mIconOne.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_tab_feed));
            }
            // The health icon marks a control with at least one medication entry.
            if (control != null && control.getMedicamentos_control().size() > 0) {
                holder.mIconTwo.setVisibility(View.VISIBLE);
                holder.mIconTwo.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_tab_health));
            }
            // The pickup icon marks a control with a non-empty pickup name; a null name and an
            // empty one both leave it hidden.
            if (control != null && control.getRecogida_nombreCon() != null
                    && !control.getRecogida_nombreCon().isEmpty()) {
                holder.mIconThree.setVisibility(View.VISIBLE);
                holder.mIconThree.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_tab_pickup));
            }

        } else if (getItem(position).getClass() == ControlDiario.class) {

            // control diario nuevo
            ControlDiario control = (ControlDiario) getItem(position);

            holder.mNameTextView.setText(mContext.getResources().getString(R.string.title_activity_daily_control));
            holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_daily_control, 0, 0, 0);

            // Same rules as the older control type, read through this type's own getters.
            if (control != null && control.getIdComDia() != 0
                    && WappaBabiesContext.getInstance().getChildren() != null
                    && control.getIdComDia() != WappaBabiesContext.getInstance().getChildren().getIdComAlu()) {
                holder.mIconOne.setVisibility(View.VISIBLE);
                holder.mIconOne.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_tab_feed));
            }

            if (control != null && control.getControlesDiariosMedicamentos().size() > 0) {
                holder.mIconTwo.setVisibility(View.VISIBLE);
                holder.mIconTwo.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_tab_health));
            }

            if (control != null && control.getRecNombreDia() != null
                    && !control.getRecNombreDia().isEmpty()) {
                holder.mIconThree.setVisibility(View.VISIBLE);
                holder.mIconThree.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_tab_pickup));
            }

        } else if (getItem(position).getClass() == AlumnosComentario.class) {

            // comentario de profesor a padres
            Comentario comment = ((AlumnosComentario) getItem(position)).getComentario();
            // Comment rows summarize attachments with icon three for images and icon two for any
            // other file.
            holder.mNameTextView.setText(comment.getTituloCom());

            // icono según haya notificación
            if (comment.getNotificacionCom() == true) {
                holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_comment_not, 0, 0, 0);
            } else {
                holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_comment, 0, 0, 0);
            }

            // adjuntos
            for (Fichero file : comment.getFicheros()) {

                // The extension is everything after the last dot, for example photo.JPG gives JPG,
                // which matches as an image ignoring case; a URL with no dot yields the whole URL
                // and so counts as a non-image attachment.
                String extension = file.getUrlFic().substring(file.getUrlFic().lastIndexOf('.') + 1, file.getUrlFic().length());

                // es una imagen
                if (extension.equalsIgnoreCase("gif")
                        || extension.equalsIgnoreCase("jpg")
                        || extension.equalsIgnoreCase("jpeg")
                        || extension.equalsIgnoreCase("png")
                        || extension.equalsIgnoreCase("tif")
                        || extension.equalsIgnoreCase("tiff")) {
                    // Several files of one kind just set the same icon again, so a row shows at
                    // most one image icon and one attachment icon however many files there are.
                    holder.mIconThree.setVisibility(View.VISIBLE);
                    holder.mIconThree.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_image));
                } else { // es otro tipo de fichero
                    holder.mIconTwo.setVisibility(View.VISIBLE);
                    holder.mIconTwo.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_attachment));
                }
            }


        } else if (getItem(position).getClass() == Mascota.class) {

            // es una mascota
            holder.mNameTextView.setText(mContext.getResources().getString(R.string.button_label_pet));
            // Pet and activity rows show only a fixed title and icon, with the status icons left
            // as reset above.
            holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_pet, 0, 0, 0);

        } else if (getItem(position).getClass() == Actividade.class) {

            // es una actividad
            holder.mNameTextView.setText(mContext.getResources().getString(R.string.title_section_activity));
            holder.mNameTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_activity, 0, 0, 0);

        }

        // almacenamos la holder en la vista
        convertView.setTag(holder);

        return convertView;
    }

    private static class ItemViewHolder {
        TextView mNameTextView;
        ImageView mIconOne;
        ImageView mIconTwo;
        ImageView mIconThree;
    }

}
