package com.obbelix.android.apps.wappa.toolbox.SaripaarExtRules;

import com.mobsandgeeks.saripaar.annotation.ValidateUsing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for DNI fields that are validated by {@link DniRule}.
 * Also allows an empty field
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@ValidateUsing(DniRule.class)
public @interface Dni {

    /**
     * The message associated with this rule.
     */
    String message() default "Invalid dni";

    /**
     * Allows a validation hierarchy.
     */
    int sequence() default -1;

    /**
     * The resource id of the message associated with this rule.
     */
    int messageResId() default -1;

    /**
     * Allow local dni check.
     */
    boolean allowLocal() default false;
}
