package com.obbelix.android.apps.wappa.toolbox.SaripaarExtRules;

import com.aeat.valida.Validador;
import com.mobsandgeeks.saripaar.AnnotationRule;

/**
 * Matcher class which matches values annotated with {@link Dni} to
 * {@link android.widget.EditText} fields
 *
 */
public class DniRule extends AnnotationRule<Dni, String> {

	/**
	 * This constructor is required for use by <strong>Saripaar</strong>.
	 *
	 * @param pDniAnnotation
	 *            An instance of the annotation type that this rule handles.
	 */
	protected DniRule(Dni pDniAnnotation) {
		super(pDniAnnotation);
	}

	@Override
	public boolean isValid(String pDniString) {
        mRuleAnnotation.allowLocal();
		Validador validador = new Validador();
        boolean valido = false;

        // An empty value passes, which keeps the field optional. Otherwise the upper-cased value
        // passes only when checkNif returns a positive result.
        if(pDniString.length() <= 0 || (pDniString != null && validador.checkNif(pDniString.toUpperCase()) > 0)){
            valido = true;
        }
        return valido;
	}
}
