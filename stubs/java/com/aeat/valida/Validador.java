/*
 * The project's small stand-in for the library of package com.aeat.valida, which Maven Central
 * does not serve. Only what the app calls, written from its call sites.
 */
package com.aeat.valida;

/**
 * Checks a Spanish NIF: a DNI (8 digits and a check letter) or an NIE (X, Y or Z, 7 digits and a
 * check letter). The callers treat a result above 0 as valid and 0 as invalid.
 */
public class Validador {

    /** The letter for each remainder of the number divided by 23. */
    private static final String LETTERS = "TRWAGMYFPDXBNJZSQVHLCKE";

    /** Result for a valid DNI. */
    private static final int DNI = 1;
    /** Result for a valid NIE. */
    private static final int NIE = 2;
    /** Result for anything else. */
    private static final int INVALID = 0;

    public int checkNif(String nif) {
        if (nif == null)
            return INVALID;
        String value = nif.trim().toUpperCase();
        int type = DNI;
        if (value.matches("[XYZ][0-9]{7}[A-Z]")) {
            // The NIE prefix stands for a leading digit: X = 0, Y = 1, Z = 2.
            value = "XYZ".indexOf(value.charAt(0)) + value.substring(1);
            type = NIE;
        } else if (!value.matches("[0-9]{8}[A-Z]")) {
            return INVALID;
        }
        int number = Integer.parseInt(value.substring(0, 8));
        return LETTERS.charAt(number % 23) == value.charAt(8) ? type : INVALID;
    }
}
