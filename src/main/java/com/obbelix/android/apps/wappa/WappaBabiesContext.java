/*
 * Holds the session's shared state in static fields: the logged-in relative, that relative's
 * children, the selected child, the nursery, holidays and comments. initInstance creates the
 * single instance, but every getter and setter is static and reads or writes the fields directly.
 * setChildren is the only setter with side effects. It copies the matching nursery's user id into
 * the relative, replaces the matching entry in the children list, and narrows the child's course
 * dates to the child's enrolment dates before storing it. isPermissionActive reads the selected
 * child, so setChildren must have stored a non-null child first.
 */
package com.obbelix.android.apps.wappa;

import com.obbelix.android.apps.wappa.io.model.Alumno;
import com.obbelix.android.apps.wappa.io.model.AlumnosComentario;
import com.obbelix.android.apps.wappa.io.model.Centro;
import com.obbelix.android.apps.wappa.io.model.CursosControlesDiarios;
import com.obbelix.android.apps.wappa.io.model.DiasFestivos;
import com.obbelix.android.apps.wappa.io.model.Familiare;
import com.obbelix.android.apps.wappa.io.model.NurseryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Context of the app. Save global vars in singleton instance
 */
public final class WappaBabiesContext {
    /**
     * Stays null until initInstance runs, and getInstance returns it as is.
     */
    static private WappaBabiesContext instance;

    private static Familiare _relative;
    private static Alumno _children;
    /**
     * Starts as an empty list, but setChildrens can replace it with null, which is why setChildren
     * checks it before looping.
     */
    private static List<Alumno> _childrens = new ArrayList<Alumno>();
    private static Centro _nursery;
    private static List<DiasFestivos> _holidays;
    private static List<AlumnosComentario> _comments;

    public static void initInstance() {
        if (instance == null) {
            instance = new WappaBabiesContext();
        }
    }

    public static WappaBabiesContext getInstance() {
        return instance;
    }

    private WappaBabiesContext() {
    }

    public static Familiare getRelative() {
        return _relative;
    }

    public static void setRelative(Familiare relative) {
        _relative = relative;
    }

    public static Alumno getChildren() {
        return _children;
    }

    public static void setChildren(Alumno children) {
        // A relative can belong to several nurseries. The entry whose database equals the child's
        // bbdd supplies the relative's idFam. The first match wins, and with no match idFam is
        // left unchanged.
        if (children != null && _relative != null) {
            for (NurseryInfo nursery : _relative.getNurseryeInfoList()) {
                if (nursery.getDatabase() != null && nursery.getDatabase().equals(children.getBbdd())) {
                    _relative.setIdFam(nursery.getUserId());
                    break;
                }
            }
        }

        if (_childrens != null) {
            for (Alumno alumno : _childrens) {

                // Replacing the list entry that has the same idAlu makes the list and the selected
                // child hold the same object. The loop stops right after the set, so it never
                // continues over the changed list.
                if (children != null && alumno.getIdAlu() == children.getIdAlu()) {
                    _childrens.set(_childrens.indexOf(alumno), children);
                    break;
                }
            }
        }

        if (children != null) {
            // If the child enrolled after the course began, the course start moves forward to the
            // enrolment date. For example, a child who joins a month into the course sees a course
            // that starts on the day they joined. This changes the course object itself.
            if (children.getAlumnGroup().getFecha_altaAgr().compareTo(children.getAlumnGroup().getGrupos().getCurso().getFechaInicioCur()) > 0) {
                children.getAlumnGroup().getGrupos().getCurso().setFechaInicioCur(children.getAlumnGroup().getFecha_altaAgr());
            }
            // Likewise, a leaving date earlier than the course end pulls the course end back to
            // that date.
            if (children.getAlumnGroup().getFecha_bajaAgr().compareTo(children.getAlumnGroup().getGrupos().getCurso().getFechaFinCur()) < 0) {
                children.getAlumnGroup().getGrupos().getCurso().setFechaFinCur(children.getAlumnGroup().getFecha_bajaAgr());
            }
        }

        // Stored only after the list and dates are updated, so readers see the adjusted child.
        _children = children;
    }

    public static boolean isPermissionActive(int permission) {
        // Needs a selected child. Returns true as soon as any daily control of the child's course
        // has an id equal to permission, and false when the course is null or no id matches.
        if (_children.getAlumnGroup().getGrupos().getCurso() != null) {
            for (CursosControlesDiarios itemPermission : _children.getAlumnGroup().getGrupos().getCurso().getCursosControlesDiarios()) {
                if (itemPermission.getIdDcoDdi() == permission)
                    return true;
            }
        }
        return false;
    }

    public static List<Alumno> getChildrens() {
        return _childrens;
    }

    public static void setChildrens(List<Alumno> childrens) {
        _childrens = childrens;
    }

    public static Centro getNursery() {
        return _nursery;
    }

    public static void setNursery(Centro nursery) {
        _nursery = nursery;
    }

    public static List<DiasFestivos> getHolidays() {
        return _holidays;
    }

    public static void setHolidays(List<DiasFestivos> holidays) {
        _holidays = holidays;
    }

    public static List<AlumnosComentario> getComments() {
        return _comments;
    }

    public static void setComments(List<AlumnosComentario> comments) {
        _comments = comments;
    }
}
